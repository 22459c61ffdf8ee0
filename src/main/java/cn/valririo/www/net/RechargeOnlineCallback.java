/*
 * Reports the outcome of an online recharge started by CustomerApi.rechargeOnline. Status 0 sends
 * what 11 with the requested rechargeMoney. Status 1 sends 78924 with no obj when the server's
 * error code is USERPAYING in any letter case, and otherwise sends 12 with the server message. A
 * timeout sends 98765, and a network error reports 12 with a fixed recharge-error string at once.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.log.DebugLog;

import org.json.JSONObject;

class RechargeOnlineCallback implements ResponseCallback {
    final CustomerApi api;
    final String rechargeMoney;
    final String url;
    final JSONObject body;
    final String payMethod;
    int retriesLeft;

    RechargeOnlineCallback(CustomerApi api, String rechargeMoney, String url, JSONObject body, String payMethod) {
        this.api = api;
        this.rechargeMoney = rechargeMoney;
        this.url = url;
        this.body = body;
        this.payMethod = payMethod;
        // 1 means no re-post: the first onError counts down to 0 and reports.
        retriesLeft = 1;
    }

    @Override
    public void onSuccess(String message) {
        DebugLog.logDebug("DDDDDD onSuccess = " + message);
        JsonResponse response = new JsonResponse(message);
        if (response.getStatus() == 0) {
            Message threadMessage = new Message();
            threadMessage.what = 11;
            threadMessage.obj = rechargeMoney;
            api.handler.sendMessage(threadMessage);
        } else if (response.getStatus() == 1) {
            Message threadMessage = new Message();
            // The comparison ignores case, so "userpaying" also selects 78924; a null code falls
            // to the 12 branch.
            String errorCode = response.getErrorCode();
            if (errorCode != null && errorCode.equalsIgnoreCase("USERPAYING")) {
                // 用户正在支付
                threadMessage.what = 78924;
            } else {
                threadMessage.what = 12;
                threadMessage.obj = response.getMessage();
            }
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
            // Only for the payMethod string "支付宝" is the int network errorCode passed in arg2;
            // otherwise arg2 stays at its default 0, while what and obj are the same. payMethod
            // must not be null, because equals is called on it.
            if (payMethod.equals("支付宝")) {
                threadMessage.what = 12;
                threadMessage.arg2 = errorCode;
                threadMessage.obj = UiStrings.httpErrorRechargeCustomer;
            } else {
                threadMessage.what = 12;
                threadMessage.obj = UiStrings.httpErrorRechargeCustomer;
            }
            api.handler.sendMessage(threadMessage);
        }
    }

}
