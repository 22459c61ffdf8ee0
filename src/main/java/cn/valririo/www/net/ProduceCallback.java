/*
 * Turns the reply to the produce submission from ProductApi.produce into handler messages. Server
 * status 0 sends 132523 with no payload, any other status sends 132524 with the server's message,
 * and onTimeout sends 98765.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.log.DebugLog;

import org.json.JSONObject;

/**
 * 提交生产回调
 */
class ProduceCallback implements ResponseCallback {
    ProductApi service;
    String url;
    int remainingRetries;//剩余的重试次数
    JSONObject jsonParam;

    ProduceCallback(ProductApi service, String url, JSONObject jsonParam) {
        this.service = service;
        this.url = url;
        this.jsonParam = jsonParam;
        remainingRetries = 3;
    }

    @Override
    public void onSuccess(String getStr) {
        DebugLog.logDebug("DDDDDD productAdd.getStr = " + getStr);
        JsonResponse jsonRes = new JsonResponse(getStr);
        if (jsonRes.getStatus() == 0) {
            Message msg = new Message();
            msg.what = 132523;
            service.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 132524;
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
        // onError reuses this same instance for each retry, so the counter spans all attempts. It
        // starts at 3: the first two failures leave 2 and then 1, each starting a new
        // JsonPostTask, and the third leaves 0 and sends 132524 with httpErrorProductProduce.
        --remainingRetries;
        if (remainingRetries > 0) {
            JsonPostTask postTask = new JsonPostTask(url, jsonParam.toString(), this);
            (new Thread(postTask)).start();
        } else {
            Message msg = new Message();
            msg.what = 132524;
            msg.obj = UiStrings.httpErrorProductProduce;
            service.handler.sendMessage(msg);
        }
    }
}
