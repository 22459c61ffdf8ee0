/*
 * Handles the reply to the area-domain query that SyncManager starts, and reports every outcome to
 * that manager's handler as a Message. On status 0, the JSON "data" array is parsed with Gson into
 * a list, applied through ServerConfig.updateDomains and saved in AppSettings, and then code
 * 212122 is sent. A JSON failure or any nonzero status sends 212123 with text. A network error
 * posts the same URL again on a new thread until the retry count runs out.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.log.DebugLog;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class AreaDomainResponseHandler implements ResponseCallback {
    final SyncManager manager;
    final String url;
    int retriesLeft;

    AreaDomainResponseHandler(SyncManager syncManager, String str) {
        this.manager = syncManager;
        this.url = str;
        this.retriesLeft = 3;
    }

    @Override
    public void onSuccess(String response) {
        DebugLog.logDebug("DDDDDD httpQueryAreaDomainConfig.getStr = " + response);
        JsonResponse jsonResponse = new JsonResponse(response);
        Message msg;
        if (jsonResponse.getStatus() == 0) {
            try {
                Gson gson = new Gson();
                Type listType = new DomainListToken(this).getType();
                List configs = gson.fromJson(new JSONObject(response).optJSONArray("data").toString(), listType);
                ServerConfig.updateDomains(configs);
                AppSettings.saveAreaDomainConfigs(configs);
                this.manager.handler.sendEmptyMessage(212122);
                return;
            } catch (JSONException e) {
                msg = new Message();
                msg.what = 212123;
                msg.obj = "登陆账号失败，请检查网络后重试！";
                this.manager.handler.sendMessage(msg);
                return;
            }
        }
        msg = new Message();
        msg.what = 212123;
        msg.obj = jsonResponse.getMessage();
        this.manager.handler.sendMessage(msg);
    }

    @Override
    public void onTimeout() {
        this.manager.handler.sendEmptyMessage(98765);
    }

    @Override
    public void onError(int errorCode) {
        DebugLog.logDebug("onErrorCode=" + errorCode);
        // The count drops before the test, so from its start value of 3 the first two errors each
        // post again with an empty body and the third sends the failure message: three attempts in
        // all. This same instance is the callback for every attempt, so the count carries across
        // them.
        this.retriesLeft--;
        if (this.retriesLeft > 0) {
            new Thread(new JsonPostTask(this.url, "", this)).start();
            return;
        }
        Message msg = new Message();
        msg.what = 212123;
        msg.obj = "登陆账号失败，请检查网络后重试！";
        this.manager.handler.sendMessage(msg);
    }
}
