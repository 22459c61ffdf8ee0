/*
 * Click handler that passes the clear request on to ActivityMain.confirmClear and keeps no state
 * of its own.
 */
package cn.valririo.www.activity.main;

import android.view.View;

class MainClearButtonListener implements View.OnClickListener {
    final ActivityMain mainActivity;
    MainClearButtonListener(ActivityMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.confirmClear();
    }
}
