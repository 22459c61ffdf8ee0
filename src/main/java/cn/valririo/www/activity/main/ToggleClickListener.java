/*
 * Switches on ActivityMain.currentMode: in mode 0 it shows fragment 1, and in any other mode it
 * tells searchFragment to exit search.
 */
package cn.valririo.www.activity.main;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final ActivityMain mainActivity;

    ToggleClickListener(ActivityMain aMain) {
        mainActivity = aMain;
    }

    @Override
    public void onClick(View v) {
        if (mainActivity.currentMode == 0) {
            mainActivity.showFragment(1);
        } else {
            mainActivity.searchFragment.exitSearch();
        }
    }
}
