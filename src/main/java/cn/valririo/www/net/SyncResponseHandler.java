/*
 * Reports the outcome of a POST made for CustomerApi to that object's handler. Status 0 sends code
 * 78913, status 1 sends 78923 with the server message, and a timeout sends 98765. On error, the
 * handler may post the stored request body again after a 50 ms pause; otherwise it sends 78923
 * with the error code in arg1.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.log.DebugLog;

import org.json.JSONObject;

class SyncResponseHandler implements ResponseCallback {
    final CustomerApi owner;
    final String url;
    final JSONObject requestBody;
    int retriesLeft;

    SyncResponseHandler(CustomerApi customerApi, String str, JSONObject jSONObject) {
        this.owner = customerApi;
        this.url = str;
        this.requestBody = jSONObject;
        this.retriesLeft = 1;
    }

    @Override
    public void onSuccess(String response) {
        DebugLog.logDebug("DDDDDD onSuccess = " + response);
        JsonResponse jsonResponse = new JsonResponse(response);
        Message message;
        if (jsonResponse.getStatus() == 0) {
            message = new Message();
            message.what = 78913;
            this.owner.handler.sendMessage(message);
            return;
        } else if (jsonResponse.getStatus() == 1) {
            message = new Message();
            message.what = 78923;
            message.obj = jsonResponse.getMessage();
            this.owner.handler.sendMessage(message);
            return;
        } else {
            // Any status other than 0 or 1 ends here, and no message goes to the handler.
            return;
        }
    }

    @Override
    public void onTimeout() {
        this.owner.handler.sendEmptyMessage(98765);
    }

    @Override
    public void onError(int errorCode) {
        DebugLog.logDebug("DDDDDD onError errorCode = " + errorCode);
        // retriesLeft starts at 1, so the first error brings it to 0: the branch that posts again
        // is skipped, and the failure message is sent at once.
        this.retriesLeft--;
        if (this.retriesLeft > 0) {
            try {
                // The short pause comes before the request body is posted again on a fresh thread,
                // with this same handler as its callback so the count carries over.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                DebugLog.logException(e);
            }
            HttpPostTask postTask = new HttpPostTask(this.url, this.requestBody.toString(), this);
            new Thread(postTask).start();
            return;
        }
        Message errorMessage = new Message();
        errorMessage.what = 78923;
        errorMessage.arg1 = errorCode;
        this.owner.handler.sendMessage(errorMessage);
    }
}
