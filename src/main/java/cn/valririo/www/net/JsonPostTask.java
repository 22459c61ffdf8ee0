/*
 * Sends one JSON body by HTTP POST on the thread that runs it and reports the outcome to a
 * ResponseCallback. The constructor does all the preparation. It checks connectivity, picks the
 * timeout from GlobalState.netType and merges the stored account and password into the body. run
 * then calls post only if that check passed. post builds a new Apache HttpClient for each call and
 * sends the body with fixed headers. A 200 reply goes to onSuccess with the decoded body; other
 * statuses and the caught I/O and URI failures go to onError with a numeric code.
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

/**
 * JSON POST任务执行线程。
 */
public class JsonPostTask implements Runnable {
    private String url;
    private String jsonParam;
    /**
     * Used as both the connect timeout and the socket read timeout in createHttpClient. It stays
     * at 30000 ms unless the constructor raises it from netType.
     */
    private int timeoutMs = 30 * 1000;
    private ResponseCallback callback;
    private boolean cancelled = false;
    /**
     * Set only when the network check fails. run then skips post, so the callback hears only the
     * onTimeout that the constructor already fired.
     */
    private boolean precheckFailed = false;//预检查失败

    public JsonPostTask(String url, String jsonParStr, ResponseCallback callback) {
        // When offline, the constructor returns right after onTimeout, so url, jsonParam and
        // callback stay null. That onTimeout runs on the caller's thread, not the worker thread.
        if (!NetworkUtil.isNetworkConnected()) {
            //网络未连接
            callback.onTimeout();
            precheckFailed = true;
            return;
        }

        // A smaller netType gives a longer timeout: 1 gives 150000 ms, 2 gives 90000 ms, 3
        // gives 60000 ms, and any other value keeps 30000 ms.
        if (GlobalState.netType == 1) {
            timeoutMs = 150 * 1000;
        } else if (GlobalState.netType == 2) {
            timeoutMs = 90 * 1000;
        } else if (GlobalState.netType == 3) {
            timeoutMs = 60 * 1000;
        }

        this.url = url;
        this.jsonParam = jsonParStr;
        this.callback = callback;

        DebugLog.logDebug("XXXXXX url = " + url);
        DebugLog.logDebug("XXXXX jsonParStr = " + withoutPassword(jsonParStr));

        // The body is reparsed so that credentials can be merged into it. If the text is not valid
        // JSON, the catch only logs it, and jsonParam keeps the raw text assigned above and is
        // sent without credentials.
        try {
            JSONObject jsonObject;
            // An empty string cannot be parsed as a JSONObject, so it becomes an empty object. For
            // example, getProductsStock passes an empty body, and what is sent holds only account
            // and password.
            if (!jsonParStr.equals("")) {
                jsonObject = new JSONObject(jsonParStr);
            } else {
                jsonObject = new JSONObject();
            }

            // isNull is true for a missing key or a JSON null. If either credential is absent,
            // both are overwritten from GlobalState.account. For example, {"productUid":5} is sent
            // with account and password keys added beside productUid.
            if (jsonObject.isNull("account") || jsonObject.isNull("password")) {
                jsonObject.put("account", GlobalState.account.getAccount());
                jsonObject.put("password", GlobalState.account.getPassword());
            }
            jsonParam = jsonObject.toString();
            DebugLog.logDebug("XXXXX2 jsonParStr = " + withoutPassword(jsonParam));
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
    }

    // 日志中不输出密码
    private static String withoutPassword(String json) {
        try {
            JSONObject copy = new JSONObject(json);
            copy.remove("password");
            return copy.toString();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Builds a client whose connect and read timeouts both equal timeoutMs. It maps http to port
     * 80 and https to port 443 through the library's SSL socket factory, under a thread-safe
     * connection manager. If any step throws, a default client is returned, and it carries none of
     * these parameters.
     */
    private HttpClient createHttpClient() {
        DefaultHttpClient httpClient;
        try {
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
            HttpConnectionParams.setSoTimeout(params, timeoutMs);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", socketFactory, 443));
            ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(params, registry);
            httpClient = new DefaultHttpClient(connManager, params);
        } catch (Exception e) {
            httpClient = new DefaultHttpClient();
        }
        return httpClient;
    }

    private void post() {
        if (cancelled) {
            return;
        }
        HttpClient httpClient = createHttpClient();
        try {
            URL url2 = new URL(url);
            // Rebuilding through the seven-argument URI constructor quotes characters that are
            // illegal in a URI, such as a space in the path or query, which a single-string URI
            // would reject. The fragment is dropped, and a missing port (-1) stays undefined.
            URI uri = new URI(url2.getProtocol(), url2.getUserInfo(), url2.getHost(), url2.getPort(), url2.getPath(), url2.getQuery(), null);
            DebugLog.logDebug("EEEEE:" + uri.getPath());

            HttpPost httpPost = new HttpPost(uri);
            DebugLog.logDebug("DDDDDDDD json = " + withoutPassword(jsonParam));
            httpPost.setHeader("apiKey", "YOUR_API_KEY");
            /**
             * 添加请求头信息
             */
            httpPost.addHeader("accept-encoding", "gzip");
            httpPost.addHeader("Accept", "application/json");
            httpPost.addHeader("Content-Type", "application/json; charset=utf-8");
            httpPost.addHeader("Expect", "100-continue");
            httpPost.setHeader("user-Agent", "android_pos_"
                    + GlobalState.company
                    + ";"
                    + AppInfo.getVersionName(ManagerApp.getAppContext())
                    + ";"
                    + Build.MODEL
                    + ";"
                    + android.os.Build.VERSION.RELEASE);
            StringEntity stringEntity = new StringEntity(jsonParam, "utf-8");
            httpPost.setEntity(stringEntity);
            // Blocks this worker thread until a reply arrives or one of the timeouts set in
            // createHttpClient expires.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (!cancelled) {
                int resultCode = httpResponse.getStatusLine().getStatusCode();
                DebugLog.logDebug("DDDDDD resultCode = " + resultCode);
                // Only status 200 counts as success. The body is read in full and handed to
                // onSuccess as unparsed text.
                if (resultCode == 200) {
                    DebugLog.logDebug("DDDDDDD length = " + httpResponse.getEntity().getContentLength());
                    // The body is wrapped for gzip decoding only when the reply's Content-Encoding
                    // value contains gzip. The accept-encoding header asks for compression but
                    // does not guarantee it.
                    if (httpResponse.getEntity().getContentEncoding() != null && httpResponse.getEntity().getContentEncoding().getValue() != null && httpResponse.getEntity().getContentEncoding().getValue().contains("gzip")) {
                        DebugLog.logDebug("FFFFF gzip");
                        GzipResponseEntity gzipResponseEntity = new GzipResponseEntity(httpResponse.getEntity());
                        String json = InputFilters.readStream(gzipResponseEntity.getContent());
                        callback.onSuccess(json);

                    } else {
                        DebugLog.logDebug("FFFFF no gzip");
                        String json = InputFilters.readStream(httpResponse.getEntity().getContent());
                        callback.onSuccess(json);

                    }

                } else {
                    // For any non-200 status the body is read only to be logged. The callback then
                    // gets code 97823 rather than the HTTP status itself.
                    if (httpResponse.getEntity().getContentEncoding() != null && httpResponse.getEntity().getContentEncoding().getValue() != null && httpResponse.getEntity().getContentEncoding().getValue().contains("gzip")) {
                        DebugLog.logDebug("FFFFF gzip");
                        GzipResponseEntity gzipResponseEntity = new GzipResponseEntity(httpResponse.getEntity());
                        String error = InputFilters.readStream(gzipResponseEntity.getContent());
                        DebugLog.logDebug("DDDDDD000 error = " + error);

                    } else {
                        DebugLog.logDebug("FFFFF no gzip");
                        String error = InputFilters.readStream(httpResponse.getEntity().getContent());
                        DebugLog.logDebug("DDDDDD1111 error = " + error);

                    }
                    callback.onError(97823);
                }
            }
        } catch (ConnectTimeoutException e) {
            //连接超时
            callback.onError(97820);
        } catch (SocketTimeoutException e) {
            //响应超时
            callback.onError(97821);
        } catch (IOException e) {
            // Other I/O failures, including a malformed URL from new URL, report 97822. The two
            // timeout catches above must come first because both exception types extend
            // IOException.
            DebugLog.logException(e);
            callback.onError(97822);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // A URI that cannot be rebuilt also reports 97822, the same code as a general I/O
            // failure.
            callback.onError(97822);
        } finally {
            // Each post owns its own client, so its connection manager is shut down here on every
            // exit path to release its connections.
            httpClient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void run() {
        // Skipped when the constructor already reported onTimeout, so a task never sends both
        // onTimeout and a result from post.
        if (!precheckFailed) {
            post();
        }
    }
}
