/*
 * Sleeps three seconds off the UI thread, then posts to the search fragment's handler the same
 * message code the close task sends. An interrupted sleep is only logged.
 */
package cn.valririo.www.activity.main;

import cn.valririo.www.log.DebugLog;

class CameraOpenDelayRunnable implements Runnable {
    final CameraToggleClickListener owner;

    CameraOpenDelayRunnable(CameraToggleClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            DebugLog.logException(e);
        }
        owner.fragment.mHandler.sendEmptyMessage(792757);
    }
}
