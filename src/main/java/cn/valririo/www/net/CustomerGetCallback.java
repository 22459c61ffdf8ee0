/*
 * Handles a card-number lookup from CustomerApi.getCustomer. Status 0 sends what 1 with the parsed
 * SdkCustomer as obj and the caller's customerIndex as arg1. Status 1 sends 2 with the server
 * message, and a timeout sends 98765. After the last failed retry, 2 goes out with a fixed
 * search-error string, so the handler gets the same code for "not found" and for network failure.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.response.CustomerResponse;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkCustomer;

import org.json.JSONObject;

class CustomerGetCallback implements ResponseCallback {
    final CustomerApi api;
    final int customerIndex;
    final String url;
    final JSONObject body;
    int retriesLeft;

    CustomerGetCallback(CustomerApi api, int customerIndex, String url, JSONObject body) {
        this.api = api;
        this.customerIndex = customerIndex;
        this.url = url;
        this.body = body;
        // With 2 the request is tried at most twice: the first error retries and the second
        // reports.
        retriesLeft = 2;
    }

    @Override
    public void onSuccess(String message) {
        DebugLog.logDebug("DDDDDD onSuccess = " + message);
        CustomerResponse response = new CustomerResponse(message);
        if (response.getStatus() == 0) {
            SdkCustomer customer = response.getSdkCustomer();
            Message threadMessage = new Message();
            threadMessage.what = 1;
            threadMessage.obj = customer;
            // Echoes the index passed to getCustomer. The what 2 replies carry no index in arg1,
            // which stays 0.
            threadMessage.arg1 = customerIndex;
            api.handler.sendMessage(threadMessage);
        } else if (response.getStatus() == 1) {
            // 没有这个会员
            Message threadMessage = new Message();
            threadMessage.what = 2;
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
            // Passing this instance lets the decremented retriesLeft carry into the next attempt's
            // onError.
            HttpPostTask task = new HttpPostTask(url, body.toString(), this);
            new Thread(task).start();
        } else {
            Message threadMessage = new Message();
            threadMessage.obj = UiStrings.httpErrorSearchCustomer;
            threadMessage.what = 2;
            api.handler.sendMessage(threadMessage);
        }
    }
}
