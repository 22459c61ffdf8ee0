/*
 * Handles a click on the category arrow: turns the arrow icon up when the category popup is
 * missing or hidden, then calls showCategoryPopup(false) on the main activity.
 */
package cn.valririo.www.activity.hys;

import android.view.View;

import cn.valririo.www.R;

class ArrowClickListener implements View.OnClickListener {
    final ActivityHysMain mainActivity;

    ArrowClickListener(ActivityHysMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        if (mainActivity.ctgPopup == null || !mainActivity.ctgPopup.isShowing()) {
            mainActivity.moreCtgImage.setImageResource(R.drawable.arrow_up);
        }
        mainActivity.showCategoryPopup(false);
    }
}
