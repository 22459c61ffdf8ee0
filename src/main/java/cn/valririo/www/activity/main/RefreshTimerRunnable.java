/*
 * Gives ActivityMain a repeating tick by sleeping and then posting to its handler until resumed is
 * cleared; run blocks whatever thread calls it for that whole time.
 */
package cn.valririo.www.activity.main;

import cn.valririo.www.log.DebugLog;

class RefreshTimerRunnable implements Runnable {
    final ActivityMain mainActivity;

    RefreshTimerRunnable(ActivityMain aMain) {
        mainActivity = aMain;
    }

    @Override
    public void run() {
        // Ticks the handler every 300 ms while the flag stays set
        while (mainActivity.resumed) {
            try {
                // The sleep comes before the send, so one more message can follow after resumed
                // turns false. An interrupt is only logged, and the loop carries on.
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                DebugLog.logException(e);
            }
            mainActivity.handler.sendEmptyMessage(837597);
        }
    }
}
