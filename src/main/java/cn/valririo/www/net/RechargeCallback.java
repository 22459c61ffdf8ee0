/*
 * Reports the result of a recharge from CustomerApi.recharge. Status 0 sends what 11 with the
 * requested rechargeMoney string rather than any amount from the reply. Status 1 sends 12 with the
 * server message, and a timeout sends 98765. A network error reports 12 with a fixed
 * recharge-error string at once.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.log.DebugLog;

import org.json.JSONObject;

class RechargeCallback implements ResponseCallback {
    final CustomerApi api;
    final String rechargeMoney;
    final String url;
    final JSONObject body;
    int retriesLeft;

    RechargeCallback(CustomerApi api, String rechargeMoney, String url, JSONObject body) {
        this.api = api;
        this.rechargeMoney = rechargeMoney;
        this.url = url;
        this.body = body;
        // Set to 1, so the first onError counts down to 0 and reports failure without a re-post.
        retriesLeft = 1;
    }

    @Override
    public void onSuccess(String message) {
        DebugLog.logDebug("DDDDDD onSuccess = " + message);
        JsonResponse response = new JsonResponse(message);
        if (response.getStatus() == 0) {
            Message threadMessage = new Message();
            threadMessage.what = 11;
            // The amount echoed is the one the caller passed to recharge, so "50" stays "50"
            // whatever the server replies.
            threadMessage.obj = rechargeMoney;
            api.handler.sendMessage(threadMessage);
        } else if (response.getStatus() == 1) {
            Message threadMessage = new Message();
            threadMessage.what = 12;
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
            threadMessage.what = 12;
            threadMessage.obj = UiStrings.httpErrorRechargeCustomer;
            api.handler.sendMessage(threadMessage);
        }
    }
}
