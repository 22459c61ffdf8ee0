/*
 * Grid tap listener that is attached when a recycled child view is rebound to another group. A
 * valid position toggles that option in the grid adapter of groupIndex.
 */
package cn.valririo.www.activity.main;

import cn.valririo.www.view.OnItemMaybeClickListener;

class ComboGridMaybeClickListener extends OnItemMaybeClickListener {

    final ComboExpandableAdapter adapter;
    final int groupIndex;
    ComboGridMaybeClickListener(ComboExpandableAdapter adapter, int groupIndex) {
        this.adapter = adapter;
        this.groupIndex = groupIndex;
    }

    @Override
    protected void onItemMaybeClick(int position) {
        // A negative position is ignored and nothing is toggled.
        if (position >= 0) {
            ComboOptionAdapter gridAdapter = adapter.adapters.get(groupIndex);
            gridAdapter.toggleOption(position);
        }
    }
}
