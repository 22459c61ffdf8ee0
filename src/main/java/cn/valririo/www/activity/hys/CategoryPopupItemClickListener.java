/*
 * Handles a tap in the category popup: it closes the popup, scrolls the category bar to the tapped
 * index and marks that category as selected.
 */
package cn.valririo.www.activity.hys;

import cn.valririo.www.view.OnItemMaybeClickListener;

class CategoryPopupItemClickListener extends OnItemMaybeClickListener {
    final ActivityHysMain mainActivity;

    CategoryPopupItemClickListener(ActivityHysMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onItemMaybeClick(int itemPosition) {
        mainActivity.ctgPopup.dismiss();
        mainActivity.ctgRecycler.scrollToPosition(itemPosition);
        mainActivity.ctgAdapter.selectCategory(itemPosition);
    }
}
