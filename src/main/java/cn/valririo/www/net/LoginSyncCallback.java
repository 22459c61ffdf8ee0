/*
 * Handles the reply to a login-sync POST. On status 0 it saves the first-sync data, reloads
 * configuration, stores the account and sends 7891 to the sync manager's handler. On status 1 it
 * sends 7892 with the server's message. An error resends the same request from a new thread with
 * this same object as the callback, so retryCount carries over between attempts. A timeout sends
 * 98765.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Account;
import cn.valririo.www.mo.FirstSync;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.vo.SdkConfiguration;
import cn.valririo.www.vo.SdkFirstSync;

import org.json.JSONObject;

/**
 * 登录同步的回调
 * 
 */
class LoginSyncCallback implements ResponseCallback {

    final SyncManager syncManager;
    /**
     * Starts at 3: the first two errors trigger a resend, and the third sends 7892 with the
     * generic sync error, giving at most three attempts.
     */
    int retryCount;
    final String username;
    final String password;
    final boolean remember;
    final String url;
    final JSONObject params;

    LoginSyncCallback(SyncManager syncManager, String username,
                      String password, boolean remember, String url, JSONObject params) {
        this.syncManager = syncManager;
        this.username = username;
        this.password = password;
        this.remember = remember;
        this.url = url;
        this.params = params;
        retryCount = 3;
    }

    @Override
    public void onSuccess(String str) {
        DebugLog.logDebug("DDDDDD getStr = " + str);
        JsonResponse resp = new JsonResponse(str);
        // Only statuses 0 and 1 are handled; any other status sends nothing to the handler.
        if (resp.getStatus() == 0) {
            // The same response string is parsed again as SdkFirstSync, and its data is persisted.
            SdkFirstSync firstsync = JsonUtil.getGson().fromJson(str,
                    SdkFirstSync.class);
            new FirstSync(firstsync).saveSyncData();
            ManagerApp.loadAllConfig();

            DatabaseManager.setDbVersion(47);
            // 保存登录的账户信息
            AppSettings.saveAccount(new Account(username, password, remember));
            // The account is read back from settings, not taken from the new Account object, so it
            // matches what saveAccount stored.
            GlobalState.account = AppSettings.getAccount();
            SdkConfiguration config = AppSettings.getSdkConfiguration();
            if (config != null) {
                Account demoUser = config.getDemoUser();
                // Both username and password are compared case-insensitively against the
                // configured demo user; a match sets GlobalState.isDebug, which is not cleared
                // here.
                if (demoUser != null && username.equalsIgnoreCase(demoUser.getAccount()) && password
                        .equalsIgnoreCase(demoUser.getPassword())) {
                    GlobalState.isDebug = true;
                }
            }

            // 登录同步成功
            syncManager.handler
                    .sendEmptyMessage(7891);
        } else if (resp.getStatus() == 1) {
            Message msg = new Message();
            msg.what = 7892;
            msg.obj = resp.getMessage();
            syncManager.handler.sendMessage(msg);

        }
    }

    @Override
    public void onTimeout() {
        syncManager.handler.sendEmptyMessage(98765);
    }

    @SuppressWarnings("unused")
    @Override
    public void onError(int iError) {
        DebugLog.logDebug("DDDDDD onError errorCode = " + iError);
        retryCount--;
        if (retryCount > 0) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                DebugLog.logException(e);
            }
            // The parameters are serialized again for each resend.
            HttpPostTask task = new HttpPostTask(url, params.toString(), this);
            new Thread(task).start();
        } else {
            Message msg = new Message();
            msg.what = 7892;
            msg.obj = UiStrings.httpErrorSync;
            syncManager.handler.sendMessage(msg);
        }
    }
}
