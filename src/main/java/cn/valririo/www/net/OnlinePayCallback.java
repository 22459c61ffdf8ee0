/*
 * Handles PayOnline responses by posting messages to the owning PaymentApi's handler. Status 0
 * posts 29461. Status 1 posts 29463 when the error code is USERPAYING in any case, and 29462 with
 * the server message otherwise. Other statuses post nothing. Errors re-send the same request with
 * this callback until the retry budget runs out.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.response.JsonResponse;

class OnlinePayCallback implements ResponseCallback {

    final String url;

    final String body;

    /**
     * Shared across attempts and starting at 5: the first four errors each start a new task, and
     * the fifth posts 29462 carrying paymethodCode and the last error code.
     */
    int retriesLeft;

    final PaymentApi api;

    final int paymethodCode;

    OnlinePayCallback(PaymentApi _api, String _url, String _body, int _paymethodCode) {

        api = _api;
        url = _url;
        body = _body;

        paymethodCode = _paymethodCode;

        retriesLeft = 5;
    }

    @Override
    public void onSuccess(String responseBody) {

        DebugLog.logDebug("DDDDDD onSuccess = " + responseBody);

        JsonResponse result = new JsonResponse(responseBody);

        if (result.getStatus() == 0) {

            Message msg = new Message();
            msg.what = 29461;

            api.handler.sendMessage(msg);
        } else if (result.getStatus() == 1) {

            Message msg = new Message();

            String errorCode = result.getErrorCode();

            if (errorCode != null && errorCode.equalsIgnoreCase("USERPAYING")) {

                msg.what = 29463;
            } else {

                msg.what = 29462;
                msg.obj = result.getMessage();
            }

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

            // The retried task gets the network-type timeout, not the 120 s that payOnline sets,
            // and it runs on a new thread while the current one finishes.
            HttpPostTask task = new HttpPostTask(url, body, this);
            (new Thread(task)).start();
        } else {

            Message msg = new Message();
            msg.what = 29462;
            msg.arg1 = paymethodCode;
            msg.arg2 = errorCode;
            msg.obj = UiStrings.httpErrorPay;
            api.handler.sendMessage(msg);
        }
    }
}
