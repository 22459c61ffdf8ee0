/*
 * Sends coupon use and coupon validation requests as JSON POSTs on new threads, posting a start
 * code to its Handler before each. The callbacks read the handler field to report results;
 * CouponValidateCallback answers validation with 43758521 or 43758522.
 */
package cn.valririo.www.net;

import android.os.Handler;

import cn.valririo.www.log.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来和优惠券平台通信
 * <p>
 * 目前包括以下接口
 * 1。检查优惠券是否有效
 * 2。使用该优惠券
 */
public class PromotionCouponService {

    Handler handler;

    public PromotionCouponService(Handler handler) {
        this.handler = handler;
    }


    /**
     * 使用优惠券
     */
    public void useCoupon(String code, long customerUid, long ticketUid, long promotionCouponTypeUid) {
        // Code 43757890 marks the start of a use request.
        handler.sendEmptyMessage(43757890);
        String url = ServerConfig.apiUrlOf("auth/promotioncouponcode/use/");
        DebugLog.logDebug("DDDDDD url = " + url);

        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("customerUid", customerUid);
            json.put("ticketUid", ticketUid);
            // The promotionCouponTypeUid argument goes out under the key promotionCouponUid.
            json.put("promotionCouponUid", promotionCouponTypeUid);
        } catch (JSONException e) {
            // A failed put is only logged and the request is still sent.
            DebugLog.logException(e);
        }
        String body = json.toString();

        // Unlike validateCoupon, this callback receives the body already turned into a string.
        ResponseCallback callback = new RetryCallback(this, url, body);
        Thread httpThread = new Thread(new HttpPostTask(url, body, callback));
        httpThread.start();
    }

    /**
     * 检查优惠券是否有效
     */
    public void validateCoupon(String code) {
        // Code 43758520 marks the start of validation.
        handler.sendEmptyMessage(43758520);
        String url = ServerConfig.apiUrlOf("auth/promotioncoupon/validate/");
        DebugLog.logDebug("DDDDDD url = " + url);

        JSONObject json = ServerConfig.toJsonObject(new NamedValue("code", code));

        ResponseCallback callback = new CouponValidateCallback(this, url, json);
        Thread httpThread = new Thread(new HttpPostTask(url, json.toString(), callback));
        httpThread.start();
    }

}
