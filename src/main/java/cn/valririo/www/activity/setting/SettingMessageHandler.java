/*
 * Turns the numeric codes posted by the setting tasks into UI steps on the setting activity. 10
 * shows loading, 11 clears the account, 12 and 13 show error toasts, 1978 (from ClearAccountTask)
 * finishes after an account reset, and 25 (from LoadSettingTask) finishes after the settings load.
 * Messages are dropped once the referenced activity is gone.
 */
package cn.valririo.www.activity.setting;

import android.app.Activity;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityRefHandler;

class SettingMessageHandler extends WeakActivityRefHandler {
    final ActivitySetting settingActivity;

    SettingMessageHandler(ActivitySetting settingActivity, Activity activity) {
        super(activity);
        this.settingActivity = settingActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef.get() == null) {
            return;
        }

        switch (msg.what) {
            case 10:
                settingActivity.showDefaultLoading();
                break;

            case 11:
                settingActivity.hideLoading();
                settingActivity.clearAccount();
                break;

            case 12:
                settingActivity.hideLoading();
                settingActivity.showToast(settingActivity.getString(R.string.logout_error_handover));
                break;

            case 13:
                settingActivity.hideLoading();
                settingActivity.showToast(settingActivity.getString(R.string.no_net_msg));
                break;

            case 1978:
                settingActivity.hideLoading();
                // The reset path finishes with result 19236; the load path below finishes with
                // 19237.
                settingActivity.setResult(19236);
                settingActivity.exitActivity(0);
                break;

            case 25:
                settingActivity.hideLoading();

                // Background services start before the activity closes.
                settingActivity.startBackgroundServices();

                settingActivity.setResult(19237);
                settingActivity.exitActivity(0);
                settingActivity.overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                break;

            // Any other code is ignored.
            default:
        }
    }
}
