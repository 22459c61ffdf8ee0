/*
 * Handles the customer-category query. Status 0 parses the response array into a list sent as what
 * 78911, status 1 sends 78921 with the server message, and a timeout sends 98765. Errors re-post
 * an empty body with this instance until retriesLeft reaches zero; 78921 then carries a fixed UI
 * error string.
 */
package cn.valririo.www.net;

import android.os.Message;

import java.lang.reflect.Type;
import java.util.ArrayList;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.JsonUtil;

import org.json.JSONObject;

class CustomerCategoriesCallback implements ResponseCallback {
	final CustomerApi api;
	final String url;
	int retriesLeft;

	CustomerCategoriesCallback(CustomerApi api, String url) {
		this.api = api;
		this.url = url;
		// 2 allows one retry: the first error re-posts and the second reports failure.
		retriesLeft = 2;
	}

	@Override
	public void onSuccess(String message) {
		DebugLog.logDebug("DDDDDD onSuccess = " + message);
		JsonResponse response = new JsonResponse(message);
		if (response.getStatus() == 0) {
			ArrayList list;
			Message threadMessage = new Message();
			JSONObject responseJson = response.getJson();
			threadMessage.what = 78911;
			Type customerCategoryType = new CustomerCategoryListToken(this).getType();
			// The array under "sdkCustomerCategories" is turned back into text so Gson can parse
			// it with the type from CustomerCategoryListToken. The result travels in obj as a raw
			// ArrayList, so the handler must cast its elements itself.
			list = (ArrayList) JsonUtil.getGson().fromJson(responseJson.optJSONArray("sdkCustomerCategories").toString(), customerCategoryType);
			threadMessage.obj = list;
			api.handler.sendMessage(threadMessage);
		} else if (response.getStatus() == 1) {
			Message threadMessage = new Message();
			threadMessage.what = 78921;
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
			HttpPostTask task = new HttpPostTask(url, "", this);
			new Thread(task).start();
		} else {
			Message threadMessage = new Message();
			threadMessage.obj = UiStrings.httpErrorGetCustomerCtg;
			threadMessage.what = 78921;
			api.handler.sendMessage(threadMessage);
		}
	}

}
