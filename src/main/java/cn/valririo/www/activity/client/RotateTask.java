/*
 * A timer task that posts message 1 to the display's handler on each run, so each slideshow step
 * runs on that handler's thread.
 */
package cn.valririo.www.activity.client;

import java.util.TimerTask;

class RotateTask extends TimerTask {
    final ActivityDisplayMain displayMain;

    RotateTask(ActivityDisplayMain displayMain) {
        this.displayMain = displayMain;
    }

    @Override
    public void run() {
        this.displayMain.displayController.sendEmptyMessage(1);
    }
}
