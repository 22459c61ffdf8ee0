/*
 * Handles the reply to addStocktaking. Status 0 sends 31 with no payload, status 1 sends 32 with
 * the server's message, and onTimeout sends 98765. The final failure message is chosen from
 * GlobalState.functionMode.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.log.DebugLog;

import org.json.JSONObject;

/**
 * 发起盘点请求回调
 */
class StocktakingCallback implements ResponseCallback {
    ProductApi service;
    String url;
    int remainingRetries;//剩余的重试次数
    JSONObject jsonParam;

    StocktakingCallback(ProductApi service, String url, JSONObject jsonParam) {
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
            msg.what = 31;
            service.handler.sendMessage(msg);
        } else if (jsonRes.getStatus() == 1) {
            Message msg = new Message();
            msg.what = 32;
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
        // Starts at 5. The first four failures leave 4, 3, 2 and 1, and each starts a retry with
        // this same callback. The fifth leaves 0 and sends 32.
        --remainingRetries;
        // 如果还有重试机会，则继续网络请求
        if (remainingRetries > 0) {
            try {
                // The pause runs on the thread that called onError. For a JsonPostTask that is the
                // worker whose post just failed, and the next attempt runs on a new thread.
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                DebugLog.logException(e);
            }
            JsonPostTask postTask = new JsonPostTask(url, jsonParam.toString(), this);
            (new Thread(postTask)).start();
        } else {
            String msg = UiStrings.httpErrorCheck;
            // After the last attempt, the text depends on GlobalState.functionMode. Only the value
            // 4 switches it to httpErrorCheckZero.
            if (GlobalState.functionMode == 4) {
                msg = UiStrings.httpErrorCheckZero;
            }
            Message msg2 = new Message();
            msg2.what = 32;
            msg2.obj = msg;
            service.handler.sendMessage(msg2);
        }
    }
}
