/*
 * Handles the store and user info response for UserInfoLoader. Status 0 posts 341 with an SdkUser,
 * status 1 posts 342 with the server message, and a no-network timeout posts 343 rather than the
 * shared timeout code.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.vo.SdkUser;

class StoreInfoCallback implements ResponseCallback {

	final String url;

	int retriesLeft;

	final UserInfoLoader loader;

	StoreInfoCallback(UserInfoLoader _loader, String _url) {
		
		loader = _loader;
		url = _url;

		// Starting at 1, the first error decrements this to 0, so the retry branch is not taken
		// and 342 with a fixed UI string is posted at once.
		retriesLeft = 1;
	}

	@Override
	public void onSuccess(String responseBody) {

		DebugLog.logDebug("DDDDDD storeInfoGet onSuccess = " + responseBody);

		JsonResponse result = new JsonResponse(responseBody);

		if (result.getStatus() == 0) {

			Message msg = new Message();

			// The whole response body, not a result field, is mapped onto SdkUser; a missing
			// account falls back to the logged-in one.
			SdkUser data = loader.gson.fromJson(responseBody, SdkUser.class);
			
			if (data.getAccount() == null) {
				
				data.setAccount(GlobalState.account.getAccount());
			}
			
			msg.obj = data;
			msg.what = 341;
			loader.handler.sendMessage(msg);
		}
		else if (result.getStatus() == 1) {

			Message msg = new Message();
			msg.what = 342;
			msg.obj = result.getMessage();
			loader.handler.sendMessage(msg);
		}
	}

	@Override
	public void onTimeout() {
		loader.handler.sendEmptyMessage(343);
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

			HttpPostTask task = new HttpPostTask(url, "", this);
			(new Thread(task)).start();
		}
		else {

			Message msg = new Message();
			msg.what = 342;
			msg.obj = UiStrings.httpErrorGetStoreInfo;
			loader.handler.sendMessage(msg);
		}
	}
}
