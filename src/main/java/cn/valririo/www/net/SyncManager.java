/*
 * Sends the client's requests to its server. Login, area-domain and version-check requests each
 * start a post on a new thread, with a callback object that reports back through the Handler given
 * to the constructor. performSync instead makes a blocking sync POST, stores the returned rows and
 * returns the outcome in an Intent. startSync splits the entity classes into product and other
 * groups and hands both to one SyncTask. The handler field is the shared channel: callbacks read
 * it directly to send their status messages.
 */
package cn.valririo.www.net;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.garravan.valririo.sync.SyncDSL;
import cn.garravan.valririo.sync.SyncDefinition;
import cn.garravan.valririo.sync.SyncDefinitionItem;
import cn.garravan.valririo.sync.SyncDefinitionItemExecuteResult;
import cn.garravan.valririo.sync.SyncService;
import cn.garravan.valririo.sync.entity.Entity;
import cn.garravan.valririo.sync.entity.SyncCashier;
import cn.garravan.valririo.sync.query.Field;
import cn.garravan.valririo.sync.query.QueryStep;
import cn.garravan.valririo.sync.query.SelectResult;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.CashierStore;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Account;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.net2.JsonUtil;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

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

public class SyncManager {
    /**
     * Receives every status Message sent by this class and by the callback objects that are given
     * this manager.
     */
    Handler handler;

    public SyncManager(Handler h) {
        this.handler = h;
    }

    /**
     * Creates an HTTP client with HTTP/1.1, UTF-8 and 2 minute connection and socket timeouts.
     */
    private HttpClient createHttpClient() {
        try {
            // Default SSL factory with standard certificate and hostname checks
            SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();

            // Configure HTTP parameters
            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);  // Use HTTP/1.1
            HttpProtocolParams.setContentCharset(params, "UTF-8");        // UTF-8 charset

            // Set timeout values
            HttpConnectionParams.setConnectionTimeout(params, 120000);  // 2 minutes
            HttpConnectionParams.setSoTimeout(params, 120000);          // 2 minutes

            // Configure scheme registry for HTTP and HTTPS
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sslFactory, 443));

            // Create thread-safe connection manager
            ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(params, registry);

            // The client owns this connection manager, so callers release its connections by
            // shutting down client.getConnectionManager(), as performSync does in its finally
            // block.
            return new DefaultHttpClient(connectionManager, params);
        } catch (Exception e) {
            // Fallback to default HTTP client if setup fails
            return new DefaultHttpClient();
        }
    }

    /**
     * Posts one sync request for all the given entity classes and stores the returned rows. The
     * Intent always holds a boolean "result", plus "resultSize" on a parsed success or "msg" on
     * failure. limitStart and the 2000-row page size are set only on the first definition item.
     */
    public Intent performSync(Account account, List<Class<? extends Entity>> classList, Integer limitStart, boolean isAppSyncOnly) {
        HttpClient client = null;
        JSONObject jObject;
        Gson gson;
        Intent intent = new Intent();
        String errorMsg = "";
        String url = ServerConfig.buildUrl(ServerConfig.apiUrl2, "pos/v1/sync/sync");
        DebugLog.logDebug("DDDDDD url = " + url);
        DebugLog.logDebug("DDDDDD account = " + account.getAccount());
        // One select-all query is built per class, in list order; when results are stored, the
        // server's item ids map back to these positions as itemId - 1.
        QueryStep[] selectCuryts = new QueryStep[classList.size()];
        for (int i = 0; i < classList.size(); i++) {
            Class<? extends Entity> type = classList.get(i);
            DebugLog.logDebug("DDDDDD clazz = " + type.getSimpleName() + ", start = " + limitStart);
            selectCuryts[i] = SyncDSL.select(type).field(Field.field("*"));
        }
        SyncDefinition syncDefinition = SyncService.buildSyncDefinition("android_pos_47", selectCuryts);
        SyncDefinitionItem syncItem = syncDefinition.getSyncDefinitionItems().get(0);
        syncItem.setLimitStart(limitStart);
        syncItem.setLimitSize(2000);
        // Credentials go in the JSON body. The sync definition is serialized with JsonUtil's Gson
        // and parsed again so it nests as an object rather than a string; if that parse fails, the
        // request is sent without a syncDefinition.
        jObject = ServerConfig.toJsonObject(new NamedValue[]{new NamedValue("account", account.getAccount()), new NamedValue("password", account.getPassword())}, 0);
        try {
            jObject.put("syncDefinition", new JSONObject(JsonUtil.getGson().toJson(syncDefinition)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            client = createHttpClient();
            HttpPost httpPost = new HttpPost(url);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
            HttpConnectionParams.setConnectionTimeout(httpParameters, 120000);
            HttpConnectionParams.setSoTimeout(httpParameters, 120000);
            httpPost.setParams(httpParameters);
            httpPost.setHeader("apiKey", "YOUR_API_KEY");
            // gzip is requested, so the reply is decompressed below only when the Content-Encoding
            // header contains gzip; a missing header or value means a plain read.
            httpPost.addHeader("accept-encoding", "gzip");
            httpPost.addHeader("Content-Type", "application/json;charset=utf-8");
            httpPost.setEntity(new StringEntity(jObject.toString(), "utf-8"));
            HttpResponse httpResponse = client.execute(httpPost);
            int status = httpResponse.getStatusLine().getStatusCode();
            String getStr;
            if (status == 200) {
                DebugLog.logDebug("FFFFF HttpStatus.SC_OK");
                if (httpResponse.getEntity().getContentEncoding() == null || httpResponse.getEntity().getContentEncoding().getValue() == null || !httpResponse.getEntity().getContentEncoding().getValue().contains("gzip")) {
                    getStr = InputFilters.readStream(httpResponse.getEntity().getContent());
                } else {
                    getStr = InputFilters.readStream(new GzipResponseEntity(httpResponse.getEntity()).getContent());
                }
                DebugLog.logDebug("FFFFF getStr = " + getStr);
                // A null or empty body counts as success, with no rows stored and no resultSize
                // extra.
                if (getStr == null || getStr.equals("")) {
                    intent.putExtra("result", true);
                    return intent;
                }
                JsonResponse jsonResponse = new JsonResponse(getStr);
                if (jsonResponse.getStatus() == 0) {
                    JSONObject json = jsonResponse.getJson();
                    gson = JsonUtil.getGson();
                    if (json.has("data")) {
                        JSONObject data = json.optJSONObject("data");
                        // Without this array nothing is stored, and control falls through to the
                        // failure path below with the default message.
                        if (data.has("syncDefinitionItemExecuteResults")) {
                            Type listType = new SyncResultListToken(this).getType();
                            List<SyncDefinitionItemExecuteResult> results = gson.fromJson(data.optJSONArray("syncDefinitionItemExecuteResults").toString(), listType);
                            DebugLog.logDebug("XXXXXXXX results.size = " + results.size());
                            try {
                                // Row count of the last result; the page size if there is none
                                int resultSize = 2000;
                                // Each result is persisted under its entity's simple name, and
                                // cashier results also trigger CashierStore.updateAllCashiers().
                                // resultSize ends as the row count of the last result: for
                                // example, results with 2000 and then 350 rows give 350.
                                for (SyncDefinitionItemExecuteResult result : results) {
                                    SelectResult selectResult = result.getResult();
                                    int index = result.getItemId() - 1;
                                    SyncService.persistSelectResult(classList.get(index).getSimpleName(), selectResult);
                                    if (classList.get(index) == SyncCashier.class) {
                                        CashierStore.getInstance().updateAllCashiers();
                                    }
                                    resultSize = selectResult.getRowResults().size();
                                }
                                DebugLog.logDebug("XXXXXX resultSize = " + resultSize);
                                intent.putExtra("resultSize", resultSize);
                                intent.putExtra("result", true);
                                return intent;
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                } else if (jsonResponse.getStatus() == 1) {
                    errorMsg = jsonResponse.getMessage();
                }
            } else {
                DebugLog.logDebug("FFFFF HttpStatus = " + status);
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            errorMsg = UiStrings.httpErrorSyncTimeOut;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            errorMsg = UiStrings.httpErrorSyncTimeOut;
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // Runs on every path, including the early returns, so the client's connections are
            // always closed.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        // Every failure path reaches this point. Unless isAppSyncOnly is set, all local tables are
        // dropped, sync state and progress are cleared, the next query time is pushed far ahead,
        // and the database is re-created and upgraded, so the next sync starts from an empty
        // store.
        if (!isAppSyncOnly) {
            DatabaseManager.dropAllTables();
            AppSettings.resetSyncState();
            AppSettings.clearSyncProgress();
            AppSettings.setNextQueryTime("3099-01-01 00:00:00");
            DatabaseManager.init(ManagerApp.getAppContext());
            DatabaseManager.upgrade();
        }
        if (errorMsg.equals("")) {
            errorMsg = UiStrings.httpErrorSync1 + UiStrings.httpErrorSync2;
        }
        intent.putExtra("result", false);
        intent.putExtra("msg", errorMsg);
        return intent;
    }

    /**
     * Class names are matched case-insensitively against SyncProduct and SyncProductImage, and
     * every other class goes to the second list. Both lists, either of which may be empty, are
     * passed to a single SyncTask run.
     */
    public void startSync(Account account, List<Class<? extends Entity>> classList, boolean isAppSyncOnly) {
        List<Class<? extends Entity>> otherClassList = new ArrayList<>();
        List<Class<? extends Entity>> productClassList = new ArrayList<>();
        for (Class<? extends Entity> clazz : classList) {
            String className = clazz.getSimpleName();
            if (className.equalsIgnoreCase("SyncProduct") || className.equalsIgnoreCase("SyncProductImage")) {
                productClassList.add(clazz);
            } else {
                otherClassList.add(clazz);
            }
        }
        new SyncTask(this, productClassList, account, isAppSyncOnly, otherClassList).execute(new Void[0]);
    }

    public void login(String account, String password, boolean isAppSyncOnly) {
        // A null or empty account or password skips the request and sends 7892 with the
        // account/password error text.
        if (account != null && !account.equals("") && password != null && !password.equals("")) {
            this.handler.sendEmptyMessage(7890);
            String url = ServerConfig.apiUrlOf("auth/pad/sync/");
            DebugLog.logDebug("DDDDDD url = " + url);
            JSONObject jObject = ServerConfig.toJsonObject(new NamedValue[]{new NamedValue("account", account), new NamedValue("password", password)}, 0);
            // The callback keeps the credentials, url and body so it can act on the reply; the
            // 6-second timeout is far shorter than performSync's 2 minutes.
            LoginSyncCallback callback = new LoginSyncCallback(this, account, password, isAppSyncOnly, url, jObject);
            HttpPostTask postTask = new HttpPostTask(url, jObject.toString(), callback);
            postTask.setTimeout(6000);
            new Thread(postTask).start();
            return;
        }
        Message message = new Message();
        message.what = 7892;
        message.obj = UiStrings.httpErrorAccountPassword;
        this.handler.sendMessage(message);
    }

    public void queryAreaDomain(String account) {
        // Code 212121 goes out first; AreaDomainResponseHandler later sends 212122 or 212123 for
        // this request.
        this.handler.sendEmptyMessage(212121);
        // The trimmed account is appended as a query parameter, and the posted body is empty.
        String url = ServerConfig.companyUrl + "valririo-dispatch/dispatch/queryAreaDomainConfig.do?account=" + account.trim();
        ResponseCallback callback = new AreaDomainResponseHandler(this, url);
        new Thread(new JsonPostTask(url, "", callback)).start();
    }

    public void checkVersion() {
        // Code 10 is sent before the request. The body holds edition as android_pos_ plus the
        // company, the client version name and the company. A JSONException is logged, and the
        // body is sent with whatever fields were already set.
        this.handler.sendEmptyMessage(10);
        String url = ServerConfig.apiUrlOf("version/get/");
        DebugLog.logDebug("DDDDDD url = " + url);
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("edition", "android_pos_" + GlobalState.company);
            jObject.put("clientVersion", AppInfo.getVersionName(ManagerApp.getAppContext()));
            jObject.put("company", GlobalState.company);
        } catch (JSONException je) {
            DebugLog.logException(je);
        }
        VersionCallback callback = new VersionCallback(this, url, jObject);
        HttpPostTask postTask = new HttpPostTask(url, jObject.toString(), callback);
        // VersionCallback handles the reply or the timeout after 5 seconds.
        postTask.setTimeout(5000);
        new Thread(postTask).start();
    }
}
