/*
 * Sleeps three seconds on its own thread, then posts a message code to the search fragment's
 * handler. This code differs from the one the camera toggle tasks send. An interrupt is only
 * logged.
 */
package cn.valririo.www.activity.main;

import cn.valririo.www.log.DebugLog;

class SwitchCameraDelayRunnable implements Runnable {
    final SwitchCameraClickListener owner;

    SwitchCameraDelayRunnable(SwitchCameraClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            DebugLog.logException(e);
        }
        owner.fragment.mHandler.sendEmptyMessage(792797);
    }
}
