/*
 * Sets the category bar's more-arrow icon back to pointing down whenever the popup window it is
 * registered on is dismissed, whatever the cause.
 */
package cn.valririo.www.activity.hys;

import android.widget.PopupWindow;

import cn.valririo.www.R;

class PopupDismissArrowListener implements PopupWindow.OnDismissListener {
    final ActivityHysMain mainActivity;

    PopupDismissArrowListener(ActivityHysMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onDismiss() {
        mainActivity.moreCtgImage.setImageResource(R.drawable.arrow_down);
    }
}
