/*
 * A click listener whose only effect is to dismiss the main activity's menu popup, whichever view
 * was tapped.
 */
package cn.valririo.www.activity.hys;

import android.view.View;

class MenuDismissClickListener implements View.OnClickListener {
    final ActivityHysMain mainActivity;

    MenuDismissClickListener(ActivityHysMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        mainActivity.menuPopup.dismiss();
    }
}
