/*
 * Entry points for product and stock requests. Each runs on a new thread and reports back through
 * the Handler given to the constructor. Every method first sends an empty start message, then
 * builds the request body, pairs a per-call callback with a post task and starts the task. Results
 * reach the handler later, from the callback. The handler and the shared Gson instance are
 * package-visible so that the callbacks can send messages and decode replies through this object.
 */
package cn.valririo.www.net;

import android.os.Handler;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.vo.SdkProduceItem;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkStockTaking;
import cn.valririo.www.vo.SdkUser;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品相关接口
 */
public class ProductApi {
    /**
     * Every callback that holds this ProductApi sends its result messages here.
     * Handler.sendMessage queues them on the Handler's own thread, although the callbacks
     * themselves run on worker threads.
     */
    Handler handler;
    /**
     * One Gson instance is used both to encode request items here and to decode replies in the
     * callbacks.
     */
    final Gson gson = JsonUtil.getGson();

    public ProductApi(Handler handler) {
        this.handler = handler;
    }

    /**
     * 获取某个商品的库存数量
     *
     * @param productUID 商品UID
     */
    public void getProductStock(long productUID) {
        // The start message is queued before the worker thread starts, so the handler always sees
        // it before any result code for this call.
        handler.sendEmptyMessage(20);
        String url = ServerConfig.apiUrlOf("auth/product/get/stock/");
        DebugLog.logDebug("DDDDDD url = " + url);
        JSONObject jsonObject = ServerConfig.toJsonObject(new NamedValue[]{new NamedValue("productUid", productUID)});
        ResponseCallback callback = new ProductStockCallback(this, url, jsonObject);
        // This is the only method here that uses HttpPostTask instead of JsonPostTask.
        // ProductStockCallback also retries with HttpPostTask.
        HttpPostTask postTask = new HttpPostTask(url, jsonObject.toString(), callback);
        new Thread(postTask).start();
    }

    /**
     * 商品入库
     *
     * @param paid                    实付金额
     * @param confirmationRequired    是否需要目标帐号确认
     * @param stockFlowsInItems       入库商品列表
     * @param toSdkUser               入库目标帐号
     */
    public void addStockFlowIn(BigDecimal paid, boolean confirmationRequired, List<StockFlowsInItem> stockFlowsInItems, SdkUser toSdkUser) {
        handler.sendEmptyMessage(122411);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("paid", paid);
            jsonObject.put("confirmationRequired", confirmationRequired);
            // Lists and objects are serialized by Gson and then reparsed into org.json types so
            // that they nest as real JSON arrays and objects. Putting the Gson strings in directly
            // would embed them as quoted strings.
            jsonObject.put("stockFlowsInItems", new JSONArray(gson.toJson(stockFlowsInItems)));
            jsonObject.put("toSdkUser", new JSONObject(gson.toJson(toSdkUser)));
        } catch (JSONException e) {
            // A failed put is only logged. The request still goes out with whatever keys were
            // added before the failure.
            DebugLog.logException(e);
        }
        String url = ServerConfig.apiUrlOf("auth/pad/stockflows/in/");
        ResponseCallback callback = new StockFlowCallback(this, url, jsonObject);
        JsonPostTask postTask = new JsonPostTask(url, jsonObject.toString(), callback);
        (new Thread(postTask)).start();

    }

    /**
     * 添加流程-请求单
     *
     * @param productRequest 请求单
     */
    public void addProductRequest(SdkProductRequest productRequest) {
        handler.sendEmptyMessage(122422);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("remarks", productRequest.getRemarks());
            jsonObject.put("sdkProductRequestItems", new JSONArray(gson.toJson(productRequest.getSdkProductRequestItems())));
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
        String url = ServerConfig.apiUrlOf("auth/productrequest/add/");
        // The request object itself goes to the callback, which marks it as sent and stores it
        // once the server accepts it.
        ResponseCallback callback = new ProductRequestCallback(this, productRequest, url, jsonObject);
        JsonPostTask postTask = new JsonPostTask(url, jsonObject.toString(), callback);
        (new Thread(postTask)).start();
    }


    /**
     * 获取全部商品的库存数量
     */
    public void getProductsStock() {
        handler.sendEmptyMessage(122432);
        String url = ServerConfig.apiUrlOf("auth/pad/products/get/stock/");
        ResponseCallback callback = new ProductStocksCallback(this, url);
        // No body is given here. JsonPostTask turns the empty string into an object that holds
        // only the stored account and password.
        JsonPostTask postTask = new JsonPostTask(url, "", callback);
        (new Thread(postTask)).start();
    }

    /**
     * 查询生产配置
     * <p/>
     * 132522
     */
    public void queryProduceConfig() {
        handler.sendEmptyMessage(132522);
        String url = ServerConfig.buildUrl(ServerConfig.apiUrl2, "pos/v1/product/queryProduceConfig");
        // The empty object is sent as {}, and JsonPostTask adds the credentials to it.
        JSONObject jsonObject = new JSONObject();
        DebugLog.logDebug("KKKKKK jsonObject = " + jsonObject);
        ResponseCallback callback = new ProduceConfigCallback(this, url, jsonObject);
        JsonPostTask postTask = new JsonPostTask(url, jsonObject.toString(), callback);
        new Thread(postTask).start();
    }

    /**
     * 提交生产
     * <p/>
     * 132525
     */
    public void produce(List<SdkProduceItem> sdkProduceItems) {
        handler.sendEmptyMessage(132525);
        String url = ServerConfig.buildUrl(ServerConfig.apiUrl2, "pos/v1/product/produce");
        JSONObject jsonObject = new JSONObject();
        try {
            // The items are sent as a JSON array under produceItems, after the same Gson round
            // trip used for stock flows.
            jsonObject.put("produceItems", new JSONArray(gson.toJson(sdkProduceItems)));

        } catch (JSONException e) {
            DebugLog.logException(e);
        }
        DebugLog.logDebug("KKKKKK jsonObject = " + jsonObject);

        ResponseCallback callback = new ProduceCallback(this, url, jsonObject);
        JsonPostTask productAdd = new JsonPostTask(url, jsonObject.toString(), callback);
        new Thread(productAdd).start();
    }

    /**
     * 发起盘点
     * <p>
     * 30
     */
    public void addStocktaking(SdkStockTaking stockTaking) {
        handler.sendEmptyMessage(30);
        String url = ServerConfig.apiUrlOf("auth/pad/stocktaking/add/");
        DebugLog.logDebug("DDDDDD url = " + url);
        // The whole SdkStockTaking is nested under the sdkStockTaking key after a Gson round trip.
        String stockTakingStr = gson.toJson(stockTaking);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdkStockTaking", new JSONObject(stockTakingStr));
            DebugLog.logDebug("jsonObject = " + jsonObject);
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
        // StocktakingCallback allows five attempts, as ProductStockCallback does. The other
        // callbacks created here allow three.
        ResponseCallback callback = new StocktakingCallback(this, url, jsonObject);
        JsonPostTask postTask = new JsonPostTask(url, jsonObject.toString(), callback);
        (new Thread(postTask)).start();
    }
}
