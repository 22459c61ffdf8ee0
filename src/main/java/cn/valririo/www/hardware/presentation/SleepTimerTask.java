/*
 * Fires on the Timer thread after the idle wait and posts 98703 to the service handler's thread.
 */
package cn.valririo.www.hardware.presentation;

import java.util.TimerTask;

class SleepTimerTask extends TimerTask {

    final PresentationHandler handler;

    SleepTimerTask(PresentationHandler presentationHandler) {
        handler = presentationHandler;
    }

    @Override
    public void run() {
        handler.service.handler.sendEmptyMessage(98703);
    }
}
