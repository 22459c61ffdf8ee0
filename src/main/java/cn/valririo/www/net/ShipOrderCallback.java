/*
 * Handles replies to the ship and cancel requests from OrderActionSender.shipOrCancel, with isShip
 * telling which one was sent. On status 0 it sets the SocketOrder state to 1 for ship or 2 for
 * cancel, saves it through SocketOrderStore and posts 11 with a text. On status 1 it posts 12 with
 * the server message and a state code in arg1. Network errors resend the same body on a new thread
 * using this instance, so retryCount spans all attempts.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.database.SocketOrderStore;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SocketOrder;
import cn.valririo.www.response.JsonResponse;

import org.json.JSONException;
import org.json.JSONObject;

class ShipOrderCallback implements ResponseCallback {

    final OrderActionSender sender;
    final SocketOrder order;
    final boolean isShip;
    final String url;
    final JSONObject body;
    /**
     * Starts at 5: errors one to four each resend and the fifth posts 12, so there are at most
     * five attempts.
     */
    int retryCount;

    ShipOrderCallback(OrderActionSender sender, SocketOrder order, boolean isShip, String url, JSONObject json) {
        this.sender = sender;
        this.order = order;
        this.isShip = isShip;
        this.url = url;
        this.body = json;
        this.retryCount = 5;
    }

    @Override
    public void onSuccess(String value) {
        DebugLog.logDebug("DDDDDD onSuccess = " + value);
        JsonResponse jsonResponse = new JsonResponse(value);
        if (jsonResponse.getStatus() == 0) {
            order.setState(isShip ? 1 : 2);
            SocketOrderStore.getInstance().updateOrder(order);
            Message message = new Message();
            message.what = 11;
            // arg1 is 1 after a ship and 0 after a cancel, so one message code serves both
            // actions.
            message.arg1 = isShip ? 1 : 0;

            String msg = isShip ? UiStrings.httpSuccessSend : UiStrings.httpSuccessDel;
            // A result object replaces the default text with its message field, and optString
            // gives an empty string if that field is missing; if result is not an object, the
            // exception is logged and the default text stays.
            if (jsonResponse.getJson().has("result")) {
                try {
                    msg = jsonResponse.getJson().getJSONObject("result").optString("message");
                } catch (JSONException e) {
                    DebugLog.logException(e);
                }
            }

            message.obj = msg;

            sender.handler.sendMessage(message);
        } else if (jsonResponse.getStatus() == 1) {
            // Other statuses post nothing.
            Message message = new Message();
            message.what = 12;
            message.obj = jsonResponse.getMessage();

            JSONObject json = jsonResponse.getJson();
            // arg1 becomes 1001 for shipped, 1002 for canceled and 1003 for completed, ignoring
            // case; otherwise it stays 0.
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
        // A timeout posts 98765 and is not retried.
        sender.handler.sendEmptyMessage(98765);
    }

    @Override
    public void onError(int errorCode) {
        DebugLog.logDebug("DDDDDD onError errorCode = " + errorCode);
        retryCount--;
        if (retryCount > 0) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                DebugLog.logException(e);
            }
            Thread thread = new Thread(new HttpPostTask(url, this.body.toString(), this));
            thread.start();
        } else {
            Message message = new Message();
            message.what = 12;
            // The failure text follows the action, so a failed cancel shows httpErrorDel.
            message.obj = isShip ? UiStrings.httpErrorSend : UiStrings.httpErrorDel;
            sender.handler.sendMessage(message);
        }
    }

}
