/*
 * Interprets the online-payment-status response. Status 0 posts 29471 with the completion flag in
 * arg1, status 1 posts 29472 with the server message, and other statuses post nothing. Errors
 * re-send the stored url and body up to four times before posting 29472 with a fixed UI string.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.response.JsonResponse;

import org.json.JSONObject;

class PaymentStatusCallback implements ResponseCallback {

    final String url;

    final String body;

    int retriesLeft;

    final PaymentApi api;

    PaymentStatusCallback(PaymentApi _api, String _url, String _body) {

        api = _api;
        url = _url;
        body = _body;

        retriesLeft = 5;
    }

    @Override
    public void onSuccess(String responseBody) {

        DebugLog.logDebug("DDDDDD onSuccess = " + responseBody);

        JsonResponse result = new JsonResponse(responseBody);

        if (result.getStatus() == 0) {

            Message msg = new Message();
            msg.what = 29471;

            // Stays -1 when result or the key is missing. optInt coerces a string such as 1 to 1,
            // but falls back to -1 for a value it cannot read as a number.
            int isOnlinePaymentCompleted = -1;

            JSONObject json = result.getJson();
            if (json.has("result")) {

                JSONObject reslutJ = json.optJSONObject("result");

                if (reslutJ != null && reslutJ.has("isOnlinePaymentCompleted")) {

                    isOnlinePaymentCompleted = reslutJ.optInt("isOnlinePaymentCompleted", -1);
                }
            }

            msg.arg1 = isOnlinePaymentCompleted;

            api.handler.sendMessage(msg);
        } else if (result.getStatus() == 1) {

            Message msg = new Message();
            msg.what = 29472;
            msg.obj = result.getMessage();

            api.handler.sendMessage(msg);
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
                Thread.sleep(50l);
            } catch (InterruptedException e1) {
                DebugLog.logException(e1);
            }

            // Reuses this callback, so retriesLeft, counted down from 5, spans all attempts. The
            // constructor re-adds credentials only if the stored body lacks them.
            HttpPostTask task = new HttpPostTask(url, body, this);
            (new Thread(task)).start();
        } else {

            Message msg = new Message();
            msg.what = 29472;
            msg.obj = UiStrings.httpErrorValidPay;
            api.handler.sendMessage(msg);
        }
    }
}
