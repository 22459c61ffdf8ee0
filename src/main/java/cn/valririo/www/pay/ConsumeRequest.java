/*
 * Builds a signed JSON request for a card consume (payment) or an order query. It hands that
 * request, as the requestJson extra, to an external app's LoadActivity through
 * startActivityForResult. The two builders share the orderNo field: the first consume call creates
 * it, and every later call of either kind reuses it, so a query refers to the last consume made by
 * the same instance. Both builders read the device name, session id and stored account from global
 * settings, and both sign their fields through SignUtil. They add the login name and a hex MD5 of
 * the password only when both values are non-empty.
 */
package cn.valririo.www.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.TimeUtil;

import com.codec.crypto.DigestUtil;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeRequest {
    private Activity activity;
    private BigDecimal payAmount;
    /**
     * Null until the first buildConsumeJson. If startQuery runs first it is still null, and
     * Android's JSONObject.put drops a key whose value is null, so the query carries no orderNo
     * while the signature includes the text "null".
     */
    private String orderNo;

    public ConsumeRequest(Activity activity, BigDecimal payAmount) {
        this.activity = activity;
        this.payAmount = payAmount;
    }

    private String buildConsumeJson() {
        // Generated only once per instance, so repeated startConsume calls resubmit the same order
        // number.
        orderNo = orderNo == null ? DecimalUtil.generateShortUuid() : orderNo;
        String appId = GlobalState.deviceName;
        String busiType = "consume";
        String timeStamp = TimeUtil.getTimeStamp();
        String callbackUrl = "4444";
        // A missing session id is sent as an empty string rather than left out.
        String sessionid = GlobalState.sessionId == null ? "" : GlobalState.sessionId;
        String amount = DecimalUtil.toStringOrZero(payAmount);
        // The signature input is appId + "consume" + orderNo + amount joined in that order;
        // timeStamp and the other fields are not covered.
        String sign = SignUtil.sign(appId, busiType, orderNo, amount);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_id", appId);
            jsonObject.put("busiType", busiType);
            jsonObject.put("orderNo", orderNo);
            jsonObject.put("amount", amount);
            jsonObject.put("timeStamp", timeStamp);
            jsonObject.put("callbackUrl", callbackUrl);
            jsonObject.put("sign", sign);
            jsonObject.put("osType", "1");
            jsonObject.put("sessionid", sessionid);
            String loginNameStr = AppSettings.getLakalaAccount();
            String passwordStr = AppSettings.getLakalaPassword();
            DebugLog.logDebug("FFFFF loginNameStr = " + loginNameStr);
            // Credentials are added only when both are non-null and non-empty; if either is
            // missing, the request carries neither loginName nor password.
            if (loginNameStr != null && !loginNameStr.equals("")) {
                if (passwordStr != null && !passwordStr.equals("")) {
                    jsonObject.put("loginName", loginNameStr);
                    byte[] md5Data = DigestUtil.md5(passwordStr);
                    jsonObject.put("password", toHex(md5Data));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, the exception is printed and the fields added so far are still returned.
        return jsonObject.toString();
    }

    private String buildQueryJson() {
        String appId = GlobalState.deviceName;
        String busiType = "queryOrder";
        // The query signs with an empty amount, so its signature input is appId + "queryOrder" +
        // orderNo.
        String amount = "";
        String timeStamp = TimeUtil.getTimeStamp();
        String callbackUrl = "4444";
        String sessionid = GlobalState.sessionId == null ? "" : GlobalState.sessionId;
        String sign = SignUtil.sign(appId, busiType, orderNo, amount);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_id", appId);
            jsonObject.put("busiType", busiType);
            jsonObject.put("orderNo", orderNo);
            jsonObject.put("amount", amount);
            jsonObject.put("timeStamp", timeStamp);
            jsonObject.put("callbackUrl", callbackUrl);
            jsonObject.put("sign", sign);
            jsonObject.put("osType", "1");
            jsonObject.put("sessionid", sessionid);
            String loginNameStr = AppSettings.getLakalaAccount();
            String passwordStr = AppSettings.getLakalaPassword();
            DebugLog.logDebug("FFFFF loginNameStr = " + loginNameStr);
            if (loginNameStr != null && !loginNameStr.equals("")) {
                if (passwordStr != null && !passwordStr.equals("")) {
                    jsonObject.put("loginName", loginNameStr);
                    byte[] md5Data = DigestUtil.md5(passwordStr);
                    jsonObject.put("password", toHex(md5Data));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits, e.g. byte -1 gives
     * "ff" and byte 10 gives "0a", so 16 MD5 bytes become 32 characters.
     */
    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public void startConsume() {
        Intent intent = new Intent();
        intent.setClassName("com.newland.shlakala", "com.newland.shlakala.activity.LoadActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("requestJson", buildConsumeJson());
        intent.putExtras(bundle);
        // Both requests use request code 1, so the caller's onActivityResult receives consume and
        // query results under the same code.
        activity.startActivityForResult(intent, 1);
    }

    public void startQuery() {
        Intent intent = new Intent();
        intent.setClassName("com.newland.shlakala", "com.newland.shlakala.activity.LoadActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("requestJson", buildQueryJson());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1);
    }
}
