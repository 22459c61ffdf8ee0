/*
 * Turns messages posted by the account-login flow into UI and state changes on
 * ActivityAccountLogin, reaching into its package-visible fields and calling its methods directly.
 * Each msg.what code picks one branch: moving the inputs while typing, showing loading and toast
 * feedback, starting a login or a sync, or finishing a successful sync by saving the account and
 * moving to clerk login. Messages that arrive after the weakly held activity is gone are dropped.
 */
package cn.valririo.www.activity.loginout;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.hardware.notify.CallbackDispatcher;
import cn.valririo.www.mo.Account;

class AccountLoginHandler extends WeakActivityHandler {
    /**
     * Held strongly, apart from the weak reference the base class keeps; the check in
     * handleMessage tests only the weak one.
     */
    final ActivityAccountLogin loginActivity;

    AccountLoginHandler(ActivityAccountLogin loginActivity, Activity activity) {
        super(activity);
        this.loginActivity = loginActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the activity has been collected, every message is ignored, so late callbacks cannot
        // touch a screen that no longer exists.
        if (activityRef.get() == null) {
            return;
        }

        switch (msg.what) {
            case 10:
                // 让账号与密码上移
                loginActivity.logoView.setVisibility(View.GONE);
                // Margins are in pixels: with the logo gone the inputs rise, and 100 leaves a gap
                // above them; case 11 puts back the logo and a margin of 0.
                LinearLayout.LayoutParams inputLp = (LinearLayout.LayoutParams) loginActivity.accountLayout.getLayoutParams();
                inputLp.topMargin = 100;
                loginActivity.accountLayout.setLayoutParams(inputLp);

                break;
            case 11:
                // 让账号与密码下移
                loginActivity.logoView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams hideLp = (LinearLayout.LayoutParams) loginActivity.accountLayout.getLayoutParams();
                hideLp.topMargin = 0;
                loginActivity.accountLayout.setLayoutParams(hideLp);

                break;
            case 20:
                loginActivity.showDefaultLoading();

                break;
            case 21:
                // The login result is stored on the activity first because case 7891 later saves
                // this same field once the sync started here succeeds.
                loginActivity.account = (Account) msg.obj;
                loginActivity.localLoginManager.startSync(loginActivity.account, loginActivity.getSyncEntityClasses(), false);
                break;
            case 22:
                loginActivity.hideLoading();
                String result = (String) msg.obj;
                // A null or empty error falls back to the generic login-failure string, so the
                // toast never shows blank text.
                if (result == null || result.equals("")) {
                    result = loginActivity.getString(R.string.http_error_account_login);
                }
                loginActivity.showToast(result);
                break;
            case 7890:
                loginActivity.showDefaultLoading();
                break;
            case 212121:
                loginActivity.showDefaultLoading();
                break;
            case 7891:
                AppSettings.saveAccount(loginActivity.account);
                // Reads the account back from settings so the global copy matches what was just
                // stored.
                GlobalState.account = AppSettings.getAccount();
                // Resets the database version and clears the upgrade flags, both in memory and in
                // settings, before clerk login starts.
                DatabaseManager.setDbVersion(47);
                DatabaseManager.upgradeFlags = 0;
                AppSettings.setDbUpgradeFlags(0);

                loginActivity.switchToClerkLogin();
                break;
            case 7892:
                loginActivity.hideLoading();
                result = (String) msg.obj;
                // Same fallback as case 22, using the sync-failure string.
                if (result == null || result.equals("")) {
                    result = loginActivity.getString(R.string.http_error_sync);
                }
                loginActivity.showToast(result);
                break;
            case 98765:
                loginActivity.hideLoading();
                loginActivity.showNoNetworkDialog();
                break;
            case 13226123:
                CallbackDispatcher.dispatchEnabled(true);
                break;
            case 212122:
                // 用户登录
                String account = loginActivity.accountEdit.getText().toString();
                String password = loginActivity.passwordEdit.getText().toString();
                loginActivity.loginPresenter.loginUser(account, password);
                break;
            case 212123:
                // Unlike cases 22 and 7892, the text in msg.obj is shown as is, with no fallback.
                loginActivity.showToast((String) msg.obj);
                loginActivity.hideLoading();
                break;
            default:
                break;
        }
    }
}
