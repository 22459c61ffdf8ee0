/*
 * Sends one JSON POST and reports the outcome to a ResponseCallback. The constructor checks
 * connectivity, picks a timeout from GlobalState.netType and adds missing credentials to the body.
 * run() builds a fresh client, posts the body, and maps the HTTP status or any exception to
 * onSuccess or to an onError code. cancel() may be called from another thread and is checked
 * before and after the exchange; setTimeout must be called before run() to take effect.
 */
package cn.valririo.www.net;

import android.os.Build;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.NetworkUtil;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.net2.InputFilters;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostTask implements Runnable {
	
	/**
	 * Used for both the connect and the read timeout. It is 30 s by default, is replaced when
	 * netType is 1, 2 or 3, and a later setTimeout call overrides both.
	 */
	private int timeoutMs = 30 * 1000;
	private String url;
	private String jsonParams;
	/**
	 * Built in execute() on the worker thread and read by cancel(); a cancel that comes before it
	 * exists only sets aborted.
	 */
	private HttpPost request;
	private ResponseCallback callback;
	private boolean aborted = false;
	/**
	 * Set when the constructor found no network and has already called onTimeout.
	 */
	private boolean skipped = false;
	
	public void setTimeout(int milSeconds)
	{
		timeoutMs = milSeconds;
	}

    public HttpPostTask(String _url, String _jsonParStr, ResponseCallback _callback) {
		
		// The offline case is reported synchronously on the constructing thread, and url, body and
		// callback are left unset.
		if (!NetworkUtil.isNetworkConnected()) {
			
			DebugLog.logDebug("XXXXXX not net");
			
			_callback.onTimeout();
			
			skipped = true;
			return;
		}
		
		if(GlobalState.netType == 1) {
			timeoutMs = 150 * 1000;
		}else if(GlobalState.netType == 2) {
			timeoutMs = 90 * 1000;
		}else if(GlobalState.netType == 3) {
			timeoutMs = 60 * 1000;
		}
		
		url = _url;
		jsonParams = _jsonParStr;
		callback = _callback;
		
		DebugLog.logDebug("XXXXXX url = " + _url);
		DebugLog.logDebug("XXXXX jsonParStr = " + jsonParams);
		
		try {
			
			JSONObject json = null;
			
			if(!jsonParams.equals(""))
			{
				json = new JSONObject(jsonParams);
			}
			else
			{
				json = new JSONObject();
			}
			
			// isNull is true for a missing key or a JSON null. If either field is absent, both are
			// overwritten from GlobalState.account, so a body with an account but no password
			// loses its account.
			if(json.isNull("account") || json.isNull("password"))
			{
				json.put("account", GlobalState.account.getAccount());
				json.put("password", GlobalState.account.getPassword());
			}
			
			jsonParams = json.toString();
		}
		catch (JSONException e) {
			DebugLog.logException(e);
		}
	}

    /**
     * Creates a new client on each call, so the connection manager shut down in execute() belongs
     * to this task alone.
     */
    private HttpClient createHttpClient() {
		
		DefaultHttpClient c;
		
		try {
			
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			
			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpConnectionParams.setConnectionTimeout(params, this.timeoutMs);
			HttpConnectionParams.setSoTimeout(params, this.timeoutMs);
			
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			
			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
			
			c = new DefaultHttpClient(ccm, params);
		}
		catch (Exception e) {
			c = new DefaultHttpClient();
		}
		
		return c;
	}
	
	public void cancel() {
		
		aborted = true;
		
		if (request != null) { request.abort(); }
	}

	private void execute() {

		// Returning here, before the try, skips client creation and the finally block.
		if (aborted) { return; }
		
		HttpClient client = createHttpClient();
		
		try {
			
			URL uurl = new URL(url);
			// The multi-argument URI constructor quotes characters that are illegal in each
			// component, so a path /a b becomes /a%20b. The fragment is dropped, and a port of -1
			// means none.
			URI uri = new URI(uurl.getProtocol(), uurl.getUserInfo(), uurl.getHost(), uurl.getPort(), uurl.getPath(), uurl.getQuery(), null);
            request = new HttpPost(uri);
			request.setHeader("apiKey", "YOUR_API_KEY");
			request.addHeader("accept-encoding", "gzip"); // 要求使用gzip
			request.addHeader("Accept", "application/json");
			request.addHeader("Content-Type", "application/json; charset=utf-8");
			request.addHeader("Expect", "100-continue");
			
			String localeInfo;
			
			if (GlobalState.isPhonePos) {
				
				localeInfo = "phonePos_Android_";
			}
			else {
				
				localeInfo = "android_pos_";
			}
			
			localeInfo += AppInfo.getVersionName(ManagerApp.getAppContext()) + ";" + Build.MODEL + ";" + Build.VERSION.RELEASE;
			request.setHeader("user-Agent", localeInfo);
			
			request.setEntity(new StringEntity(jsonParams, "utf-8"));
			
			// A return inside the try still runs finally, so the client is shut down when the task
			// is cancelled here.
			if (aborted) { return; }
			
			HttpResponse response = client.execute(request);
			
			if (aborted) { return; }
			
			int resultCode = response.getStatusLine().getStatusCode();
			
			DebugLog.logDebug("DDDDDD resultCode = " + resultCode);
			
			if(resultCode == HttpStatus.SC_OK) {
				
				DebugLog.logDebug("DDDDDDD length = " + response.getEntity().getContentLength());
				// The body is decompressed only when Content-Encoding names gzip, since a server
				// may ignore the accept-encoding header.
				if (response.getEntity().getContentEncoding() != null && response.getEntity().getContentEncoding().getValue()!=null && response.getEntity().getContentEncoding().getValue().contains("gzip")) {
					DebugLog.logDebug("FFFFF gzip");
					GzipResponseEntity gzipResponseEntity = new GzipResponseEntity(response.getEntity());
					callback.onSuccess(InputFilters.readStream(gzipResponseEntity.getContent()));
				} else {
					DebugLog.logDebug("FFFFF no gzip");
					callback.onSuccess(InputFilters.readStream(response.getEntity().getContent()));
				}
				
			} else {

				// Non-200 bodies are read just for logging; in this branch the callback always
				// gets 97823.
				if (response.getEntity().getContentEncoding() != null && response.getEntity().getContentEncoding().getValue()!=null && response.getEntity().getContentEncoding().getValue().contains("gzip")) {
					DebugLog.logDebug("FFFFF gzip");
					GzipResponseEntity gzipResponseEntity = new GzipResponseEntity(response.getEntity());				
					DebugLog.logDebug("DDDDDD222 error = " + InputFilters.readStream(gzipResponseEntity.getContent()));
				} else {
					DebugLog.logDebug("FFFFF no gzip");
					DebugLog.logDebug("DDDDDD3333 error = " + InputFilters.readStream(response.getEntity().getContent()));
				}
				
				callback.onError(97823);
			}
		}
		catch (ConnectTimeoutException cte) {
			
			callback.onError(97820);
		}
		catch (SocketTimeoutException ste) {
			
			callback.onError(97821);
		}
		catch (IOException e) {
			
			DebugLog.logException(e);
			
			callback.onError(97822);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			
			callback.onError(97822);
		}
		finally {
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	public void run() {

		if (skipped) { return; }
		
		execute();
	}
	
}
