/*
 * Turns the reply to a coupon validation request from PromotionCouponService.validateCoupon into
 * messages on that service's Handler. Status 0 with a parsable sdkPromotionCoupon object posts
 * 43758521 carrying an SdkPromotionCoupon built by Gson. Other recognized outcomes post 43758522
 * with a text for display, and a timeout posts 98765.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.vo.SdkPromotionCoupon;

import org.json.JSONException;
import org.json.JSONObject;

class CouponValidateCallback implements ResponseCallback {

    final PromotionCouponService service;
    final String url;
    final JSONObject body;
    int retryCount;

    CouponValidateCallback(PromotionCouponService service, String url, JSONObject json) {
        this.service = service;
        this.url = url;
        this.body = json;
        this.retryCount = 5;
    }

    @Override
    public void onSuccess(String response) {
        DebugLog.logDebug("DDDDDD onSuccess = " + response);

        JsonResponse jsonResponse = new JsonResponse(response);
        if (jsonResponse.getStatus() == 0) {

            // Stays null when the response lacks an sdkPromotionCoupon object, because
            // getJSONObject then throws and the catch only logs.
            SdkPromotionCoupon sdkPromotionCoupon = null;
            try {
                JSONObject resultJ = jsonResponse.getJson();
                JSONObject tmpJ = resultJ.getJSONObject("sdkPromotionCoupon");
                sdkPromotionCoupon = JsonUtil.getGson().fromJson(tmpJ.toString(), SdkPromotionCoupon.class);
            } catch (JSONException e) {
                DebugLog.logException(e);
            }

            DebugLog.logDebug("QQQQ sdkPromotionCoupon = " + jsonResponse);

            Message message = new Message();

            if (sdkPromotionCoupon != null) {
                message.what = 43758521;
                message.obj = sdkPromotionCoupon;
                service.handler.sendMessage(message);
            } else {
                // A status-0 reply without a coupon is reported like a network error, with
                // UiStrings.httpErrorValidateCoupon.
                message.what = 43758522;
                message.obj = UiStrings.httpErrorValidateCoupon;
                service.handler.sendMessage(message);
            }

        } else if (jsonResponse.getStatus() == 1) {
            // Status 1 forwards the server's own message; other statuses post nothing.
            Message message = new Message();
            message.what = 43758522;
            message.obj = jsonResponse.getMessage();
            service.handler.sendMessage(message);
        }
    }

    @Override
    public void onTimeout() {
        service.handler.sendEmptyMessage(98765);
    }

    @Override
    public void onError(int errorCode) {
        DebugLog.logDebug("DDDDDD onError errorCode = " + errorCode);
        // The counter is set to 0 before the check, so each error posts 43758522 with the
        // validation error text and no resend happens.
        retryCount = 0;
        if (retryCount > 0) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                DebugLog.logException(e);
            }
            Thread thread = new Thread(new HttpPostTask(url, body.toString(), this));
            thread.start();
        } else {
            Message message = new Message();
            message.what = 43758522;
            message.obj = UiStrings.httpErrorValidateCoupon;
            service.handler.sendMessage(message);
        }
    }
}
