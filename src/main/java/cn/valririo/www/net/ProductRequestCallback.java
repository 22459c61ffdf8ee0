/*
 * Handles the reply to addProductRequest. On status 0 it sets the request's isSent flag to 1 and
 * writes the request through FlowRequestTable, and only then sends 122420 with it. The handler
 * therefore receives an object already stored as sent. Other statuses send 122421 with the
 * server's message. onTimeout sends 98765.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.database.FlowRequestTable;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkProductRequest;

import org.json.JSONObject;

/**
 * 添加商品请求回调
 */
class ProductRequestCallback implements ResponseCallback {
    ProductApi service;
    /**
     * This is the same instance the caller passed to addProductRequest. It is changed in place on
     * success, so the caller's object reflects isSent too.
     */
    SdkProductRequest productRequest;
    String url;
    int remainingRetries;//剩余的重试次数
    JSONObject jsonParam;

    ProductRequestCallback(ProductApi service, SdkProductRequest productRequest, String url, JSONObject jsonParam) {
        this.service = service;
        this.productRequest = productRequest;
        this.url = url;
        this.jsonParam = jsonParam;
        remainingRetries = 3;
    }

    @Override
    public void onSuccess(String getStr) {
        DebugLog.logDebug("DDDDDD httpStockFlow.getStr = " + getStr);
        JsonResponse jsonRes = new JsonResponse(getStr);
        if (jsonRes.getStatus() == 0) {
            productRequest.setIsSent(1);
            FlowRequestTable.getInstance().update(productRequest);
            Message msg = new Message();
            msg.what = 122420;
            msg.obj = productRequest;
            service.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 122421;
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
        // Shared across the retries, which reuse this callback. It starts at 3: failures leave 2
        // and then 1 and each resends the same body. The third failure leaves 0 and sends 122421
        // with httpErrorRequest.
        --remainingRetries;
        if (remainingRetries > 0) {
            JsonPostTask postTask = new JsonPostTask(url, jsonParam.toString(), this);
            (new Thread(postTask)).start();
        } else {
            Message msg = new Message();
            msg.what = 122421;
            msg.obj = UiStrings.httpErrorRequest;
            service.handler.sendMessage(msg);
        }
    }
}
