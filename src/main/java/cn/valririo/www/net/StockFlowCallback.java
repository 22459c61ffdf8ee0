/*
 * Handles the reply to addStockFlowIn. On status 0 it sends 122400 with a decoded
 * StockFlowProduct. Any other status sends 122410 with the server's message. onTimeout sends
 * 98765. onError resends the same body with this callback until three attempts have failed, then
 * sends 122410 with httpErrorStockIn.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.StockFlowProduct;

import org.json.JSONObject;

class StockFlowCallback implements ResponseCallback {
    ProductApi service;
    String url;
    int remainingRetries;//剩余的重试次数
    JSONObject jsonParam;

    StockFlowCallback(ProductApi service, String url, JSONObject jsonParam) {
        this.service = service;
        this.url = url;
        this.jsonParam = jsonParam;
        remainingRetries = 3;
    }

    @Override
    public void onSuccess(String getStr) {
        DebugLog.logDebug("DDDDDD httpStockFlow.getStr = " + getStr);
        JsonResponse jsonRes = new JsonResponse(getStr);
        if (jsonRes.getStatus() == 0) {
            // The whole response text is decoded, not a nested field. JsonResponse has already
            // parsed it for the status, and Gson parses it again here, so StockFlowProduct fields
            // must match the reply's top-level keys.
            StockFlowProduct stockFlowProduct = service.gson.fromJson(getStr, StockFlowProduct.class);
            Message msg = new Message();
            msg.what = 122400;
            msg.obj = stockFlowProduct;
            service.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 122410;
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
        --remainingRetries;
        if (remainingRetries > 0) {
            JsonPostTask postTask = new JsonPostTask(url, jsonParam.toString(), this);
            (new Thread(postTask)).start();
        } else {
            Message msg = new Message();
            msg.what = 122410;
            msg.obj = UiStrings.httpErrorStockIn;
            service.handler.sendMessage(msg);
        }
    }
}
