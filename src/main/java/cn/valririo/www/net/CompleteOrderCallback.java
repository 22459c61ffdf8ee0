/*
 * Handles the server's reply to the order-complete request sent by OrderActionSender.complete and
 * reports through that sender's Handler. On status 0 it marks the SocketOrder with state 3, saves
 * it through SocketOrderStore and posts 111. On status 1 it posts 112 with the server message and,
 * when the result names the order's current state, a code in arg1. Network errors resend the same
 * URL and body on a new thread, reusing this instance so the counter carries across attempts.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.database.SocketOrderStore;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SocketOrder;
import cn.valririo.www.response.JsonResponse;

import org.json.JSONObject;

class CompleteOrderCallback implements ResponseCallback {

    final OrderActionSender sender;
    final SocketOrder order;
    final String url;
    final JSONObject body;
    /**
     * Attempts left, starting at 5: errors one to four each trigger a resend and the fifth posts
     * the failure, so there are at most five attempts.
     */
    int retryCount;

    CompleteOrderCallback(OrderActionSender sender, SocketOrder order, String url, JSONObject json) {
        this.sender = sender;
        this.order = order;
        this.url = url;
        this.body = json;
        this.retryCount = 5;
    }

    @Override
    public void onSuccess(String value) {
        DebugLog.logDebug("DDDDDD onSuccess = " + value);
        JsonResponse jsonResponse = new JsonResponse(value);
        // A status other than 0 or 1 posts nothing.
        if (jsonResponse.getStatus() == 0) {
            order.setState(3);
            // Saving before posting 111 means the handler already sees state 3 in the store.
            SocketOrderStore.getInstance().updateOrder(order);

            Message message = new Message();
            message.what = 111;
            sender.handler.sendMessage(message);
        } else if (jsonResponse.getStatus() == 1) {
            Message message = new Message();
            message.what = 112;
            message.obj = jsonResponse.getMessage();
            JSONObject json = jsonResponse.getJson();
            // arg1 becomes 1001 for shipped, 1002 for canceled and 1003 for completed, compared
            // ignoring case; any other state or a missing result leaves it at 0.
            if (json.has("result")) {
                JSONObject resultJson = json.optJSONObject("result");
                if (resultJson != null && resultJson.has("state")) {
                    String state = resultJson.optString("state");
                    if (state.equalsIgnoreCase("shipped")) {
                        message.arg1 = 1001;
                    } else if (state.equalsIgnoreCase("canceled")) {
                        message.arg1 = 1002;
                    } else if (state.equalsIgnoreCase("completed")) {
                        message.arg1 = 1003;
                    }
                }
            }
            sender.handler.sendMessage(message);
        }
    }

    @Override
    public void onTimeout() {
        // A timeout is reported as 98765 and not retried.
        sender.handler.sendEmptyMessage(98765);
    }

    @Override
    public void onError(int errorCode) {
        DebugLog.logDebug("DDDDDD onError errorCode = " + errorCode);
        retryCount--;
        if (retryCount > 0) {
            // The 50 ms pause runs on whatever thread delivered the error, before the new request
            // thread starts.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                DebugLog.logException(e);
            }
            Thread thread = new Thread(new HttpPostTask(url, this.body.toString(), this));
            thread.start();
        } else {
            Message message = new Message();
            message.obj = UiStrings.httpErrorConfirmWebOrder;
            message.what = 112;
            sender.handler.sendMessage(message);
        }
    }
}
