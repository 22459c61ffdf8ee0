/*
 * Turns the payer-wait response into handler messages. Status 0 posts 29491 whose obj is
 * result.paymethod, status 1 posts 29492 with the server message, and other statuses post nothing.
 * A transport error posts 29492 at once, with the error code in arg1 and a fixed UI string, and is
 * not retried.
 */
package cn.valririo.www.net;

import android.os.Message;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.response.JsonResponse;

import org.json.JSONObject;

// 获得支付方式
class PaymentMethodCallback  implements ResponseCallback {
	
	int retriesLeft;
	
	final PaymentApi api;
	
	PaymentMethodCallback(PaymentApi _api) {
		
		api = _api;

		retriesLeft = 1;
	}

	@Override
	public void onSuccess(String responseBody) {

		DebugLog.logDebug("AAAAAA onSuccess = " + responseBody);
		
		JsonResponse result = new JsonResponse(responseBody);
		
		if (result.getStatus() == 0) {
			
			Message msg = new Message();
			
			msg.what = 29491;
			
			JSONObject jsonStr = result.getJson();
			if (jsonStr.has("result")) {
				JSONObject reslutJ = jsonStr.optJSONObject("result");
				DebugLog.logDebug("reslutJ = " + reslutJ);
				
				if(reslutJ != null && reslutJ.has("paymethod")) {
					// has() has already ruled out a missing key, so isNull here means a JSON null,
					// which is replaced by a fixed default name. Without result or paymethod, obj
					// stays null.
					String paymentName = reslutJ.isNull("paymethod") ? null : reslutJ.optString("paymethod");
					DebugLog.logDebug("paymentName = " + paymentName);
					
					if(paymentName == null) {
						paymentName = "微信";
					}
					
					DebugLog.logDebug("paymentName = " + paymentName);
					
					msg.obj = paymentName;
				}
			}
			
			api.handler.sendMessage(msg);
		} else if (result.getStatus() == 1) {
			
			Message msg = new Message();
			msg.what = 29492;
			msg.obj = result.getMessage();
			
			api.handler.sendMessage(msg);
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
		
		Message msg = new Message();
		msg.what = 29492;
		msg.arg1 = errorCode;
		msg.obj = UiStrings.httpErrorConfirmWebOrder;
		api.handler.sendMessage(msg);
	}
}
