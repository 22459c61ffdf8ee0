/*
 * Reports the result of AuthService.signIn to its Handler. It posts 1 for status 0 and 2 with the
 * server message for any other status. It posts 3 after a timeout or once the resends run out.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.response.JsonResponse;

import org.json.JSONObject;

class SignInCallback implements ResponseCallback {

    final AuthService authService;
    final String url;
    final JSONObject body;
    int retryCount;

    SignInCallback(AuthService authService, String url, JSONObject json) {
        this.authService = authService;
        this.url = url;
        this.body = json;
        // Two attempts in all: the first error drops this to 1 and resends, and the second drops
        // it to 0 and posts 3.
        this.retryCount = 2;
    }

    @Override
    public void onSuccess(String response) {
        DebugLog.logDebug("DDDDDD onSuccess = " + response);

        JsonResponse jsonResponse = new JsonResponse(response);

        if (jsonResponse.getStatus() == 0) {
            authService.handler.sendEmptyMessage(1);
        } else {
            Message message = new Message();
            message.what = 2;
            message.obj = jsonResponse.getMessage();
            authService.handler.sendMessage(message);
        }
    }

    @Override
    public void onTimeout() {
        // A timeout posts 3 with no obj, while exhausted retries attach
        // UiStrings.httpErrorCashierLogin.
        authService.handler.sendEmptyMessage(3);
    }

    @Override
    public void onError(int status) {
        DebugLog.logDebug("DDDDDD onError errorCode = " + status);
        retryCount--;
        if (retryCount > 0) {
            // The resend calls no setTimeout, unlike the first request, which signIn limits to
            // 8000.
            Thread thread = new Thread(new HttpPostTask(url, body.toString(), this));
            thread.start();
        } else {
            Message message = new Message();
            message.what = 3;
            message.obj = UiStrings.httpErrorCashierLogin;
            authService.handler.sendMessage(message);
        }
    }
}
