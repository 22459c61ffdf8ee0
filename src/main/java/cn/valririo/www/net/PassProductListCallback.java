/*
 * Turns the available-pass-product query into handler Messages. A status 0 reply whose "data" is a
 * JSON array is parsed by Gson into a List of SyncCustomerPassProduct and sent as what 36441. A
 * missing "data", a "data" that is not an array, or status 1 each send 36442 with the server
 * message; a timeout sends 98765; any other status sends nothing. Network errors retry through
 * this same instance, and after five failed attempts 36442 goes out with no obj.
 */
package cn.valririo.www.net;

import android.os.Message;

import java.lang.reflect.Type;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PassProductListCallback implements ResponseCallback {
    final CustomerApi api;
    final String url;
    final JSONObject body;
    int retriesLeft;

    PassProductListCallback(CustomerApi api, String url, JSONObject body) {
        this.api = api;
        this.url = url;
        this.body = body;
        // Five attempts in total: the countdown values 4, 3, 2 and 1 each trigger a retry, and 0
        // ends them.
        retriesLeft = 5;
    }

    @Override
    public void onSuccess(String message) {
        DebugLog.logDebug("DDDDDD onSuccess = " + message);
        JsonResponse response = new JsonResponse(message);

        if (response.getStatus() == 0) {
            JSONObject responseJson = response.getJson();
            if (responseJson.has("data")) {
                JSONArray product = null;
                try {
                    // getJSONArray throws JSONException when "data" is not an array, so control
                    // moves to the catch below instead of parsing.
                    product = responseJson.getJSONArray("data");
                    // PassProductListType carries the full generic type, so Gson builds
                    // SyncCustomerPassProduct elements rather than untyped maps.
                    Type productListType = new PassProductListType(this).getType();
                    List<SyncCustomerPassProduct> allSyncCustomerPassProducts = JsonUtil.getGson().fromJson(product.toString(), productListType);
                    DebugLog.logDebug("syncCustomerPassProducts.size = " + allSyncCustomerPassProducts.size());

                    Message threadMessage = new Message();
                    threadMessage.what = 36441;
                    // The list itself is the obj; the handler must cast it back to
                    // List<SyncCustomerPassProduct>.
                    threadMessage.obj = allSyncCustomerPassProducts;
                    api.handler.sendMessage(threadMessage);

                } catch (JSONException e) {
                    // A JSON error is printed and reported to the handler as a failure with the
                    // server message.
                    e.printStackTrace();
                    Message threadMessage = new Message();
                    threadMessage.what = 36442;
                    threadMessage.obj = response.getMessage();
                    api.handler.sendMessage(threadMessage);
                }

            } else {
                Message threadMessage = new Message();
                threadMessage.what = 36442;
                threadMessage.obj = response.getMessage();
                api.handler.sendMessage(threadMessage);
            }

        } else if (response.getStatus() == 1) {
            Message threadMessage = new Message();
            threadMessage.what = 36442;
            threadMessage.obj = response.getMessage();
            api.handler.sendMessage(threadMessage);
        }
    }

    @Override
    public void onTimeout() {
        api.handler.sendEmptyMessage(98765);
    }

    @Override
    public void onError(int errorCode) {
        DebugLog.logDebug("DDDDDD onError errorCode = " + errorCode);
        retriesLeft--;
        if (retriesLeft > 0) {

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                DebugLog.logException(e);
            }
            HttpPostTask task = new HttpPostTask(url, body.toString(), this);
            new Thread(task).start();
        } else {
            Message threadMessage = new Message();
            threadMessage.what = 36442;
            // obj stays null here, which separates exhausted retries from the server-reported
            // failures that carry a message.
            api.handler.sendMessage(threadMessage);
        }
    }
}
