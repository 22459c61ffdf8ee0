/*
 * Reports a coupon-use request for PromotionCouponService through that service's handler. Status 0
 * sends what 43757891 and any other status sends 43757892, each with a fixed UI string rather than
 * the server message. A timeout sends 98765. A network error re-posts the same string body through
 * this instance, up to five attempts, and then sends 43757892.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.log.DebugLog;

class RetryCallback implements ResponseCallback {
    final PromotionCouponService owner;
    final String url;
    final String body;
    int retriesLeft;

    RetryCallback(PromotionCouponService owner, String url, String body) {
        this.owner = owner;
        this.url = url;
        this.body = body;
        // Five attempts: errors one to four re-post and the fifth reports failure.
        retriesLeft = 5;
    }

    @Override
    public void onSuccess(String message) {
        DebugLog.logDebug("DDDDDD onSuccess = " + message);
        JsonResponse response = new JsonResponse(message);
        if (response.getStatus() == 0) {
            Message threadMessage = new Message();
            threadMessage.what = 43757891;
            threadMessage.obj = UiStrings.httpSuccessUseCoupon;
            owner.handler.sendMessage(threadMessage);
        } else {
            Message threadMessage = new Message();
            threadMessage.what = 43757892;
            threadMessage.obj = UiStrings.httpErrorUseCoupon;
            owner.handler.sendMessage(threadMessage);
        }
    }

    @Override
    public void onTimeout() {
        owner.handler.sendEmptyMessage(98765);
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
            HttpPostTask task = new HttpPostTask(url, body, this);
            new Thread(task).start();
        } else {
            Message threadMessage = new Message();
            threadMessage.obj = UiStrings.httpErrorUseCoupon;
            threadMessage.what = 43757892;
            owner.handler.sendMessage(threadMessage);
        }
    }
}
