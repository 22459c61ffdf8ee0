/*
 * A Runnable that resets all settings through ManagerApp, then posts message 1978.
 * SettingMessageHandler answers that message by hiding the loading view, setting result 19236 and
 * closing the activity.
 */
package cn.valririo.www.activity.setting;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.DebugLog;

class ClearAccountTask implements Runnable {
    final ActivitySetting settingActivity;

    ClearAccountTask(ActivitySetting settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void run() {
        ManagerApp.getInstance().resetAllSettings();
        DebugLog.logDebug("清除账号信息完成");
        settingActivity.messageHandler.sendEmptyMessage(1978);
    }
}
