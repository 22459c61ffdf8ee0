/*
 * Runs on the Timer's thread and only posts message 1, leaving the bitmap work to AdSwitchHandler
 * on the handler's thread.
 */
package cn.valririo.www.activity.client;

import android.os.Handler;

import java.util.TimerTask;

class AdSwitchTask extends TimerTask {
    final ActivityAD activity;
    final Handler handler;

    AdSwitchTask(ActivityAD activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(1);
    }
}
