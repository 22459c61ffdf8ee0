/*
 * Reports the server's verdict on a scanned QR code from CustomerApi.validateQrCode. Status 0 with
 * a non-empty result.customerNumber sends what 21 carrying that number. Every failure path sends
 * 22, with the server message for status 1 and a fixed validation-error string otherwise. A
 * timeout sends 98765, and a network error retries once through this instance.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.log.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

class QrCodeValidateCallback implements ResponseCallback {
    final CustomerApi api;
    final String url;
    final JSONObject body;
    int retriesLeft;

    QrCodeValidateCallback(CustomerApi api, String url, JSONObject body) {
        this.api = api;
        this.url = url;
        this.body = body;
        // Two attempts at most: the first error re-posts and the second sends 22.
        retriesLeft = 2;
    }

    @Override
    public void onSuccess(String message) {
        DebugLog.logDebug("DDDDDD onSuccess = " + message);
        JsonResponse response = new JsonResponse(message);
        if (response.getStatus() == 0) {
            // Stays null if "result" is missing or is not an object, since getJSONObject then
            // throws and the catch only logs.
            String customerNumber = null;
            try {
                // optString returns "" when customerNumber is absent, so a missing field and an
                // empty one both reach the 22 branch.
                customerNumber = response.getJson().getJSONObject("result").optString("customerNumber");
            } catch (JSONException e) {
                DebugLog.logException(e);
            }

            DebugLog.logDebug("QQQQ customerNumber = " + customerNumber);
            Message threadMessage = new Message();
            // For example, {"result":{"customerNumber":"8800"}} sends 21 with "8800", while
            // {"result":{}} sends 22 with the fixed string.
            if (customerNumber != null && !customerNumber.equals("")) {
                // 验证成功
                threadMessage.what = 21;
                threadMessage.obj = customerNumber;
                api.handler.sendMessage(threadMessage);
            } else {
                // 验证失败
                threadMessage.what = 22;
                threadMessage.obj = UiStrings.httpErrorValidateCustomer;
                api.handler.sendMessage(threadMessage);
            }
        } else if (response.getStatus() == 1) {
            // 验证失败
            Message threadMessage = new Message();
            threadMessage.what = 22;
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
            // 验证失败
            Message threadMessage = new Message();
            threadMessage.what = 22;
            threadMessage.obj = UiStrings.httpErrorValidateCustomer;
            api.handler.sendMessage(threadMessage);
        }
    }
}
