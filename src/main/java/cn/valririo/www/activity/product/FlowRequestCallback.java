/*
 * Receives the server reply for sending the selected stock flow record and reports to the flow
 * screen through its uiHandler. Status 0 applies stock changes, marks the record sent, saves it
 * and posts message 1. Status 1 posts message 2 with the server text. Errors resend the same url
 * and params on a new thread, reusing this callback so the retry count carries across attempts.
 */
package cn.valririo.www.activity.product;

import android.os.Message;

import cn.valririo.www.database.ProductDao;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.net.HttpPostTask;
import cn.valririo.www.net.ResponseCallback;

import org.json.JSONObject;

class FlowRequestCallback implements ResponseCallback {
    final ActivityProductFlow flow;
    final String url;
    final JSONObject params;
    int retryCount = 3;

    FlowRequestCallback(ActivityProductFlow flow, String url, JSONObject params) {
        this.flow = flow;
        this.url = url;
        this.params = params;
    }

    @Override
    public void onSuccess(String responseStr) {
        DebugLog.logDebug("DDDDDD onSuccess = " + responseStr);
        JsonResponse jr = new JsonResponse(responseStr);
        // A status other than 0 or 1 posts no message to the handler.
        if (jr.getStatus() == 0) {
            // Local stock only changes for a confirmed record (1). Type 12 adds each product's
            // stock, and any other type subtracts it.
            if (flow.selectedSync.getConfirmed() == 1) {
                DebugLog.logDebug("DDDDDD MSG_COMFIRM_OK");
                for (SdkProductCK productCK : flow.productCkList) {
                    DebugLog.logDebug("DDDDDD comfirmed sdkProductCK = " + productCK.getSdkProduct().getName() + ", num = " + productCK.getSdkProduct().getStock());
                }
                ProductDao productDao = ProductDao.getInstance();
                for (SdkProductCK productCK : flow.productCkList) {
                    if (flow.selectedSync.getSyncTypeNumber() == 12) {
                        productDao.addStock(productCK.getSdkProduct());
                    } else {
                        productDao.subtractStock(productCK.getSdkProduct());
                    }
                }
            }
            // The record is marked sent and saved whether or not it was confirmed.
            flow.selectedSync.setHasSent(1);
            flow.syncDao.updateSync(flow.selectedSync);

            Message msg = new Message();
            msg.what = 1;
            flow.uiHandler.sendMessage(msg);
        } else if (jr.getStatus() == 1) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = jr.getMessage();
            flow.uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void onTimeout() {
        flow.uiHandler.sendEmptyMessage(98765);
    }

    @Override
    public void onError(int responseCode) {
        DebugLog.logDebug("DDDDDD onError errorCode = " + responseCode);
        // Retry the same request until the attempts run out
        if(--retryCount > 0) {
            try {
                // The 50 ms pause blocks whichever thread delivered the error before the next
                // attempt starts.
                Thread.sleep(50);
            } catch (InterruptedException ie) {
                DebugLog.logException(ie);
            }

            HttpPostTask httpPost = new HttpPostTask(url, params.toString(), this);
            new Thread(httpPost).start();
        } else {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = null;
            flow.uiHandler.sendMessage(msg);
        }
    }
}
