/*
 * Sends ship, cancel and complete requests for a SocketOrder to the store API, each as a POST with
 * only the order number, on a new thread. Each method posts a start code to the Handler first.
 * ShipOrderCallback or CompleteOrderCallback then updates the stored order and posts the outcome
 * through this same handler field.
 */
package cn.valririo.www.net;

import android.os.Handler;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SocketOrder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送订单操作的Actioner
 */
public class OrderActionSender {

    /**
     * Read directly by ShipOrderCallback and CompleteOrderCallback to post their results.
     */
    Handler handler;

    public OrderActionSender(Handler handler) {
        this.handler = handler;
    }

    /**
     * 发货、取消订单
     *
     * @param isDelivery true 发货，false 取消
     * @param socketOrder 订单信息
     */
    public void shipOrCancel(boolean isDelivery, SocketOrder socketOrder) {
        // Code 10 marks the start for both ship and cancel; results come back as 11 or 12, with
        // arg1 on 11 telling which action succeeded.
        handler.sendEmptyMessage(10);
        String url;
        if (isDelivery) {
            url = ServerConfig.buildUrl(ServerConfig.storeApiUrl, "pos/v1/order/ship");
        } else {
            url = ServerConfig.buildUrl(ServerConfig.storeApiUrl, "pos/v1/order/cancel");
        }
        DebugLog.logDebug("DDDDDD url = " + url);

        JSONObject json = new JSONObject();
        try {
            // If put fails, the exception is only logged and the request still goes out with
            // whatever the body holds.
            json.put("orderNo", socketOrder.getSdkSocketOrder().getOrderNo());
        } catch (JSONException e) {
            DebugLog.logException(e);
        }

        ResponseCallback shipCallback = new ShipOrderCallback(this, socketOrder, isDelivery, url, json);
        Thread httpThread = new Thread(new HttpPostTask(url, json.toString(), shipCallback));
        httpThread.start();
    }

    /**
     * 完成订单
     */
    public void complete(SocketOrder socketOrder) {
        // Code 110 marks the start; CompleteOrderCallback answers with 111 or 112.
        handler.sendEmptyMessage(110);
        String url = ServerConfig.buildUrl(ServerConfig.storeApiUrl, "pos/v1/order/complete");
        DebugLog.logDebug("DDDDDD url = " + url);

        JSONObject json = new JSONObject();
        try {
            json.put("orderNo", socketOrder.getSdkSocketOrder().getOrderNo());
        } catch (JSONException e) {
            DebugLog.logException(e);
        }

        ResponseCallback completeCallback = new CompleteOrderCallback(this, socketOrder, url, json);
        Thread httpThread = new Thread(new HttpPostTask(url, json.toString(), completeCallback));
        httpThread.start();
    }
}
