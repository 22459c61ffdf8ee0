/*
 * Starts payment requests for the UI. Each method first posts a start code to the handler, then
 * builds a JSON body and hands it to an HttpPostTask with a request-specific callback. The task
 * runs on a new thread, and the callback later posts result codes to the same handler, either from
 * the worker thread or at once from the caller's thread when offline. Methods that return the task
 * let the caller cancel it, while validateOnlinePaymentStatus and payOnline keep the task to
 * themselves.
 */
package cn.valririo.www.net;

import android.os.Handler;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.JsonUtil;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentApi {

	/**
	 * Package-private so that callbacks holding this api can post their results to it.
	 */
	Handler handler;

	public PaymentApi(Handler _handler) {

		handler = _handler;
	}
	
	public HttpPostTask validatePaymentStatus(List<OrderPaymentInfo> orderList) {
		
		// Posted before the task is constructed, because the constructor reports being offline
		// synchronously; this way the start message comes before that timeout message.
		handler.sendEmptyMessage(295000);
		
		String url = ServerConfig.buildUrl(ServerConfig.storeApiUrl, "pos/v1/ExternalOrder/ValidatePaymentStatus");

		JSONObject json = new JSONObject();
		
		try {
			
			Gson gson = JsonUtil.createGson();
			// The Gson output is re-parsed into a JSONArray so that it nests as an array rather
			// than a string. If parsing fails, the body is sent without orders.
			String arrayJson = gson.toJson(orderList);
			
			JSONArray orderArray = new JSONArray(arrayJson);
			
			json.put("orders", orderArray);
		} catch (JSONException e) {
			
			DebugLog.logException(e);
		}

		String jsonParStr = json.toString();

		OrderStatusCallback callback = new OrderStatusCallback(this);

		HttpPostTask task = new HttpPostTask(url, jsonParStr, callback);

		(new Thread(task)).start();
		
		return task;
	}
	
	public HttpPostTask generateQrCode(long ticketUid, BigDecimal totalAmount, String[] paymethods) {

		handler.sendEmptyMessage(29480);

		String url = ServerConfig.buildUrl(ServerConfig.storeApiUrl, "pos/v1/QrCodePayment/Generate");

		JSONObject json = new JSONObject();
		
		try {
			
			json.put("ticketUid", ticketUid);
			
			// toPlainString avoids exponent notation, so an amount of 1E+1 is sent as 10.
			json.put("totalAmount", totalAmount.toPlainString());
			
			Gson gson = JsonUtil.createGson();
			String arrayJson = gson.toJson(paymethods);
			JSONArray paymethodArray = new JSONArray(arrayJson);
			
			json.put("paymethods", paymethodArray);
			// A fixed description string is sent with every QR code request.
			json.put("description", "自助点餐");
		} catch (JSONException e) {
			
			DebugLog.logException(e);
		}

		String jsonParStr = json.toString();

		QrCodeCallback callback = new QrCodeCallback(this);

		HttpPostTask task = new HttpPostTask(url, jsonParStr, callback);

		// Set after construction, so it replaces the timeout chosen from netType; the same holds
		// for the other explicit timeouts below.
		task.setTimeout(60 * 1000);

		(new Thread(task)).start();
		
		return task;
	}
	
	public HttpPostTask refund(BigDecimal totalAmount, long ticketUid, int paymethodCode, String webOrderNo) {
		
		handler.sendEmptyMessage(29493);

		String url = ServerConfig.buildUrl(ServerConfig.storeApiUrl, "pos/v1/payment/refund");

		JSONObject json = new JSONObject();
		
		try {
			
			json.put("totalAmount", totalAmount.toPlainString());
			json.put("ticketUid", ticketUid);
			json.put("paymethodCode", paymethodCode);
			json.put("webOrderNo", webOrderNo);
		} catch (JSONException e) {
			
			DebugLog.logException(e);
		}

		String jsonParStr = json.toString();

		OrderOperateCallback callback = new OrderOperateCallback(this);

		HttpPostTask task = new HttpPostTask(url, jsonParStr, callback);

		task.setTimeout(60 * 1000);

		(new Thread(task)).start();
		
		return task;
	}

	public void validateOnlinePaymentStatus(long ticketUid, int paymethodCode) {

		handler.sendEmptyMessage(29470);

		String url = ServerConfig.buildUrl(ServerConfig.storeApiUrl, "pos/v1/payment/ValidateOnlinePaymentStatus");

		JSONObject json = new JSONObject();

		try {

			json.put("ticketUid", ticketUid);
			json.put("paymethodCode", paymethodCode);

		} catch (JSONException e) {

			DebugLog.logException(e);
		}

		String jsonParStr = json.toString();

		// The callback keeps url and body so it can re-send the identical request on error.
		PaymentStatusCallback callback = new PaymentStatusCallback(this, url, jsonParStr);

		HttpPostTask task = new HttpPostTask(url, jsonParStr, callback);

		(new Thread(task)).start();
	}

	public void payOnline(long ticketUid, String code, BigDecimal money, int paymethodCode) {

		handler.sendEmptyMessage(29460);

		String url = ServerConfig.buildUrl(ServerConfig.storeApiUrl, "pos/v1/payment/PayOnline/");

		JSONObject json = new JSONObject();

		try {

			json.put("ticketUid", ticketUid);
			json.put("code", code);
			json.put("totalAmount", money.toPlainString());
			json.put("paymethodCode", paymethodCode);

		} catch (JSONException e) {

			DebugLog.logException(e);
		}

		String jsonParStr = json.toString();

		OnlinePayCallback callback = new OnlinePayCallback(this, url, jsonParStr, paymethodCode);

		HttpPostTask task = new HttpPostTask(url, jsonParStr, callback);
		task.setTimeout(120 * 1000);

		(new Thread(task)).start();
	}

	public HttpPostTask pollPayStatus(String localOrderNo) {

		handler.sendEmptyMessage(29490);

		String url = ServerConfig.buildUrl(ServerConfig.storeApiUrl, "pos/v1/QrCodePayment/WaitForUserPaying");

		JSONObject json = new JSONObject();

		try {
			
			json.put("localOrderNo", localOrderNo);
		} catch (JSONException e) {
			
			DebugLog.logException(e);
		}

		String jsonParStr = json.toString();

		PaymentMethodCallback callback = new PaymentMethodCallback(this);

		HttpPostTask task = new HttpPostTask(url, jsonParStr, callback);
		
		task.setTimeout(180 * 1000);

		(new Thread(task)).start();
		
		return task;
	}
}
