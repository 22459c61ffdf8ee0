/*
 * Runs ManagerApp.initAppData and then posts message 25 to the welcome handler, which picks the
 * next startup step.
 */
package cn.valririo.www.activity.loginout;

import cn.valririo.www.app.ManagerApp;

class InitRunnable implements Runnable {
    final ActivityWelcome welcomeActivity;

    InitRunnable(ActivityWelcome activityWelcome) {
        this.welcomeActivity = activityWelcome;
    }

    @Override
    public void run() {
        ManagerApp.initAppData();
        welcomeActivity.handler.sendEmptyMessage(25);
    }
}
