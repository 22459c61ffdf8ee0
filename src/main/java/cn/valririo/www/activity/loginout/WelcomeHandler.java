/*
 * Dispatches the welcome screen's startup messages to ActivityWelcome. Message 25, sent after app
 * data init, leads either to a version check or to scheduleStart. A version result of 11 shows the
 * update dialog when a newer version exists, and otherwise logs in again with stored credentials;
 * 12 logs in with the AppSettings account. Database upgrade progress and a no-network warning also
 * arrive here. Messages are dropped once the weakly referenced activity is gone.
 */
package cn.valririo.www.activity.loginout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.activity.main.ActivityWarning;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.base.ConfirmDialogFragment;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.NetworkUtil;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Account;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.vo.SdkVersion;

/**
 * 平台启动和检查更新界面的句柄
 *
 */
class WelcomeHandler extends WeakActivityHandler {
    final ActivityWelcome welcomeActivity;

    WelcomeHandler(ActivityWelcome activityWelcome, Activity activity) {
        super(activity);
        this.welcomeActivity = activityWelcome;
    }

    @Override
    public void handleMessage(Message msg) {
        // activityRef comes from WeakActivityHandler; a null value means the activity is gone, so
        // the message is ignored.
        if (activityRef.get() == null) {
            return;
        }

        Account billAccount;
        SdkVersion version;

        switch (msg.what) {
            // Message 1 is posted by SplashTimerTask; message 2 takes the same path.
            case 1:
            case 2:
                welcomeActivity.hideLoading();
                welcomeActivity.requestUsbPermissions();
                break;

            case 11:
                // msg.obj must hold an SdkVersion for this case.
                version = (SdkVersion) msg.obj;
                String currentVersionNumber = AppInfo.getVersionNumber(welcomeActivity.selfActivity);
                // Only a strictly newer version opens the dialog, and the break skips the login
                // below.
                if (compareVersionNumbers(version.getNumber(), currentVersionNumber) > 0) {
                    ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(welcomeActivity.getString(R.string.version_update), version.getNews());
                    // The right button is shown only when quiet is 0, which is the branch where
                    // UpdateDialogListener continues startup.
                    if (version.getQuiet() == 0) {
                        dialog.setRightButtonHidden(false);
                    } else {
                        dialog.setRightButtonHidden(true);
                    }

                    dialog.setCallback(new UpdateDialogListener(this, dialog, version));
                    dialog.show(welcomeActivity.getFragmentManager(), "update");
                    break;
                }

                // Login runs only when the cached database version is above -1 and
                // GlobalState.account has both account and password; otherwise normal startup is
                // scheduled.
                if (DatabaseManager.getCachedVersion() > -1
                        && GlobalState.account.getAccount() != null
                        && GlobalState.account.getPassword() != null) {
                    DebugLog.logDebug("SSSSSS 1111");
                    welcomeActivity.welcomePresenter.login(GlobalState.account.getAccount(), GlobalState.account.getPassword(), GlobalState.account.getIsMaster());
                } else {
                    welcomeActivity.scheduleStart();
                }
                break;

            case 12:
                billAccount = AppSettings.getAccount();
                // Uses the AppSettings credentials but takes the master flag from
                // GlobalState.account.
                if (DatabaseManager.getCachedVersion() > -1
                        && billAccount.getAccount() != null
                        && billAccount.getPassword() != null) {
                    DebugLog.logDebug("SSSSSS 2222");
                    welcomeActivity.welcomePresenter.login(billAccount.getAccount(), billAccount.getPassword(), GlobalState.account.getIsMaster());
                } else {
                    welcomeActivity.scheduleStart();
                }
                break;

            case 9748:
                ManagerApp.exitApp();
                break;

            case 25:
                // Startup goes straight to scheduleStart when offline or when account or password
                // is missing, and also when some data is still unsent.
                if (!NetworkUtil.isNetworkConnected()
                        || GlobalState.account == null
                        || GlobalState.account.getAccount() == null
                        || GlobalState.account.getPassword() == null) {
                    welcomeActivity.scheduleStart();
                } else if (welcomeActivity.isAllDataSent()) {
                    // Nothing left unsent: check the version; 11/12 then log in again on a new database.
                    welcomeActivity.welcomePresenter.checkVersion();
                } else {
                    welcomeActivity.scheduleStart();
                }
                break;

            case 7890:
                welcomeActivity.showLoadingRes(R.string.database_update);
                break;

            case 7891:
                welcomeActivity.hideLoading();
                welcomeActivity.sendSimpleCommand(R.string.database_update_success);
                // After a successful upgrade the stored database version is set to 47, and then
                // startup continues.
                DatabaseManager.setDbVersion(47);
                welcomeActivity.scheduleStart();
                break;

            case 7892:
                DebugLog.logDebug("MSG_SYNC_ERROR");
                welcomeActivity.hideLoading();
                welcomeActivity.sendSimpleCommand(R.string.database_update_fail);
                // A failed upgrade closes the activity instead of continuing.
                welcomeActivity.exitActivity(0);
                break;
            case 98765:
                //  没有网络弹框
                welcomeActivity.hideLoading();
                // Opens ActivityWarning with show_type 1 and the no-network message; request code
                // 111 identifies its result.
                Intent intent = new Intent(welcomeActivity.selfActivity, ActivityWarning.class);
                Bundle bundle = new Bundle();
                bundle.putInt("show_type", 1);
                bundle.putString("msg", welcomeActivity.getString(R.string.no_net_msg));
                intent.putExtras(bundle);
                welcomeActivity.startActivityForResult(intent, 111);
                break;
        }
    }

    /**
     * Compares dotted version strings part by part and returns a negative, zero or positive value.
     * A missing part counts as "0", so "1.2" equals "1.2.0". Parts are compared as numbers when
     * possible, so "1.10" is newer than "1.9".
     */
    private static int compareVersionNumbers(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // A part that is not a number, such as "2a", throws NumberFormatException and
                // falls back to comparing strings; "2a" against "2" gives a positive result.
                c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
