/*
 * A Runnable that prepares the preference store, loads the stored account and, when one exists,
 * all its configuration. It then posts message 25, so SettingMessageHandler starts the background
 * services and closes the activity.
 */
package cn.valririo.www.activity.setting;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.PreferenceStore;
import cn.valririo.www.log.DebugLog;

class LoadSettingTask implements Runnable {
    final ActivitySetting settingActivity;

    LoadSettingTask(ActivitySetting settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void run() {
        PreferenceStore.init(settingActivity.getApplicationContext());

        GlobalState.account = AppSettings.getAccount();
        if (GlobalState.account != null) {
            // 已登录账号
            ManagerApp.loadAllConfig();
        }

        DebugLog.logDebug("######");

        try {
            // Blocks the running thread for 1.5 s before message 25 is sent; an interrupt cuts the
            // wait short, but the message is still sent.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        settingActivity.messageHandler.sendEmptyMessage(25);
    }
}
