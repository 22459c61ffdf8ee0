/*
 * Handles the reply to getProductStock and sends a single product's stock as a BigDecimal. Status
 * 0 sends 21 with the stock, status 1 sends 22 with the server's message, and onTimeout sends
 * 98765. Failures are retried through HttpPostTask with this same callback, with a 50 ms pause
 * before each new attempt.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.log.DebugLog;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询某个商品的库存数量
 */
class ProductStockCallback implements ResponseCallback {
    ProductApi service;
    String url;
    int remainingRetries;//剩余的重试次数
    JSONObject jsonParam;

    ProductStockCallback(ProductApi service, String url, JSONObject jsonParam) {
        this.service = service;
        this.url = url;
        this.jsonParam = jsonParam;
        remainingRetries = 5;
    }

    @Override
    public void onSuccess(String response) {
        DebugLog.logDebug("DDDDDD onSuccess = " + response);
        JsonResponse jsonRes = new JsonResponse(response);
        if (jsonRes.getStatus() == 0) {
            Message msg = new Message();
            try {
                // The stock field is read as a string and passed to BigDecimal so that its exact
                // decimal digits are kept. If the field is missing, the exception is logged, obj
                // stays null, and 21 is still sent.
                msg.obj = new BigDecimal(jsonRes.getJson().getString("stock"));
            } catch (JSONException e) {
                DebugLog.logException(e);
            }
            msg.what = 21;
            service.handler.sendMessage(msg);
        } else if (jsonRes.getStatus() == 1) {
            Message msg = new Message();
            msg.what = 22;
            msg.obj = jsonRes.getMessage();
            service.handler.sendMessage(msg);
        }
    }

    @Override
    public void onTimeout() {
        service.handler.sendEmptyMessage(98765);
    }

    @Override
    public void onError(int errCode) {
        DebugLog.logDebug("DDDDDD onError errorCode = " + errCode);
        // Starts at 5. The first four failures leave 4, 3, 2 and 1, and each starts a retry. The
        // fifth leaves 0 and sends 22 with httpErrorGetStock.
        --remainingRetries;
        // 如果还有重试机会，则继续网络请求
        if (remainingRetries > 0) {
            try {
                // The pause happens in whichever thread called onError, before the thread for the
                // next attempt is started.
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                DebugLog.logException(e);
            }
            HttpPostTask postTask = new HttpPostTask(url, jsonParam.toString(), this);
            (new Thread(postTask)).start();
        } else {
            String msg = UiStrings.httpErrorGetStock;
            Message msg2 = new Message();
            msg2.what = 22;
            msg2.obj = msg;
            service.handler.sendMessage(msg2);
        }
    }
}
