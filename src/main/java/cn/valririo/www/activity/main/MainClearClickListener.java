/*
 * Forwards a click to ActivityMain.confirmClear. It holds nothing but the activity reference.
 */
package cn.valririo.www.activity.main;

import android.view.View;

class MainClearClickListener implements View.OnClickListener {
    final ActivityMain mainActivity;
    MainClearClickListener(ActivityMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.confirmClear();
    }
}
