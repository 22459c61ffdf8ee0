/*
 * Reports the result of AuthService.handover to its Handler: 11 when the reply has status 0, and
 * 13 for any other status, a timeout or a network error.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.response.JsonResponse;

import org.json.JSONObject;

class HandoverCallback implements ResponseCallback {

    final AuthService authService;
    final String url;
    final JSONObject body;
    int retryCount;

    HandoverCallback(AuthService authService, String url, JSONObject body) {
        this.authService = authService;
        this.url = url;
        this.body = body;
        // Starting at 1, the first error drops the count to 0 and posts 13 without a resend.
        this.retryCount = 1;
    }

    @Override
    public void onSuccess(String response) {
        DebugLog.logDebug("DDDDDD onSuccess = " + response);

        JsonResponse jsonResponse = new JsonResponse(response);

        if (jsonResponse.getStatus() == 0) {
            authService.handler.sendEmptyMessage(11);
        } else {
            // Any non-zero status counts as failure, unlike the callbacks that act only on status
            // 1.
            authService.handler.sendEmptyMessage(13);
        }
    }

    @Override
    public void onTimeout() {
        authService.handler.sendEmptyMessage(13);
    }

    @Override
    public void onError(int status) {
        DebugLog.logDebug("DDDDDD onError errorCode = " + status);
        retryCount--;
        if (retryCount > 0) {
            Thread thread = new Thread(new HttpPostTask(url, body.toString(), this));
            thread.start();
        } else {
            Message message = new Message();
            message.what = 13;
            // Only this error path attaches a text; the status and timeout failures post 13 with
            // no obj.
            message.obj = UiStrings.httpErrorHandover;
            authService.handler.sendMessage(message);
        }
    }
}
