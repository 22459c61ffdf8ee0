/*
 * When the Timer fires this task, it asks the main activity to dismiss its no-product dialog. The
 * call runs on the Timer's own thread.
 */
package cn.valririo.www.activity.main;

import java.util.TimerTask;

class InactivityCheckTask extends TimerTask {
    final SearchFragment fragment;

    InactivityCheckTask(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.activityMain.dismissNoProductDialog();
    }

}
