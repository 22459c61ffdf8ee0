/*
 * Holds the server endpoints as mutable static strings that updateDomains overwrites from a
 * server-supplied domain list; buildUrl, apiUrlOf and getOrderUrl read the current values.
 * toJsonObject builds JSON request bodies from name/value pairs.
 */
package cn.valririo.www.net;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.service.hang.SocketSyncClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {

	public static String companyUrl = "http://company.server.example:18080/";
	public static String apiUrl = "https://dev.server.example:18443/valririo-api/api/";
	public static String storeApiUrl = "http://storeapi.server.example:12080/";
	
	/**
	 * Derived once, when the class loads, from the default apiUrl; later changes to apiUrl do not
	 * update it, and ticketAddUrl is likewise built from this initial apiUrl2.
	 */
	public static String apiUrl2 = apiUrl.replace("valririo-api/api", "valririo-api2");
	public static String orderUrl = "http://order.server.example:12080/";// 图片服务器地址
	public static String ticketAddUrl = apiUrl2 + "pos/v1/ticket/add";//小票提交的url

	public static void updateDomains(List<AreaDomainConfig> configs) {
		try {

			// Each entry goes to the first branch that matches, so order matters: the ticket-add
			// check on forapiurl comes before the context-path checks, and "valririo-api" matches
			// only when "valririo-api2" is absent.
			for (AreaDomainConfig config : configs) {
				if (config.getForapiurl().contains("pos/v1/ticket/add")) {
					URL tmpurl = new URL(config.getProtocol(), config.getDomain(), config.getPort(),
							config.getContextpath());
					ticketAddUrl = tmpurl.toString();
					// The path is appended straight after the context path with no separator
					// added, so a context path "/ctx/" gives ".../ctx/pos/v1/ticket/add".
					ticketAddUrl = ticketAddUrl + "pos/v1/ticket/add";
				} else if (config.getContextpath().contains("valririo-api") && !config.getContextpath().contains("valririo-api2")) {
					URL tmpurl = new URL(config.getProtocol(), config.getDomain(), config.getPort(),
							config.getContextpath().replace("/valririo-api/", "/valririo-api/api/"));
					apiUrl = tmpurl.toString();
				} else if (config.getContextpath().contains("storeapi")) {
					URL tmpurl = new URL(config.getProtocol(), config.getDomain(), config.getPort(), "/");
					storeApiUrl = tmpurl.toString();
				} else if (config.getContextpath().contains("valririo-api2")) {
					URL tmpurl = new URL(config.getProtocol(), config.getDomain(), config.getPort(),
							config.getContextpath());
					apiUrl2 = tmpurl.toString();
				} else if (config.getContextpath().contains("storeimage")) {
					URL tmpurl = new URL(config.getProtocol(), config.getDomain(), config.getPort(), "/");
					orderUrl = tmpurl.toString();
				} else if (config.getContextpath().contains("wsBase")) {
                    SocketSyncClient.socketDomain = config.getDomain();
                    SocketSyncClient.socketPort = config.getPort();
                }
			}

		} catch (MalformedURLException e) {
			DebugLog.logException(e);
		}
	}

	public static JSONObject toJsonObject(final NamedValue... params) {
		return toJsonObject(params, 1);
	}

	/**
	 * A null array or a JSONException gives null; an empty array gives an empty object.
	 */
	public static JSONObject toJsonObject(NamedValue[] params, int flag) {
		if (params != null) {
			try {
				JSONObject jsonObj = new JSONObject();
				if (params.length > 0) {
					for (int j = 0; j < params.length; j++) {
						NamedValue pair = params[j];
						jsonObj.put(pair.name, pair.value);
					}
				}
				return jsonObj;
			} catch (JSONException e) {
				DebugLog.logException(e);
			}
		}
		return null;
	}

	public static String buildUrl(String apiPre, String apiPost) {
		if (apiPost != null) {
			String url = null;
			// apiPre must equal the current apiUrl2 or storeApiUrl string; any other value,
			// including apiUrl, gives null.
			if (apiPre.equals(apiUrl2)) {
				url = apiUrl2 + apiPost;
			} else if (apiPre.equals(storeApiUrl)) {
				url = storeApiUrl + apiPost;
			}

			return url;
		}

		return null;
	}
	
	public static String apiUrlOf(String path) {
		if (path != null) {
			return apiUrl + path;
		} else {
			return null;
		}
	}

	public static String getOrderUrl() {
		return orderUrl;
	}
}
