/*
 * Forwards any click on the view it is attached to into the main activity's clear confirmation.
 */
package cn.valririo.www.activity.main;

import android.view.View;

class MainClickListener implements View.OnClickListener {

    final ActivityMain activity;

    MainClickListener(ActivityMain _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmClear();
    }
}
