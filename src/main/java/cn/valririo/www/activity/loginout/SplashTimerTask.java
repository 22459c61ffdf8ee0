/*
 * Timer task that posts message 1 to the welcome handler, which hides the loading indicator and
 * requests USB permissions.
 */
package cn.valririo.www.activity.loginout;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
    final ActivityWelcome welcomeActivity;

    SplashTimerTask(ActivityWelcome welcomeActivity) {
        this.welcomeActivity = welcomeActivity;
    }

    @Override
    public void run() {
        welcomeActivity.handler.sendEmptyMessage(1);
    }
}
