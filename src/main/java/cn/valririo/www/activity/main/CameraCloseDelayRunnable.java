/*
 * Runs on a background thread: sleeps three seconds, then posts a fixed message code to the search
 * fragment's handler. An interrupt is logged and the message is still sent.
 */
package cn.valririo.www.activity.main;

import cn.valririo.www.log.DebugLog;

class CameraCloseDelayRunnable implements Runnable {
    final CameraToggleClickListener owner;

    CameraCloseDelayRunnable(CameraToggleClickListener owner) {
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
