/*
 * Requests user lists and store info on new threads. Each method posts a start code (40 or 340)
 * and POSTs an empty body, which HttpPostTask fills with the stored credentials. The results are
 * left to a callback that uses this loader's gson and handler.
 */
package cn.valririo.www.net;

import android.os.Handler;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.JsonUtil;

import com.google.gson.Gson;

public class UserInfoLoader {

	final Gson gson = JsonUtil.createGson();
	
	Handler handler;
	
	public UserInfoLoader(Handler _handler) {
		
		handler = _handler;
	}

	public void loadUserGroupUsers() {
		
		handler.sendEmptyMessage(40);
		
		String url = ServerConfig.apiUrlOf("auth/pad/usergroups/users/get/");
		
		DebugLog.logDebug("DDDDDD url = " + url);
		
		UserListCallback callback = new UserListCallback(this, url);
		HttpPostTask task = new HttpPostTask(url, "", callback);
		(new Thread(task)).start();
	}

	public void loadStoreInfo() {
		
		handler.sendEmptyMessage(340);
		
		String url = ServerConfig.apiUrlOf("auth/user/get/info/");
		
		DebugLog.logDebug("DDDDDD url = " + url);
		
		StoreInfoCallback callback = new StoreInfoCallback(this, url);
		HttpPostTask task = new HttpPostTask(url, "", callback);
		
		// Overrides the network-type timeout with 5 s.
		task.setTimeout(5 * 1000);
		
		(new Thread(task)).start();
	}
	
}
