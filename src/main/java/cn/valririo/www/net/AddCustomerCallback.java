/*
 * Receives the outcome of the add-customer POST started by CustomerApi.addCustomer and reports it
 * to that API's handler as Android Messages. A parsed status of 0 sends what 7891, status 1 sends
 * 7892 with the server message, and a timeout sends 98765. A network error re-posts the same url
 * and body with this same instance, so retriesLeft keeps counting down across attempts until it
 * reaches zero.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.response.CustomerResponse;
import cn.valririo.www.log.DebugLog;

class AddCustomerCallback implements ResponseCallback {
    final CustomerApi api;
    final String url;
    final String body;
    /**
     * Starts at 5, so errors one to four each trigger a re-post and the fifth reports failure:
     * five attempts in all.
     */
    int retriesLeft;

    AddCustomerCallback(CustomerApi api, String url, String body) {
        this.api = api;
        this.url = url;
        this.body = body;
        retriesLeft = 5;
    }

    @Override
    public void onSuccess(String message) {
        DebugLog.logDebug("DDDDDD onSuccess = " + message);
        CustomerResponse response = new CustomerResponse(message);
        // Any status other than 0 or 1 sends no message at all.
        if (response.getStatus() == 0) {
            Message threadMessage = new Message();
            threadMessage.what = 7891;
            api.handler.sendMessage(threadMessage);
        } else if (response.getStatus() == 1) {
            Message threadMessage = new Message();
            threadMessage.what = 7892;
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
                // Pauses the calling thread 50 ms before the re-post; an interrupt is only logged
                // and the retry still happens.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                DebugLog.logException(e);
            }
            HttpPostTask task = new HttpPostTask(url, body, this);
            new Thread(task).start();
        } else {
            Message threadMessage = new Message();
            threadMessage.obj = UiStrings.httpErrorAddCustomer;
            threadMessage.what = 7892;
            api.handler.sendMessage(threadMessage);
        }
    }

}
