/*
 * Turns the reply to queryProduceConfig into handler messages carrying a list of
 * SdkSemiFinishedProduct. A status 0 reply with a data array is decoded by Gson into that list and
 * sent as 132520 when it is not empty. An empty list, a missing data key, a data value that is not
 * an array, a non-zero status and exhausted retries all send 132521, each with different text.
 * onTimeout sends 98765.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkSemiFinishedProduct;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取生产配置
 */
class ProduceConfigCallback implements ResponseCallback {
    ProductApi service;
    String url;
    int remainingRetries;//剩余的重试次数
    JSONObject jsonParam;

    ProduceConfigCallback(ProductApi service, String url, JSONObject jsonParam) {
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
            JSONObject jsonObject = jsonRes.getJson();
            if (jsonObject.has("data")) {
                try {
                    JSONArray semiFinishedProductArray = jsonObject.getJSONArray("data");
                    //必须得用到TypeToken，不然无法解析泛型List
                    Type listType = new SemiFinishedListType(this).getType();
                    // The array is turned back into text because Gson reads JSON text, not
                    // org.json objects.
                    List<SdkSemiFinishedProduct> sdkSemiFinishedProducts = service.gson.fromJson(semiFinishedProductArray.toString(), listType);
                    DebugLog.logDebug("sdkSemiFinishedProducts.size = " + sdkSemiFinishedProducts.size());
                    Message msg = new Message();
                    // An empty array is treated as a failure and reported with
                    // httpErrorProduceNull, so message 132520 always carries at least one item.
                    if (sdkSemiFinishedProducts != null && sdkSemiFinishedProducts.size() != 0) {
                        msg.what = 132520;
                        msg.obj = sdkSemiFinishedProducts;
                    } else {
                        msg.what = 132521;
                        msg.obj = UiStrings.httpErrorProduceNull;
                    }
                    service.handler.sendMessage(msg);

                } catch (JSONException e) {
                    // getJSONArray throws when data is present but is not an array. That case
                    // reports the fixed configuration error rather than the server's text.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 132521;
                    msg.obj = UiStrings.httpErrorProductConf;
                    service.handler.sendMessage(msg);
                }

            } else {
                Message msg = new Message();
                msg.what = 132521;
                msg.obj = UiStrings.httpErrorProductConf;
                service.handler.sendMessage(msg);
            }


        } else {
            // A non-zero status passes the server's own message through instead of a fixed string.
            Message msg = new Message();
            msg.what = 132521;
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
        // Starts at 3 and is decremented before the check. The first two failures leave 2 and then
        // 1, and each starts a retry with this same callback. The third leaves 0 and sends 132521
        // with httpErrorProductConf.
        --remainingRetries;
        if (remainingRetries > 0) {
            JsonPostTask postTask = new JsonPostTask(url, jsonParam.toString(), this);
            (new Thread(postTask)).start();
        } else {
            Message msg = new Message();
            msg.what = 132521;
            msg.obj = UiStrings.httpErrorProductConf;
            service.handler.sendMessage(msg);
        }
    }
}
