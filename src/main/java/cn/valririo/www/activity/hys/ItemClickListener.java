/*
 * Passes item clicks with a non-negative position on to the main activity's onPluItemClick;
 * negative positions are dropped.
 */
package cn.valririo.www.activity.hys;

import cn.valririo.www.view.OnItemMaybeClickListener;

class ItemClickListener extends OnItemMaybeClickListener {
    final ActivityHysMain mainActivity;

    ItemClickListener(ActivityHysMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onItemMaybeClick(int position) {
        if (position < 0) {
            return;
        }

        mainActivity.onPluItemClick(position);
    }
}
