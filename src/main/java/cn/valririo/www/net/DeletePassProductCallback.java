/*
 * Handles the deletion of a customer's pass product. Status 0 sends what 79913, status 1 sends
 * 79923 with the server message, and a timeout sends 98765. A network error re-posts the same body
 * through this instance, up to five attempts in all.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.log.DebugLog;

import org.json.JSONObject;

class DeletePassProductCallback implements ResponseCallback {
    final CustomerApi api;
    final String url;
    final JSONObject body;
    int retriesLeft;

    DeletePassProductCallback(CustomerApi api, String url, JSONObject body) {
        this.api = api;
        this.url = url;
        this.body = body;
        // With 5, errors one to four retry and the fifth reports failure.
        retriesLeft = 5;
    }

    @Override
    public void onSuccess(String message) {
        DebugLog.logDebug("DDDDDD onSuccess = " + message);
        JsonResponse response = new JsonResponse(message);
        if (response.getStatus() == 0) {
            Message threadMessage = new Message();
            threadMessage.what = 79913;
            api.handler.sendMessage(threadMessage);
        } else if (response.getStatus() == 1) {
            Message threadMessage = new Message();
            threadMessage.what = 79923;
            threadMessage.obj = response.getMessage();
            api.handler.sendMessage(threadMessage);
        }
    }

    @Override
    public void onTimeout() {
        api.handler.sendEmptyMessage(98765);
    }

    @Override
    public void onError(int errorCode) {
        DebugLog.logDebug("DDDDDD onError errorCode = " + errorCode);
        retriesLeft--;
        if (retriesLeft > 0) {

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                DebugLog.logException(e);
            }
            HttpPostTask task = new HttpPostTask(url, body.toString(), this);
            new Thread(task).start();
        } else {
            Message threadMessage = new Message();
            // Unlike the status 1 case, obj is left null here, so the handler gets 79923 without
            // any text.
            threadMessage.what = 79923;
            api.handler.sendMessage(threadMessage);
        }
    }
}
