/*
 * Turns a QR code generation response into handler messages. Status 0 with a result object posts
 * 29481 carrying a PayQrCodeData. Status 1, a missing result or any transport error posts 29482.
 * Errors are not retried, and other statuses post nothing.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.vo.PayQrCodeData;

import com.google.gson.Gson;

import org.json.JSONObject;

class QrCodeCallback implements ResponseCallback {

    int retriesLeft;

    final PaymentApi api;

    QrCodeCallback(PaymentApi _api) {

        api = _api;

        retriesLeft = 5;
    }

    @Override
    public void onSuccess(String responseBody) {

        DebugLog.logDebug("DDDDDD onSuccess = " + responseBody);

        JsonResponse result = new JsonResponse(responseBody);

        if (result.getStatus() == 0) {

            Message msg = new Message();

            Gson gson = JsonUtil.createGson();
            JSONObject json = result.getJson();
            JSONObject reslutJ = json.optJSONObject("result");
            // optJSONObject returns null when result is absent or is not an object, and that case
            // is reported like a failed generation.
            if (reslutJ == null) {
                msg.what = 29482;
                msg.obj = UiStrings.httpErrorGeneratePayQrcode;
                api.handler.sendMessage(msg);
                return;
            }
            // Round-tripping through toString lets Gson map the org.json object onto PayQrCodeData
            // with the configured Gson settings.
            PayQrCodeData data = gson.fromJson(reslutJ.toString(), PayQrCodeData.class);

            msg.what = 29481;
            msg.obj = data;

            api.handler.sendMessage(msg);
        } else if (result.getStatus() == 1) {

            Message msg = new Message();
            msg.what = 29482;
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

        Message msg = new Message();
        msg.what = 29482;
        msg.obj = UiStrings.httpErrorGeneratePayQrcode;
        api.handler.sendMessage(msg);
    }
}
