/*
 * Handles the customer search from CustomerApi.searchCustomer. Only a status 0 reply that contains
 * "data" yields what 1, with that object parsed by Gson into an SdkCustomerSearch. Every other
 * reply, whatever its status, falls through to what 2 with the server message. A timeout sends
 * 98765, and a network error retries once before sending 2 with a fixed search-error string.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.vo.SdkCustomerSearch;

import org.json.JSONObject;

class CustomerSearchCallback implements ResponseCallback {
    final CustomerApi api;
    final String url;
    final JSONObject body;
    int retriesLeft;

    CustomerSearchCallback(CustomerApi api, String url, JSONObject body) {
        this.api = api;
        this.url = url;
        this.body = body;
        retriesLeft = 2;
    }

    @Override
    public void onSuccess(String message) {
        DebugLog.logDebug("DDDDDD onSuccess = " + message);
        JsonResponse response = new JsonResponse(message);
        if (response.getStatus() == 0) {
            // 查询成功;
            JSONObject responseJson = response.getJson();

            // A status 0 reply without "data" is treated like no match and reaches the code 2
            // message below.
            if (responseJson.has("data")) {
                JSONObject list = responseJson.optJSONObject("data");
                Message threadMessage = new Message();
                threadMessage.what = 1;
                threadMessage.obj = JsonUtil.getGson().fromJson(list.toString(), SdkCustomerSearch.class);
                api.handler.sendMessage(threadMessage);
                // Returns so the failure message that follows is not also sent.
                return;
            }

        }
        // 没有查询到会员
        Message threadMessage = new Message();
        threadMessage.what = 2;
        threadMessage.obj = response.getMessage();
        api.handler.sendMessage(threadMessage);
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
            // The body is re-serialized from the stored JSONObject on each attempt; retriesLeft of
            // 2 gives two attempts in total.
            HttpPostTask task = new HttpPostTask(url, body.toString(), this);
            new Thread(task).start();
        } else {
            Message threadMessage = new Message();
            threadMessage.what = 2;
            threadMessage.obj = UiStrings.httpErrorSearchCustomer;
            api.handler.sendMessage(threadMessage);
        }
    }
}
