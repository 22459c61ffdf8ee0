/*
 * Grid tap listener that is attached when a child view is first inflated. Non-negative positions
 * toggle the option in the ComboOptionAdapter at groupIndex.
 */
package cn.valririo.www.activity.main;

import cn.valririo.www.view.OnItemMaybeClickListener;

class ComboGridTapListener extends OnItemMaybeClickListener {
    final ComboExpandableAdapter adapter;
    final int groupIndex;
    ComboGridTapListener(ComboExpandableAdapter adapter, int groupIndex) {
        this.adapter = adapter;
        this.groupIndex = groupIndex;
    }

    @Override
    protected void onItemMaybeClick(int position) {
        // Positions below zero are ignored.
        if (position >= 0) {
            ComboOptionAdapter gridAdapter = adapter.adapters.get(groupIndex);
            gridAdapter.toggleOption(position);
        }
    }
}
