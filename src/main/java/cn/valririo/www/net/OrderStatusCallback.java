/*
 * Handles an order status reply for PaymentApi and posts to its Handler. On status 0 it posts
 * 295001 whose obj is the result.orderStatus array, turned into a List of OrderStatusItem by Gson
 * with OrderStatusListToken supplying the generic type. On status 1 or a network error it posts
 * 295002 with a text, and a timeout posts 98765.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.response.JsonResponse;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单状态查询回调
 */
class OrderStatusCallback implements ResponseCallback {

    final PaymentApi owner;
    int retryCount;

    OrderStatusCallback(PaymentApi owner) {
        this.owner = owner;
        this.retryCount = 1;
    }

    @Override
    public void onSuccess(String response) {
        DebugLog.logDebug("AAAAAA onSuccess = " + response);

        JsonResponse jsonResponse = new JsonResponse(response);
        if (jsonResponse.getStatus() == 0) {
            Message message = new Message();
            // obj stays null when result or orderStatus is missing, or when orderStatus is not an
            // array, so the handler must accept 295001 without a list.
            message.what = 295001;

            JSONObject json = jsonResponse.getJson();
            if (json.has("result")) {
                JSONObject reslutJ = json.optJSONObject("result");
                DebugLog.logDebug("reslutJ = " + reslutJ);
                if (reslutJ != null && reslutJ.has("orderStatus")) {
                    JSONArray jsonArray = reslutJ.optJSONArray("orderStatus");
                    // The TypeToken subclass keeps the List element type at runtime, which Gson
                    // needs to build OrderStatusItem elements rather than plain maps.
                    Type type = new OrderStatusListToken(this).getType();
                    List<OrderStatusItem> orderStatuses = jsonArray == null ? null : JsonUtil.getGson().<List<OrderStatusItem>>fromJson(jsonArray.toString(), type);
                    message.obj = orderStatuses;
                }
            }

            owner.handler.sendMessage(message);
        } else if (jsonResponse.getStatus() == 1) {
            // Other statuses post nothing.
            Message message = new Message();
            message.what = 295002;
            message.obj = jsonResponse.getMessage();
            owner.handler.sendMessage(message);
        }
    }

    @Override
    public void onTimeout() {
        owner.handler.sendEmptyMessage(98765);
    }

    @Override
    public void onError(int status) {
        DebugLog.logDebug("DDDDDD onError errorCode = " + status);
        retryCount--;
        Message message = new Message();
        message.what = 295002;
        // arg1 carries the error status handed to onError; no resend is attempted.
        message.arg1 = status;
        message.obj = UiStrings.httpErrorConfirmWebOrder;
        owner.handler.sendMessage(message);
    }
}
