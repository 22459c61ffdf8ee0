/*
 * Reports the result of AuthService.loginUser to its Handler. Status 0 posts 21 with an Account
 * built from the entered account, the password and the reply's isMaster flag. Status 1 posts 22
 * with the server message, and a timeout posts 98765. Network errors resend the same body on a new
 * thread with this instance until the count runs out.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Account;
import cn.valririo.www.response.JsonResponse;

import org.json.JSONObject;

class UserLoginCallback implements ResponseCallback {

    final AuthService authService;
    final String account;
    final String password;
    final String url;
    final JSONObject body;
    int retryCount;

    UserLoginCallback(AuthService authService, String account, String password, String url, JSONObject json) {
        this.authService = authService;
        this.account = account;
        this.password = password;
        this.url = url;
        this.body = json;
        // Starts at 5: four resends, then the fifth error posts 22, so there are five attempts in
        // all.
        this.retryCount = 5;
    }

    @Override
    public void onSuccess(String getStr) {
        DebugLog.logDebug("DDDDDD getStr = " + getStr);

        JsonResponse jsonResponse = new JsonResponse(getStr);
        if (jsonResponse.getStatus() == 0) {
            // optBoolean gives false when isMaster is missing, so such a reply yields a non-master
            // Account.
            boolean isMaster = jsonResponse.getJson().optBoolean("isMaster");

            Account ac = new Account(account, password, isMaster);

            Message message = new Message();
            message.what = 21;
            message.obj = ac;
            authService.handler.sendMessage(message);
        } else if (jsonResponse.getStatus() == 1) {
            // Other statuses post nothing.
            Message message = new Message();
            message.what = 22;
            message.obj = jsonResponse.getMessage();
            authService.handler.sendMessage(message);
        }
    }

    @Override
    public void onTimeout() {
        authService.handler.sendEmptyMessage(98765);
    }

    @Override
    public void onError(int errorCode) {
        DebugLog.logDebug("DDDDDD onError errorCode = " + errorCode);
        retryCount--;
        if (retryCount > 0) {
            try {
                // Pauses 50 ms on the delivering thread before each resend.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                DebugLog.logException(e);
            }
            Thread thread = new Thread(new HttpPostTask(url, body.toString(), this));
            thread.start();
        } else {
            Message message = new Message();
            message.what = 22;
            message.obj = UiStrings.httpErrorAccountLogin;
            authService.handler.sendMessage(message);
        }
    }
}
