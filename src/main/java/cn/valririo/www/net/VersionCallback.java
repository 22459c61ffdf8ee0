/*
 * Handles the reply to a version check. Status 0 with a non-null sdkVersion field sends message 11
 * carrying the parsed SdkVersion, and status 0 without that field sends 12. Status 1 sends 12
 * carrying the whole response. A timeout sends 98765, and an error may resend the request.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.vo.SdkVersion;

import org.json.JSONObject;

class VersionCallback implements ResponseCallback {

	final SyncManager syncManager;
	int retryCount;
	final String url;
	final JSONObject params;

	VersionCallback(SyncManager syncManager, String url, JSONObject params) {
		this.syncManager = syncManager;
		this.url = url;
		this.params = params;
		// Starting at 1, the first error drops the count to 0, so message 12 with a null obj is
		// sent without a resend.
		retryCount = 1;
	}

	@Override
	public void onSuccess(String str) {
		DebugLog.logDebug("DDDDDD onSuccess = " + str);

		JsonResponse jsonResp = new JsonResponse(str);
		if (jsonResp.getStatus() == 0) {
			Message msg = new Message();
			JSONObject json = jsonResp.getJson();
			if (json.has("sdkVersion") && !json.isNull("sdkVersion")) {
				// sdkVersion is read as a string and then parsed by Gson as JSON into SdkVersion.
				String sdkVerStr = json.optString("sdkVersion");
				msg.what = 11;
				SdkVersion cv = JsonUtil.getGson().fromJson(sdkVerStr, SdkVersion.class);
				msg.obj = cv;
			} else {
				// 没有发现版本信息
				msg.what = 12;
			}
			syncManager.handler.sendMessage(msg);

		} else if (jsonResp.getStatus() == 1) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = jsonResp;

			syncManager.handler.sendMessage(msg);

		}

	}

	@Override
	public void onTimeout() {
		syncManager.handler.sendEmptyMessage(98765);
	}

	@SuppressWarnings("unused")
	@Override
	public void onError(int iError) {
		DebugLog.logDebug("DDDDDD onError errorCode = " + iError);
		retryCount--;
		if (retryCount > 0) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				DebugLog.logException(e);
			}
			//重新发送获取更新的请求
			HttpPostTask task = new HttpPostTask(url, params.toString(), this);
			new Thread(task).start();
		} else {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = null;
			syncManager.handler.sendMessage(msg);
		}
	}
}
