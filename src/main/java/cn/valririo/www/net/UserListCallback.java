/*
 * Handles the user-list response. Status 0 converts the users array into a List<SdkUser> and posts
 * 41, status 1 posts 42 with the server message, and other statuses post nothing. Up to four
 * errors re-send the empty-body request before 42 is posted with a fixed UI string.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.vo.SdkUser;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

class UserListCallback implements ResponseCallback {

	final String url;

	int retriesLeft;

	final UserInfoLoader loader;

	UserListCallback(UserInfoLoader _loader, String _url) {
		
		loader = _loader;
		url = _url;

		retriesLeft = 5;
	}

	@Override
	public void onSuccess(String responseBody) {

		DebugLog.logDebug("DDDDDD onSuccess = " + responseBody);

		JsonResponse result = new JsonResponse(responseBody);

		if (result.getStatus() == 0) {

			Message msg = new Message();

			JSONArray array = result.getJson().optJSONArray("users");

			// Gson needs the full generic type from the token; with a raw List it would yield maps
			// instead of SdkUser objects.
			Type t = new UserListTypeToken(this).getType();
			List<SdkUser> data = loader.gson.fromJson(array.toString(), t);
			msg.obj = data;
			msg.what = 41;
			loader.handler.sendMessage(msg);
		}
		else if (result.getStatus() == 1) {

			Message msg = new Message();
			msg.what = 42;
			msg.obj = result.getMessage();
			loader.handler.sendMessage(msg);
		}
	}

	@Override
	public void onTimeout() {
		loader.handler.sendEmptyMessage(98765);
	}

	@Override
	public void onError(int errorCode) {

		DebugLog.logDebug("DDDDDD onError errorCode = " + errorCode);

		retriesLeft--;

		if (retriesLeft > 0) {
			try {
				Thread.sleep(50l);
			}
			catch (InterruptedException e1) {
				DebugLog.logException(e1);
			}

			// Each retry starts a new thread with this same callback, so retriesLeft, starting at
			// 5, counts across all attempts.
			HttpPostTask task = new HttpPostTask(url, "", this);
			(new Thread(task)).start();
		}
		else {

			Message msg = new Message();
			msg.what = 42;
			msg.obj = UiStrings.httpErrorGetUserInfo;
			loader.handler.sendMessage(msg);
		}
	}
}
