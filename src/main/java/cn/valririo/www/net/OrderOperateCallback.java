/*
 * Reports the reply to a PaymentApi request through that owner's Handler. It posts 29494 for
 * status 0 and 29495 with the server message for status 1. A network error posts 29495 with
 * UiStrings.httpErrorOnlineReverse, and a timeout posts 98765.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.response.JsonResponse;

class OrderOperateCallback implements ResponseCallback {

    final PaymentApi owner;
    int retryCount;

    OrderOperateCallback(PaymentApi owner) {
        this.owner = owner;
        this.retryCount = 1;
    }

    @Override
    public void onSuccess(String response) {
        DebugLog.logDebug("AAAAAA onSuccess = " + response);

        JsonResponse jsonResponse = new JsonResponse(response);
        // Status values other than 0 and 1 post nothing.
        if (jsonResponse.getStatus() == 0) {
            Message message = new Message();
            message.what = 29494;
            owner.handler.sendMessage(message);
        } else if (jsonResponse.getStatus() == 1) {
            Message message = new Message();
            message.what = 29495;
            message.obj = jsonResponse.getMessage();
            owner.handler.sendMessage(message);
        }
    }

    @Override
    public void onTimeout() {
        owner.handler.sendEmptyMessage(98765);
    }

    @Override
    public void onError(int status) {
        // An error is reported at once; nothing is resent.
        DebugLog.logDebug("DDDDDD onError errorCode = " + status);
        retryCount--;
        Message message = new Message();
        message.what = 29495;
        message.obj = UiStrings.httpErrorOnlineReverse;
        owner.handler.sendMessage(message);
    }
}
