/*
 * Handles the reply to getProductsStock by writing each returned stock level into the local
 * product store. A status 0 reply with a productStocks array is decoded through
 * ProductStockListType. Each entry is passed to ProductDao.updateStock, and only after that is
 * 122430 sent, with no payload. A missing key, a bad array, a non-zero status and exhausted
 * retries all send 122431. onTimeout sends 98765. No body is stored, because the request and each
 * retry post an empty string that JsonPostTask fills with credentials.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.ProductStock;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询全部商品的库存数量
 */
class ProductStocksCallback implements ResponseCallback {
    ProductApi service;
    String url;
    int remainingRetries;//剩余的重试次数

    ProductStocksCallback(ProductApi service, String url) {
        this.service = service;
        this.url = url;
        remainingRetries = 3;
    }

    @Override
    public void onSuccess(String getStr) {
        DebugLog.logDebug("DDDDDD httpStockFlow.getStr = " + getStr);
        JsonResponse jsonRes = new JsonResponse(getStr);
        if (jsonRes.getStatus() == 0) {
            JSONObject jsonObject = jsonRes.getJson();
            if (jsonObject.has("productStocks")) {
                try {
                    JSONArray stockArray = jsonObject.getJSONArray("productStocks");
                    //必须得用到TypeToken，不然无法解析泛型List
                    Type listType = new ProductStockListType(this).getType();
                    List<ProductStock> productStocks = service.gson.fromJson(stockArray.toString(), listType);
                    DebugLog.logDebug("productStocks.size = " + productStocks.size());
                    ProductDao productDao = ProductDao.getInstance();
                    // An empty array updates nothing but still sends 122430, so the success code
                    // does not show that any stock changed.
                    for (ProductStock productStock : productStocks) {
                        productDao.updateStock(productStock);
                    }
                    Message msg = new Message();
                    msg.what = 122430;
                    service.handler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 122431;
                    // Even though the status was 0, this failure carries the server's message,
                    // because the fault lies in reading the array.
                    msg.obj = jsonRes.getMessage();
                    service.handler.sendMessage(msg);
                }

            } else {
                Message msg = new Message();
                msg.what = 122431;
                msg.obj = jsonRes.getMessage();
                service.handler.sendMessage(msg);
            }


        } else {
            Message msg = new Message();
            msg.what = 122431;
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
        // Starts at 3. Failures leave 2 and then 1, and each reposts an empty body. The third
        // failure leaves 0 and sends 122431 with httpErrorGetStocks.
        --remainingRetries;
        if (remainingRetries > 0) {
            JsonPostTask postTask = new JsonPostTask(url, "", this);
            (new Thread(postTask)).start();
        } else {
            Message msg = new Message();
            msg.what = 122431;
            msg.obj = UiStrings.httpErrorGetStocks;
            service.handler.sendMessage(msg);
        }
    }
}
