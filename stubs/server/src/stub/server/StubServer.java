/*
 * Stand-in for the vendor's servers (test infrastructure, not part of the app). One small program on
 * 127.0.0.1: the HTTP JSON API under valririo-api/api/, valririo-api2/, the store API at /, the
 * dispatch lookup, the image host, and the push socket that SocketSyncClient polls. It keeps its own
 * data, seeded from stubs/server/server-seed.json, and changes it as calls come.
 *
 * In tests: int port = StubServer.start(0); ... StubServer.state(); StubServer.stop();
 * Alone: java -cp <gson.jar> stubs/server/src/stub/server/StubServer.java [httpPort [socketPort [seed]]]
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class StubServer {
    public static final int DEFAULT_HTTP_PORT = 18080;
    public static final int DEFAULT_SOCKET_PORT = 9605;
    private static final String SEED = "server-seed.json";

    private static final Object LOCK = new Object();
    private static final AtomicLong SEQ = new AtomicLong(100000000L);
    private static final List<Socket> DEVICES = new ArrayList<>();
    private static HttpServer http;
    private static ServerSocket push;
    private static volatile boolean running;
    private static JsonObject data;
    private static int httpPort;
    private static int socketPort;

    public static void main(String[] args) throws IOException {
        if (args.length > 2) {
            System.setProperty("stub.seed", args[2]);
        }
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_HTTP_PORT,
                args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_SOCKET_PORT);
        System.out.println("stand-in servers: http://127.0.0.1:" + port + "/valririo-api/api/ , push socket 127.0.0.1:" + socketPort);
    }

    /** Starts HTTP on port (0 = any free port) and the push socket on a free port; returns the HTTP port. */
    public static int start(int port) throws IOException {
        return start(port, 0);
    }

    public static synchronized int start(int port, int pushPort) throws IOException {
        stop();
        synchronized (LOCK) {
            data = loadSeed();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", StubServer::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        httpPort = http.getAddress().getPort();
        push = new ServerSocket(pushPort, 50, InetAddress.getLoopbackAddress());
        socketPort = push.getLocalPort();
        running = true;
        Thread accept = new Thread(StubServer::acceptLoop, "stub-push-accept");
        accept.setDaemon(true);
        accept.start();
        return httpPort;
    }

    public static synchronized void stop() {
        running = false;
        if (http != null) {
            http.stop(0);
            http = null;
        }
        try {
            if (push != null) {
                push.close();
            }
        } catch (IOException ignored) {
        }
        push = null;
        synchronized (LOCK) {
            LOCK.notifyAll();
            for (Socket s : DEVICES) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            DEVICES.clear();
        }
    }

    /** The live data (seed plus everything the calls changed or kept); read it under lock(). */
    public static JsonObject state() {
        return data;
    }

    public static Object lock() {
        return LOCK;
    }

    public static int httpPort() {
        return httpPort;
    }

    public static int socketPort() {
        return socketPort;
    }

    public static String apiUrl() {
        return "http://127.0.0.1:" + httpPort + "/valririo-api/api/";
    }

    public static String rootUrl() {
        return "http://127.0.0.1:" + httpPort + "/";
    }

    /** A web shop order arrives for a store: kept, and pushed to the store's devices. */
    public static void addWebOrder(String account, JsonObject order) {
        synchronized (LOCK) {
            order.addProperty("account", account);
            order.addProperty("state", "pending");
            arr(data, "webOrders").add(order);
            JsonArray orders = new JsonArray();
            orders.add(order);
            JsonObject payload = new JsonObject();
            payload.add("orders", orders);
            queue(account, "NewPendingWebOrder", payload.toString());
        }
    }

    /** Pushes a change to a store's devices as an SdkSync of the given type with the given payload. */
    public static void pushSync(String account, int syncTypeNumber, String payloadJson) {
        synchronized (LOCK) {
            JsonObject sync = new JsonObject();
            sync.addProperty("id", SEQ.incrementAndGet());
            sync.addProperty("uid", SEQ.incrementAndGet());
            sync.addProperty("syncTypeNumber", syncTypeNumber);
            sync.addProperty("json", payloadJson);
            sync.addProperty("datetime", now());
            queue(account, "Sync", sync.toString());
        }
    }

    // ---------------------------------------------------------------- seed and data helpers

    private static JsonObject loadSeed() throws IOException {
        String path = System.getProperty("stub.seed");
        InputStream in = null;
        if (path != null) {
            in = Files.newInputStream(new File(path).toPath());
        } else {
            in = StubServer.class.getClassLoader().getResourceAsStream(SEED);
            if (in == null) {
                in = Files.newInputStream(new File("stubs/server/" + SEED).toPath());
            }
        }
        JsonObject seed;
        try (InputStream is = in) {
            seed = JsonParser.parseString(new String(is.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // each store keeps its own stock: the product rows give it, a store's "stocks" overrides it
        JsonObject stocks = new JsonObject();
        for (JsonElement s : arr(seed, "stores")) {
            JsonObject store = s.getAsJsonObject();
            JsonObject own = new JsonObject();
            for (JsonElement p : table(seed, "SyncProduct")) {
                String uid = str(p.getAsJsonObject(), "uid");
                JsonObject override = store.has("stocks") ? store.getAsJsonObject("stocks") : new JsonObject();
                own.addProperty(uid, override.has(uid) ? str(override, uid) : str(p.getAsJsonObject(), "stock"));
            }
            stocks.add(str(store, "account"), own);
        }
        seed.add("stocks", stocks);
        seed.add("outbox", new JsonObject());
        data = seed;
        for (JsonElement f : arr(seed, "stockFlows")) {
            if (num(f.getAsJsonObject(), "confirmed").signum() == 0) {
                queueFlow(f.getAsJsonObject());
            }
        }
        for (JsonElement o : arr(seed, "webOrders")) {
            if ("pending".equals(str(o.getAsJsonObject(), "state"))) {
                JsonArray orders = new JsonArray();
                orders.add(o);
                JsonObject payload = new JsonObject();
                payload.add("orders", orders);
                queue(str(o.getAsJsonObject(), "account"), "NewPendingWebOrder", payload.toString());
            }
        }
        return seed;
    }

    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static JsonArray table(JsonObject root, String entity) {
        if (!root.has("sync")) {
            root.add("sync", new JsonObject());
        }
        return arr(root.getAsJsonObject("sync"), entity);
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static BigDecimal num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static JsonObject find(JsonArray rows, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : rows) {
            if (e.isJsonObject() && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject stocks(JsonObject store) {
        return data.getAsJsonObject("stocks").getAsJsonObject(str(store, "account"));
    }

    static BigDecimal stockOf(JsonObject store, String productUid) {
        return num(stocks(store), productUid);
    }

    static void addStock(JsonObject store, String productUid, BigDecimal delta) {
        stocks(store).addProperty(productUid, stockOf(store, productUid).add(delta).toPlainString());
    }

    static JsonObject product(String uid) {
        return find(table(data, "SyncProduct"), "uid", uid);
    }

    static JsonObject customerByUid(String uid) {
        return find(arr(data, "customers"), "uid", uid);
    }

    static JsonObject storeByAccount(String account) {
        for (JsonElement e : arr(data, "stores")) {
            if (account != null && account.trim().equalsIgnoreCase(str(e.getAsJsonObject(), "account"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean isMemberPay(String payMethod) {
        for (JsonElement e : arr(data, "memberPayMethods")) {
            if (e.getAsString().equals(payMethod)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- replies

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        JsonArray messages = new JsonArray();
        messages.add(message);
        o.add("messages", messages);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject failWith(String message, String key, String value) {
        JsonObject o = fail(message);
        JsonObject result = new JsonObject();
        result.addProperty(key, value);
        o.add("result", result);
        return o;
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path);
                return;
            }
            JsonObject reply;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                reply = logUpload(type, body);
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                JsonObject req = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                reply = route(path, ex.getRequestURI().getRawQuery(), req);
            }
            send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json;charset=utf-8", fail("服务器错误: " + e).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        String accept = ex.getRequestHeaders().getFirst("accept-encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
                gz.write(bytes);
            }
            bytes = bos.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonObject route(String path, String query, JsonObject req) throws Exception {
        if (path.endsWith("/valririo-dispatch/dispatch/queryAreaDomainConfig.do")) {
            String account = null;
            for (String kv : query == null ? new String[0] : query.split("&")) {
                if (kv.startsWith("account=")) {
                    account = URLDecoder.decode(kv.substring(8), "UTF-8");
                }
            }
            return dispatch(account);
        }
        String op;
        if (path.startsWith("/valririo-api/api/")) {
            op = "A " + path.substring("/valririo-api/api/".length());
        } else if (path.startsWith("/valririo-api2/")) {
            op = "B " + path.substring("/valririo-api2/".length());
        } else {
            op = "C " + path.substring(1);
        }
        if (op.endsWith("/")) {
            op = op.substring(0, op.length() - 1);
        }
        if (op.startsWith("C qr/")) {
            return scanQr(op.substring(5), str(req, "code"));
        }
        synchronized (LOCK) {
            JsonObject store = storeByAccount(str(req, "account"));
            if (store == null && req.has("account")) {
                return fail("账号或密码错误");
            }
            if (store == null) {
                store = arr(data, "stores").get(0).getAsJsonObject();
            } else if (!String.valueOf(str(store, "password")).equals(str(req, "password"))) {
                return fail("账号或密码错误");
            }
            switch (op) {
                case "A user/signin": {
                    JsonObject o = ok();
                    o.addProperty("isMaster", store.get("isMaster").getAsBoolean());
                    return o;
                }
                case "A auth/pad/sync": return firstSync(store);
                case "A version/get": return version(req);
                case "A auth/user/get/info": return storeInfo(store, ok());
                case "A auth/pad/cashier/signin": return cashierSignIn(req);
                case "A auth/pad/cashier/handover": return handover(req);
                case "A auth/pad/usergroups/users/get": return groupUsers(store);
                case "A auth/customer/get": return customerGet(req);
                case "A auth/pad/customer/add": return customerAdd(req);
                case "A auth/customercategories/get": {
                    JsonObject o = ok();
                    o.add("sdkCustomerCategories", arr(data, "customerCategories"));
                    return o;
                }
                case "A auth/pad/customer/recharge": return recharge(req);
                case "A auth/promotioncoupon/validate": return couponValidate(req);
                case "A auth/promotioncouponcode/use": return couponUse(req);
                case "A auth/promotioncouponcode/add": return couponAdd(req);
                case "A auth/product/get/stock": {
                    if (product(str(req, "productUid")) == null) {
                        return fail("商品不存在");
                    }
                    JsonObject o = ok();
                    o.addProperty("stock", stockOf(store, str(req, "productUid")).toPlainString());
                    return o;
                }
                case "A auth/pad/products/get/stock": return productStocks(store);
                case "A auth/pad/stockflows/in": return stockFlowOut(store, req);
                case "A auth/productrequest/add": return productRequest(store, req);
                case "A auth/pad/stocktaking/add": return stockTaking(store, req);
                case "A auth/pad/sync/update/confirmed": return flowConfirm(store, req);
                case "B pos/v1/sync/sync": return bulkSync(store, req);
                case "B pos/v1/customer/queryCustomerPage": return customerSearch(req);
                case "B pos/v1/passproduct/buyPassProduct": return passBuy(req);
                case "B pos/v1/passproduct/deleteCustomerPassProduct": return passDelete(req);
                case "B pos/v1/passProduct/queryCardAvailableTimes": return passList(req);
                case "B pos/v1/product/queryProduceConfig": {
                    JsonObject o = ok();
                    o.add("data", arr(data, "produceConfigs"));
                    return o;
                }
                case "B pos/v1/product/produce": return produce(store, req);
                case "B pos/v1/ticket/add": return ticketAdd(store, req);
                case "C pos/v1/customer/validateqrcode": {
                    JsonObject c = find(arr(data, "customers"), "qrCode", str(req, "qrCodeData"));
                    return c == null ? fail("会员码无效") : okResult("customerNumber", str(c, "number"));
                }
                case "C pos/v1/customer/RechargeOnline": return rechargeOnline(req);
                case "C pos/v1/payment/PayOnline": return payOnline(req);
                case "C pos/v1/payment/ValidateOnlinePaymentStatus": return payStatus(req);
                case "C pos/v1/payment/refund": return payRefund(req);
                case "C pos/v1/QrCodePayment/Generate": return qrGenerate(req);
                case "C pos/v1/QrCodePayment/WaitForUserPaying": return qrWait(req);
                case "C pos/v1/ExternalOrder/ValidatePaymentStatus": return qrStatus(req);
                case "C pos/v1/order/ship": return webOrder(req, "shipped");
                case "C pos/v1/order/cancel": return webOrder(req, "canceled");
                case "C pos/v1/order/complete": return webOrder(req, "completed");
                default: return fail("接口不存在: " + path);
            }
        }
    }

    static JsonObject okResult(String key, String value) {
        JsonObject o = ok();
        JsonObject result = new JsonObject();
        result.addProperty(key, value);
        o.add("result", result);
        return o;
    }

    private static void get(HttpExchange ex, String path) throws IOException {
        String rel = path.startsWith("/") ? path.substring(1) : path;
        JsonObject image;
        synchronized (LOCK) {
            image = find(table(data, "SyncProductImage"), "path", rel);
            if (image == null) {
                image = find(table(data, "SyncProductImage"), "path", path);
            }
        }
        if (rel.startsWith("qr/")) {
            String reply = scanQr(rel.substring(3), null).toString();
            send(ex, 200, "application/json;charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (image == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // the picture file the image host holds for that path (stubs/server/<path>)
        byte[] bytes = Files.readAllBytes(new File("stubs/server", rel).toPath());
        send(ex, 200, rel.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
    }

    // ---------------------------------------------------------------- account, store, cashiers

    private static JsonObject dispatch(String account) {
        synchronized (LOCK) {
            if (storeByAccount(account) == null) {
                return fail("账号不存在");
            }
        }
        JsonArray list = new JsonArray();
        String[][] entries = {{"/valririo-api/", "valririo-api"}, {"/valririo-api2/", "valririo-api2"},
                {"/storeapi/", "storeapi"}, {"/storeimage/", "storeimage"}, {"/wsBase/", "wsBase"}};
        int id = 1;
        for (String[] e : entries) {
            JsonObject c = new JsonObject();
            c.addProperty("id", id++);
            c.addProperty("areaid", 1);
            c.addProperty("protocol", "http");
            c.addProperty("domain", "127.0.0.1");
            c.addProperty("port", e[1].equals("wsBase") ? socketPort : httpPort);
            c.addProperty("contextpath", e[0]);
            c.addProperty("forapiurl", e[1]);
            list.add(c);
        }
        JsonObject o = ok();
        o.add("data", list);
        return o;
    }

    private static JsonObject storeInfo(JsonObject store, JsonObject into) {
        for (String k : new String[]{"id", "account", "password", "email", "address", "tel", "company", "industry", "ip", "vip",
                "createdDatetime", "enable", "isUserGroupParent"}) {
            if (store.has(k)) {
                into.add(k, store.get(k));
            }
        }
        return into;
    }

    private static JsonObject groupUsers(JsonObject store) {
        JsonArray users = new JsonArray();
        for (JsonElement e : arr(data, "stores")) {
            if (e != store) {
                JsonObject u = storeInfo(e.getAsJsonObject(), new JsonObject());
                u.remove("password");
                users.add(u);
            }
        }
        JsonObject o = ok();
        o.add("users", users);
        return o;
    }

    private static JsonObject version(JsonObject req) {
        JsonObject v = data.getAsJsonObject("version");
        JsonObject o = ok();
        if (v != null && compareVersions(str(v, "number"), str(req, "clientVersion")) > 0) {
            o.add("sdkVersion", v);
        }
        return o;
    }

    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\D+");
        String[] y = String.valueOf(b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    private static JsonObject cashierSignIn(JsonObject req) {
        JsonObject c = find(table(data, "SyncCashier"), "jobNumber", str(req, "cashierJobNumber"));
        if (c == null || !"1".equals(str(c, "enable")) || !String.valueOf(str(c, "password")).equals(str(req, "cashierPassword"))) {
            return fail("收银员工号或密码错误");
        }
        JsonObject login = new JsonObject();
        login.addProperty("cashierUid", str(c, "uid"));
        login.addProperty("edition", str(req, "edition"));
        login.addProperty("loginDatetime", str(req, "loginDatetime"));
        arr(data, "cashierLogins").add(login);
        return ok();
    }

    private static JsonObject handover(JsonObject req) {
        String cashierUid = str(req, "cashierUid");
        if (find(table(data, "SyncCashier"), "uid", cashierUid) == null) {
            return fail("收银员不存在");
        }
        JsonObject h = req.deepCopy();
        h.remove("password");
        int count = 0;
        for (JsonElement t : arr(data, "tickets")) {
            if (cashierUid.equals(str(t.getAsJsonObject(), "cashierUid"))) {
                count++;
            }
        }
        h.addProperty("ticketCount", count);
        arr(data, "handovers").add(h);
        return ok();
    }

    // ---------------------------------------------------------------- bulk sync and login sync

    private static JsonArray rowsOf(JsonObject store, String entity) {
        if (entity.equals("SyncCustomer")) {
            return arr(data, "customers");
        }
        if (entity.equals("SyncUser")) {
            JsonArray one = new JsonArray();
            one.add(storeInfo(store, new JsonObject()));
            return one;
        }
        JsonArray rows = table(data, entity);
        if (!entity.equals("SyncProduct")) {
            return rows;
        }
        JsonArray withStock = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("stock", stockOf(store, str(p, "uid")).toPlainString());
            withStock.add(p);
        }
        return withStock;
    }

    private static JsonObject bulkSync(JsonObject store, JsonObject req) {
        JsonObject def = req.getAsJsonObject("syncDefinition");
        if (def == null) {
            return fail("同步定义为空");
        }
        JsonArray results = new JsonArray();
        for (JsonElement ie : arr(def, "syncDefinitionItems")) {
            JsonObject item = ie.getAsJsonObject();
            if (!"select".equalsIgnoreCase(str(item, "actionName"))) {
                return fail("不支持的同步操作: " + str(item, "actionName"));
            }
            JsonArray rows = rowsOf(store, str(item, "entityName"));
            int from = item.has("limitStart") && !item.get("limitStart").isJsonNull() ? item.get("limitStart").getAsInt() : 0;
            int size = item.has("limitSize") && !item.get("limitSize").isJsonNull() ? item.get("limitSize").getAsInt() : Integer.MAX_VALUE;
            List<JsonObject> page = new ArrayList<>();
            for (int i = from; i < rows.size() && page.size() < size; i++) {
                page.add(rows.get(i).getAsJsonObject());
            }
            Set<String> names = new LinkedHashSet<>();
            for (JsonObject r : page) {
                names.addAll(r.keySet());
            }
            JsonArray fields = new JsonArray();
            for (String n : names) {
                JsonObject f = new JsonObject();
                f.addProperty("name", n);
                fields.add(f);
            }
            JsonArray rowResults = new JsonArray();
            for (JsonObject r : page) {
                JsonArray values = new JsonArray();
                for (String n : names) {
                    String v = str(r, n);
                    values.add(v == null ? null : new JsonPrimitive(v));
                }
                JsonObject rr = new JsonObject();
                rr.add("values", values);
                rowResults.add(rr);
            }
            JsonObject result = new JsonObject();
            result.add("fields", fields);
            result.add("rowResults", rowResults);
            JsonObject er = new JsonObject();
            er.add("itemId", item.get("id"));
            er.add("result", result);
            results.add(er);
        }
        JsonObject d = new JsonObject();
        d.add("syncDefinitionItemExecuteResults", results);
        JsonObject o = ok();
        o.add("data", d);
        return o;
    }

    private static JsonObject firstSync(JsonObject store) {
        JsonObject o = ok();
        JsonArray auths = new JsonArray();
        JsonArray cashiers = new JsonArray();
        for (JsonElement ce : table(data, "SyncCashier")) {
            JsonObject c = ce.getAsJsonObject().deepCopy();
            JsonArray own = new JsonArray();
            for (JsonElement ae : table(data, "SyncCashierAuth")) {
                JsonObject a = ae.getAsJsonObject();
                if (str(a, "cashierUid").equals(str(c, "uid"))) {
                    JsonObject sa = a.deepCopy();
                    JsonObject auth = new JsonObject();
                    auth.add("uid", a.get("authUid"));
                    auth.addProperty("name", str(data.getAsJsonObject("auths"), str(a, "authUid")));
                    sa.add("sdkAuth", auth);
                    JsonObject ref = new JsonObject();
                    ref.add("uid", c.get("uid"));
                    sa.add("sdkCashier", ref);
                    own.add(sa);
                    auths.add(sa);
                }
            }
            c.add("sdkCashierAuths", own);
            cashiers.add(c);
        }
        o.add("sdkCashierAuths", auths);
        o.add("sdkCashiers", cashiers);
        String[][] lists = {{"sdkCategories", "SyncCategory"}, {"sdkProducts", "SyncProduct"}, {"sdkProductImages", "SyncProductImage"},
                {"sdkGuiders", "SyncGuider"}, {"sdkPromotionGifts", "SyncPromotionGift"},
                {"sdkPromotionProductDiscounts", "SyncPromotionProductDiscount"},
                {"sdkPromotionProductRedemptions", "SyncPromotionProductRedemption"},
                {"sdkPromotionSecondProductHalfPrices", "SyncPromotionSecondProductHalfPrice"},
                {"sdkPromotionSecondProductHalfPriceGroups", "SyncPromotionSecondProductHalfPriceGroup"},
                {"sdkPromotionComboGroups", "SyncPromotionComboGroup"}, {"sdkPromotionCombos", "SyncPromotionCombo"},
                {"sdkPromotionCashBacks", "SyncPromotionCashBack"}, {"sdkPromotionRules", "SyncPromotionRule"},
                {"sdkPromotionCoupons", "SyncPromotionCoupon"}, {"sdkCategoryOptions", "SyncCategoryOption"},
                {"sdkRestaurantAreas", "SyncRestaurantArea"}, {"sdkRestaurantTables", "SyncRestaurantTable"},
                {"sdkProductAttributes", "SyncProductAttribute"}, {"sdkCaseProductItems", "SyncCaseProductItem"}};
        for (String[] l : lists) {
            o.add(l[0], withRefs(rowsOf(store, l[1])));
        }
        JsonArray options = table(data, "SyncUserOption");
        if (options.size() > 0) {
            o.add("sdkUserOption", options.get(0));
        }
        return o;
    }

    /** Login-sync rows name what they belong to as objects: "productUid": 7 also gives "sdkProduct": {"uid": 7}. */
    private static JsonArray withRefs(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            for (String key : e.getAsJsonObject().keySet()) {
                if (key.endsWith("Uid") && key.length() > 3) {
                    JsonObject ref = new JsonObject();
                    ref.add("uid", row.get(key));
                    row.add("sdk" + Character.toUpperCase(key.charAt(0)) + key.substring(1, key.length() - 3), ref);
                }
            }
            out.add(row);
        }
        return out;
    }

    // ---------------------------------------------------------------- customers

    private static JsonObject sdkCustomer(JsonObject row) {
        JsonObject c = row.deepCopy();
        JsonObject cat = find(arr(data, "customerCategories"), "uid", str(row, "customerCategoryUid"));
        if (cat != null) {
            c.add("sdkCustomerCategory", cat);
        }
        return c;
    }

    private static JsonObject customerGet(JsonObject req) {
        JsonObject c = find(arr(data, "customers"), "number", str(req, "number"));
        if (c == null) {
            return fail("会员不存在");
        }
        JsonObject o = ok();
        o.add("sdkCustomer", sdkCustomer(c));
        return o;
    }

    private static JsonObject customerSearch(JsonObject req) {
        String key = str(req, "number");
        JsonArray hits = new JsonArray();
        for (JsonElement e : arr(data, "customers")) {
            JsonObject c = e.getAsJsonObject();
            String name = str(c, "name");
            if (key != null && !key.isEmpty() && (key.equals(str(c, "number")) || key.equals(str(c, "tel"))
                    || (name != null && name.contains(key)))) {
                hits.add(sdkCustomer(c));
            }
        }
        if (hits.size() == 0) {
            return fail("没有找到会员");
        }
        JsonObject d = new JsonObject();
        d.add("sdkCustomers", hits);
        JsonObject o = ok();
        o.add("data", d);
        return o;
    }

    private static JsonObject customerAdd(JsonObject req) {
        JsonObject in = req.getAsJsonObject("sdkCustomer");
        String number = in == null ? null : str(in, "number");
        if (number == null || number.trim().isEmpty()) {
            return fail("会员号不能为空");
        }
        if (find(arr(data, "customers"), "number", number) != null) {
            return fail("会员号已存在");
        }
        JsonObject row = new JsonObject();
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                row.add(e.getKey(), e.getValue());
            }
        }
        if (num(row, "uid").signum() == 0) {
            row.addProperty("uid", SEQ.incrementAndGet());
        }
        if (in.has("sdkCustomerCategory") && in.get("sdkCustomerCategory").isJsonObject()) {
            row.addProperty("customerCategoryUid", str(in.getAsJsonObject("sdkCustomerCategory"), "uid"));
        }
        JsonObject cat = find(arr(data, "customerCategories"), "uid", str(row, "customerCategoryUid"));
        if (str(row, "discount") == null) {
            row.addProperty("discount", cat == null ? "100" : str(cat, "discount"));
        }
        row.addProperty("money", num(row, "money").toPlainString());
        row.addProperty("point", num(row, "point").toPlainString());
        if (!row.has("enable")) {
            row.addProperty("enable", 1);
        }
        if (str(row, "createdDate") == null) {
            row.addProperty("createdDate", now());
        }
        arr(data, "customers").add(row);
        return ok();
    }

    private static JsonObject recharge(JsonObject req) {
        JsonObject c = customerByUid(str(req, "customerUid"));
        if (c == null) {
            return fail("会员不存在");
        }
        BigDecimal money = num(req, "rechargeMoney");
        BigDecimal gift = num(req, "giftMoney");
        if (money.signum() <= 0 || gift.signum() < 0) {
            return fail("充值金额无效");
        }
        c.addProperty("money", num(c, "money").add(money).add(gift).toPlainString());
        JsonObject r = req.deepCopy();
        r.remove("password");
        r.addProperty("balance", str(c, "money"));
        arr(data, "recharges").add(r);
        return ok();
    }

    // ---------------------------------------------------------------- online payments (payer wallets)

    /** Takes amount from the wallet of the scanned code; null when paid, else the reason. */
    static String walletPay(String code, BigDecimal amount) {
        JsonObject w = find(arr(data, "wallets"), "code", code == null ? null : code.trim());
        if (w == null) {
            return "付款码无效";
        }
        if (num(w, "balance").compareTo(amount) < 0) {
            return "付款账户余额不足";
        }
        w.addProperty("balance", num(w, "balance").subtract(amount).toPlainString());
        return null;
    }

    static boolean walletConfirms(String code) {
        JsonObject w = find(arr(data, "wallets"), "code", code == null ? null : code.trim());
        return w != null && w.has("confirm") && w.get("confirm").getAsBoolean();
    }

    private static JsonObject rechargeOnline(JsonObject req) {
        JsonArray pending = arr(data, "onlineRecharges");
        JsonObject p = find(pending, "uid", str(req, "uid"));
        if (p != null && "paid".equals(str(p, "state"))) {
            return ok();
        }
        if (customerByUid(str(req, "customerUid")) == null) {
            return fail("会员不存在");
        }
        if (p == null && walletConfirms(str(req, "code"))) {
            p = req.deepCopy();
            p.remove("password");
            p.addProperty("state", "paying");
            pending.add(p);
            return failWith("用户支付中", "errorCode", "USERPAYING");
        }
        String err = walletPay(str(req, "code"), num(req, "rechargeMoney"));
        if (err != null) {
            return fail(err);
        }
        if (p == null) {
            p = req.deepCopy();
            p.remove("password");
            pending.add(p);
        }
        p.addProperty("state", "paid");
        return recharge(req);
    }

    private static JsonObject payment(String ticketUid, String paymethodCode) {
        for (JsonElement e : arr(data, "onlinePayments")) {
            JsonObject p = e.getAsJsonObject();
            if (String.valueOf(ticketUid).equals(str(p, "ticketUid")) && String.valueOf(paymethodCode).equals(str(p, "paymethodCode"))) {
                return p;
            }
        }
        return null;
    }

    private static JsonObject payOnline(JsonObject req) {
        JsonObject p = payment(str(req, "ticketUid"), str(req, "paymethodCode"));
        if (p != null && "paid".equals(str(p, "state"))) {
            return ok();
        }
        BigDecimal amount = num(req, "totalAmount");
        if (amount.signum() <= 0) {
            return fail("支付金额无效");
        }
        if (p == null && walletConfirms(str(req, "code"))) {
            p = req.deepCopy();
            p.remove("password");
            p.addProperty("state", "paying");
            arr(data, "onlinePayments").add(p);
            return failWith("用户支付中", "errorCode", "USERPAYING");
        }
        String err = walletPay(str(req, "code"), amount);
        if (err != null) {
            return fail(err);
        }
        if (p == null) {
            p = req.deepCopy();
            p.remove("password");
            arr(data, "onlinePayments").add(p);
        }
        p.addProperty("state", "paid");
        return ok();
    }

    private static JsonObject payStatus(JsonObject req) {
        JsonObject p = payment(str(req, "ticketUid"), str(req, "paymethodCode"));
        if (p == null) {
            return fail("没有支付记录");
        }
        if ("paying".equals(str(p, "state"))) {
            // the payer has confirmed on the phone by now
            p.addProperty("state", walletPay(str(p, "code"), num(p, "totalAmount")) == null ? "paid" : "failed");
        }
        JsonObject result = new JsonObject();
        result.addProperty("isOnlinePaymentCompleted", "paid".equals(str(p, "state")) ? 1 : 0);
        JsonObject o = ok();
        o.add("result", result);
        return o;
    }

    private static JsonObject payRefund(JsonObject req) {
        JsonObject p = payment(str(req, "ticketUid"), str(req, "paymethodCode"));
        if (p == null || !"paid".equals(str(p, "state"))) {
            return fail("没有可退款的支付");
        }
        BigDecimal amount = num(req, "totalAmount");
        if (amount.compareTo(num(p, "totalAmount")) > 0) {
            return fail("退款金额超过支付金额");
        }
        JsonObject w = find(arr(data, "wallets"), "code", str(p, "code"));
        if (w != null) {
            w.addProperty("balance", num(w, "balance").add(amount).toPlainString());
        }
        p.addProperty("state", "refunded");
        return ok();
    }

    private static JsonObject qrGenerate(JsonObject req) {
        BigDecimal amount = num(req, "totalAmount");
        if (amount.signum() <= 0) {
            return fail("支付金额无效");
        }
        String no = "Q" + SEQ.incrementAndGet();
        JsonObject order = new JsonObject();
        order.addProperty("localOrderNo", no);
        order.addProperty("ticketUid", str(req, "ticketUid"));
        order.addProperty("totalAmount", amount.toPlainString());
        JsonArray codes = new JsonArray();
        JsonArray methods = arr(req, "paymethods");
        for (int i = 0; i < methods.size(); i++) {
            JsonObject q = new JsonObject();
            q.addProperty("paymethod", methods.get(i).getAsString());
            q.addProperty("qrCodeData", rootUrl() + "qr/" + no + "/" + i);
            codes.add(q);
        }
        order.add("paymethods", methods);
        arr(data, "qrOrders").add(order);
        JsonObject result = new JsonObject();
        result.addProperty("localOrderNo", no);
        result.add("sdkQrCodeDatas", codes);
        JsonObject o = ok();
        o.add("result", result);
        return o;
    }

    /** The payer's phone opened a generated QR code ("<localOrderNo>/<method index>"), paying from wallet code or at once. */
    private static JsonObject scanQr(String ref, String code) {
        synchronized (LOCK) {
            String[] parts = ref.split("/");
            JsonObject order = find(arr(data, "qrOrders"), "localOrderNo", parts[0]);
            if (order == null || parts.length < 2) {
                return fail("订单不存在");
            }
            if (str(order, "paidBy") != null) {
                return fail("订单已支付");
            }
            if (code != null) {
                String err = walletPay(code, num(order, "totalAmount"));
                if (err != null) {
                    return fail(err);
                }
            }
            order.addProperty("paidBy", order.getAsJsonArray("paymethods").get(Integer.parseInt(parts[1])).getAsString());
            LOCK.notifyAll();
            return ok();
        }
    }

    private static JsonObject qrWait(JsonObject req) throws InterruptedException {
        JsonObject order = find(arr(data, "qrOrders"), "localOrderNo", str(req, "localOrderNo"));
        if (order == null) {
            return fail("订单不存在");
        }
        // counted waits, not clock time: under Robolectric the clock of instrumented code stands still
        for (int i = 0; i < 60 && str(order, "paidBy") == null && running; i++) {
            LOCK.wait(1000);
        }
        return str(order, "paidBy") == null ? fail("等待用户支付超时") : okResult("paymethod", str(order, "paidBy"));
    }

    private static JsonObject qrStatus(JsonObject req) {
        JsonArray status = new JsonArray();
        for (JsonElement e : arr(req, "orders")) {
            JsonObject q = e.getAsJsonObject();
            JsonObject order = find(arr(data, "qrOrders"), "localOrderNo", str(q, "localOrderNo"));
            JsonObject s = new JsonObject();
            s.addProperty("localOrderNo", str(q, "localOrderNo"));
            s.addProperty("paymethod", str(q, "paymethod"));
            s.addProperty("quantity", order != null && str(q, "paymethod") != null && str(q, "paymethod").equals(str(order, "paidBy")) ? 1 : 0);
            status.add(s);
        }
        JsonObject result = new JsonObject();
        result.add("orderStatus", status);
        JsonObject o = ok();
        o.add("result", result);
        return o;
    }

    // ---------------------------------------------------------------- coupons and pass products

    private static JsonObject couponValidate(JsonObject req) {
        JsonObject code = find(arr(data, "couponCodes"), "code", str(req, "code"));
        if (code == null) {
            return fail("优惠券不存在");
        }
        if (num(code, "used").signum() != 0) {
            return fail("优惠券已使用");
        }
        JsonObject coupon = find(table(data, "SyncPromotionCoupon"), "uid", str(code, "promotionCouponUid"));
        String today = now();
        if (coupon == null || !"1".equals(str(coupon, "enable")) || today.compareTo(str(coupon, "startDate")) < 0
                || today.compareTo(str(coupon, "endDate")) > 0) {
            return fail("优惠券已失效");
        }
        JsonObject o = ok();
        o.add("sdkPromotionCoupon", coupon);
        return o;
    }

    private static JsonObject couponUse(JsonObject req) {
        JsonObject v = couponValidate(req);
        if (!"success".equals(str(v, "status"))) {
            return v;
        }
        JsonObject code = find(arr(data, "couponCodes"), "code", str(req, "code"));
        code.addProperty("used", 1);
        code.addProperty("customerUid", str(req, "customerUid"));
        code.addProperty("ticketUid", str(req, "ticketUid"));
        code.addProperty("usedDatetime", now());
        return ok();
    }

    /** A code that a sale issued: kept unused, so that a later sale may take it. */
    private static JsonObject couponAdd(JsonObject req) {
        if (find(arr(data, "couponCodes"), "code", str(req, "code")) == null) {
            JsonObject code = new JsonObject();
            code.addProperty("code", str(req, "code"));
            code.addProperty("promotionCouponUid", str(req, "promotionCouponUid"));
            code.addProperty("used", 0);
            arr(data, "couponCodes").add(code);
        }
        return ok();
    }

    private static JsonObject passBuy(JsonObject req) {
        JsonArray owned = table(data, "SyncCustomerPassProduct");
        if (find(owned, "uid", str(req, "uid")) != null) {
            return ok();
        }
        JsonObject c = customerByUid(str(req, "customerUid"));
        if (c == null) {
            return fail("会员不存在");
        }
        JsonObject pp = find(table(data, "SyncPassProduct"), "uid", str(req, "passProductUid"));
        if (pp == null || !"1".equals(str(pp, "enable"))) {
            return fail("次卡不存在");
        }
        if (isMemberPay(str(req, "payMethod"))) {
            if (num(c, "money").compareTo(num(pp, "price")) < 0) {
                return fail("会员余额不足");
            }
            c.addProperty("money", num(c, "money").subtract(num(pp, "price")).toPlainString());
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", str(req, "uid") == null ? String.valueOf(SEQ.incrementAndGet()) : str(req, "uid"));
        row.addProperty("userId", 1);
        row.addProperty("chargeUserId", 1);
        row.addProperty("customerUid", str(c, "uid"));
        row.addProperty("passProductUid", str(pp, "uid"));
        row.addProperty("passProductId", table(data, "SyncPassProduct").size());
        row.addProperty("availableTimes", num(pp, "times").intValue());
        row.addProperty("buyDate", now());
        row.addProperty("expireDate", "2099-12-31 00:00:00");
        row.addProperty("enable", 1);
        row.addProperty("cashierUId", str(req, "cashierUid"));
        row.addProperty("guiderUid", 0);
        row.addProperty("passProductCreateUserId", 1);
        row.addProperty("payMethod", str(req, "payMethod"));
        owned.add(row);
        return ok();
    }

    private static JsonObject passDelete(JsonObject req) {
        JsonObject row = find(table(data, "SyncCustomerPassProduct"), "uid", str(req, "customerPassProductUid"));
        if (row == null || !String.valueOf(str(req, "customerUid")).equals(str(row, "customerUid")) || !"1".equals(str(row, "enable"))) {
            return fail("次卡不存在");
        }
        row.addProperty("enable", 0);
        row.addProperty("delCashierUid", str(req, "delCashierUid"));
        row.addProperty("delDate", str(req, "delDate"));
        return ok();
    }

    private static JsonObject passList(JsonObject req) {
        if (customerByUid(str(req, "customerUid")) == null) {
            return fail("会员不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : table(data, "SyncCustomerPassProduct")) {
            JsonObject r = e.getAsJsonObject();
            if (String.valueOf(str(req, "customerUid")).equals(str(r, "customerUid")) && "1".equals(str(r, "enable"))
                    && num(r, "availableTimes").signum() > 0) {
                list.add(r);
            }
        }
        JsonObject o = ok();
        o.add("data", list);
        return o;
    }

    // ---------------------------------------------------------------- stock

    private static JsonObject productStocks(JsonObject store) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : stocks(store).entrySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("productUid", new BigDecimal(e.getKey()));
            s.addProperty("stock", new BigDecimal(e.getValue().getAsString()));
            list.add(s);
        }
        JsonObject o = ok();
        o.add("productStocks", list);
        return o;
    }

    private static JsonObject stockTaking(JsonObject store, JsonObject req) {
        JsonObject st = req.getAsJsonObject("sdkStockTaking");
        JsonArray items = st == null ? new JsonArray() : arr(st, "sdkStockTakingItems");
        if (items.size() == 0) {
            return fail("盘点商品为空");
        }
        for (JsonElement e : items) {
            if (product(str(e.getAsJsonObject(), "productUid")) == null) {
                return fail("商品不存在");
            }
        }
        for (JsonElement e : items) {
            stocks(store).addProperty(str(e.getAsJsonObject(), "productUid"), num(e.getAsJsonObject(), "newStock").toPlainString());
        }
        JsonObject record = st.deepCopy();
        record.addProperty("account", str(store, "account"));
        arr(data, "stockTakings").add(record);
        return ok();
    }

    private static JsonObject productRequest(JsonObject store, JsonObject req) {
        JsonArray items = arr(req, "sdkProductRequestItems");
        if (items.size() == 0) {
            return fail("要货商品为空");
        }
        JsonObject record = new JsonObject();
        record.addProperty("account", str(store, "account"));
        record.addProperty("remarks", str(req, "remarks"));
        record.add("items", items);
        record.addProperty("datetime", now());
        arr(data, "productRequests").add(record);
        return ok();
    }

    private static JsonObject produce(JsonObject store, JsonObject req) {
        JsonArray items = arr(req, "produceItems");
        if (items.size() == 0) {
            return fail("生产商品为空");
        }
        for (JsonElement e : items) {
            // an item names its SdkSemiFinishedProduct (the produce config) by that record's uid
            if (find(arr(data, "produceConfigs"), "uid", str(e.getAsJsonObject(), "semiFinishedProductUid")) == null) {
                return fail("没有生产配置");
            }
        }
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            JsonObject conf = find(arr(data, "produceConfigs"), "uid", str(it, "semiFinishedProductUid"));
            BigDecimal qty = num(it, "quantity");
            addStock(store, str(conf, "semiFinishedProductUid"), qty.negate());
            addStock(store, str(conf, "finishedProductUid"), qty.multiply(num(conf, "finishedProductQuantity")));
            arr(data, "produces").add(it);
        }
        return ok();
    }

    /** A store sends goods to another store: its stock goes down, the other store is told and must confirm. */
    private static JsonObject stockFlowOut(JsonObject store, JsonObject req) {
        JsonObject toUser = req.has("toSdkUser") && req.get("toSdkUser").isJsonObject() ? req.getAsJsonObject("toSdkUser") : null;
        JsonObject to = toUser == null ? null : storeByAccount(str(toUser, "account"));
        if (to == null && toUser != null) {
            to = find(arr(data, "stores"), "id", str(toUser, "id"));
        }
        if (to == null || to == store) {
            return fail("调入门店不存在");
        }
        JsonArray items = arr(req, "stockFlowsInItems");
        if (items.size() == 0) {
            return fail("调拨商品为空");
        }
        JsonArray flowItems = new JsonArray();
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            if (product(str(it, "productUid")) == null) {
                return fail("商品不存在");
            }
            JsonObject fi = new JsonObject();
            fi.addProperty("productUid", str(it, "productUid"));
            fi.addProperty("updateStock", num(it, "updateStock").toPlainString());
            fi.addProperty("remarks", "");
            fi.addProperty("updateUnitName", str(it, "productUnitName"));
            flowItems.add(fi);
        }
        for (JsonElement e : flowItems) {
            addStock(store, str(e.getAsJsonObject(), "productUid"), num(e.getAsJsonObject(), "updateStock").negate());
        }
        JsonObject flow = new JsonObject();
        flow.addProperty("uid", SEQ.incrementAndGet());
        flow.addProperty("stockFlowId", arr(data, "stockFlows").size() + 1);
        flow.addProperty("syncTypeNumber", 12);
        flow.addProperty("fromAccount", str(store, "account"));
        flow.addProperty("toAccount", str(to, "account"));
        flow.addProperty("paid", num(req, "paid").toPlainString());
        flow.addProperty("confirmed", 0);
        flow.addProperty("remarks", str(store, "company") + "调出");
        flow.addProperty("datetime", now());
        flow.add("items", flowItems);
        arr(data, "stockFlows").add(flow);
        if (req.has("confirmationRequired") && !req.get("confirmationRequired").getAsBoolean()) {
            applyFlow(flow, 1);
        } else {
            queueFlow(flow);
        }
        JsonObject o = ok();
        o.addProperty("stockFlowUid", str(flow, "uid"));
        return o;
    }

    private static void applyFlow(JsonObject flow, int confirmed) {
        JsonObject target = storeByAccount(str(flow, confirmed == 1 ? "toAccount" : "fromAccount"));
        for (JsonElement e : arr(flow, "items")) {
            addStock(target, str(e.getAsJsonObject(), "productUid"), num(e.getAsJsonObject(), "updateStock"));
        }
        flow.addProperty("confirmed", confirmed);
        flow.addProperty("confirmedDatetime", now());
    }

    private static JsonObject flowConfirm(JsonObject store, JsonObject req) {
        JsonObject sync = req.getAsJsonObject("sdkSync");
        JsonObject flow = sync == null ? null : find(arr(data, "stockFlows"), "uid", str(sync, "uid"));
        if (flow == null || !str(store, "account").equalsIgnoreCase(str(flow, "toAccount"))) {
            return fail("调拨单不存在");
        }
        if (num(flow, "confirmed").signum() != 0) {
            return fail("该调拨单已处理");
        }
        int confirmed = num(sync, "confirmed").intValue();
        if (confirmed != 1 && confirmed != 2) {
            return fail("确认状态无效");
        }
        applyFlow(flow, confirmed);
        flow.addProperty("confirmRemarks", str(sync, "remarks"));
        return ok();
    }

    // ---------------------------------------------------------------- tickets

    private static JsonObject ticketAdd(JsonObject store, JsonObject req) {
        List<JsonObject> tickets = new ArrayList<>();
        if (req.has("ticketItems")) {
            tickets.add(req);
        }
        for (Map.Entry<String, JsonElement> e : req.entrySet()) {
            if (e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has("ticketItems")) {
                tickets.add(e.getValue().getAsJsonObject());
            } else if (e.getValue().isJsonArray()) {
                for (JsonElement t : e.getValue().getAsJsonArray()) {
                    if (t.isJsonObject() && t.getAsJsonObject().has("ticketItems")) {
                        tickets.add(t.getAsJsonObject());
                    }
                }
            }
        }
        if (tickets.isEmpty()) {
            return fail("小票为空");
        }
        // check every ticket before any change, so a refused upload changes nothing
        for (JsonObject t : tickets) {
            if (find(arr(data, "tickets"), "uid", str(t, "uid")) != null) {
                continue;
            }
            int sign = back(t) ? -1 : 1;
            JsonObject c = num(t, "customerUid").signum() == 0 ? null : customerByUid(str(t, "customerUid"));
            if (num(t, "customerUid").signum() != 0 && c == null) {
                return fail("会员不存在");
            }
            BigDecimal memberPaid = memberPaid(t);
            if (memberPaid.signum() != 0 && (c == null || (sign > 0 && num(c, "money").compareTo(memberPaid) < 0))) {
                return fail("会员余额不足");
            }
            for (JsonElement ie : arr(t, "ticketItems")) {
                JsonObject cost = ie.getAsJsonObject().has("customerPassProductCost") && ie.getAsJsonObject().get("customerPassProductCost").isJsonObject()
                        ? ie.getAsJsonObject().getAsJsonObject("customerPassProductCost") : null;
                if (cost != null && num(cost, "uid").signum() != 0) {
                    JsonObject owned = find(table(data, "SyncCustomerPassProduct"), "uid", str(cost, "uid"));
                    if (owned == null || (sign > 0 && num(owned, "availableTimes").compareTo(num(cost, "useTime")) < 0)) {
                        return fail("次卡剩余次数不足");
                    }
                }
            }
        }
        for (JsonObject t : tickets) {
            if (find(arr(data, "tickets"), "uid", str(t, "uid")) != null) {
                continue;
            }
            BigDecimal sign = back(t) ? BigDecimal.ONE.negate() : BigDecimal.ONE;
            for (JsonElement ie : arr(t, "ticketItems")) {
                JsonObject it = ie.getAsJsonObject();
                addStock(store, str(it, "productUid"), num(it, "quantity").abs().multiply(sign).negate());
                if (it.has("customerPassProductCost") && it.get("customerPassProductCost").isJsonObject()) {
                    JsonObject cost = it.getAsJsonObject("customerPassProductCost");
                    JsonObject owned = find(table(data, "SyncCustomerPassProduct"), "uid", str(cost, "uid"));
                    if (owned != null) {
                        owned.addProperty("availableTimes", num(owned, "availableTimes").subtract(num(cost, "useTime").multiply(sign)).intValue());
                    }
                }
            }
            BigDecimal memberPaid = memberPaid(t);
            if (memberPaid.signum() != 0) {
                JsonObject c = customerByUid(str(t, "customerUid"));
                c.addProperty("money", num(c, "money").subtract(memberPaid.multiply(sign)).toPlainString());
            }
            JsonObject kept = t.deepCopy();
            kept.remove("password");
            kept.addProperty("account", str(store, "account"));
            kept.addProperty("receivedDatetime", now());
            arr(data, "tickets").add(kept);
        }
        JsonObject o = ok();
        o.addProperty("ticketCount", arr(data, "tickets").size());
        return o;
    }

    static boolean back(JsonObject t) {
        return num(t, "refund").signum() != 0 || num(t, "reversed").signum() != 0;
    }

    static BigDecimal memberPaid(JsonObject t) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement pe : arr(t, "ticketpayments")) {
            if (isMemberPay(str(pe.getAsJsonObject(), "payMethod"))) {
                sum = sum.add(num(pe.getAsJsonObject(), "amount").abs());
            }
        }
        return sum;
    }

    // ---------------------------------------------------------------- web orders and log upload

    private static JsonObject webOrder(JsonObject req, String target) {
        JsonObject order = find(arr(data, "webOrders"), "orderNo", str(req, "orderNo"));
        if (order == null) {
            return fail("订单不存在");
        }
        String state = str(order, "state");
        boolean allowed = target.equals("shipped") ? state.equals("pending")
                : target.equals("canceled") ? state.equals("pending") || state.equals("shipped")
                : state.equals("pending") || state.equals("shipped");
        if (!allowed) {
            JsonObject o = failWith("订单状态不允许此操作", "state", state);
            return o;
        }
        order.addProperty("state", target);
        order.addProperty(target + "Datetime", now());
        String text = target.equals("shipped") ? "发货成功" : target.equals("canceled") ? "取消成功" : "完成成功";
        return okResult("message", text);
    }

    /** Crash logs: multipart fields and one text file part; each upload is kept. */
    private static JsonObject logUpload(String contentType, byte[] body) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject log = new JsonObject();
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                log.addProperty("fileName", file.group(1));
                log.addProperty("content", value);
            } else if (name.find()) {
                log.addProperty(name.group(1), value);
            }
        }
        synchronized (LOCK) {
            JsonObject store = storeByAccount(str(log, "account"));
            if (store == null || !String.valueOf(str(store, "password")).equals(str(log, "password"))) {
                return fail("账号或密码错误");
            }
            if (!log.has("fileName")) {
                return fail("没有日志文件");
            }
            log.remove("password");
            arr(data, "logs").add(log);
        }
        return ok();
    }

    // ---------------------------------------------------------------- push socket

    private static void queue(String account, String msgType, String json) {
        JsonObject outbox = data.getAsJsonObject("outbox");
        String key = String.valueOf(account).toLowerCase();
        JsonObject m = new JsonObject();
        m.addProperty("msgType", msgType);
        m.addProperty("json", json);
        arr(outbox, key).add(m);
        LOCK.notifyAll();
    }

    private static void queueFlow(JsonObject flow) {
        JsonObject from = storeByAccount(str(flow, "fromAccount"));
        JsonObject to = storeByAccount(str(flow, "toAccount"));
        JsonArray cks = new JsonArray();
        for (JsonElement e : arr(flow, "items")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject ck = new JsonObject();
            JsonObject p = product(str(it, "productUid")).deepCopy();
            p.addProperty("stock", str(it, "updateStock")); // the product in a flow carries the moved quantity
            JsonObject category = new JsonObject(); // an SdkProduct names its category as an object
            category.add("uid", p.get("categoryUid"));
            p.add("sdkCategory", category);
            ck.add("sdkProduct", p);
            ck.add("syncUid", flow.get("uid"));
            ck.addProperty("updateStock", str(it, "updateStock"));
            ck.addProperty("remarks", str(it, "remarks"));
            ck.addProperty("updateUnitName", str(it, "updateUnitName"));
            cks.add(ck);
        }
        JsonObject sync = new JsonObject();
        sync.add("id", flow.get("uid"));
        sync.add("uid", flow.get("uid"));
        sync.add("stockFlowId", flow.get("stockFlowId"));
        sync.add("syncTypeNumber", flow.get("syncTypeNumber"));
        sync.addProperty("json", cks.toString());
        sync.addProperty("remarks", str(flow, "remarks"));
        sync.addProperty("datetime", str(flow, "datetime"));
        sync.addProperty("confirmed", 0);
        sync.addProperty("hasSent", 0);
        sync.add("fromSdkUser", storeInfo(from, new JsonObject()));
        sync.add("toSdkUser", storeInfo(to, new JsonObject()));
        queue(str(flow, "toAccount"), "Sync", sync.toString());
    }

    private static void acceptLoop() {
        ServerSocket server = push;
        while (running && server != null && !server.isClosed()) {
            try {
                Socket s = server.accept();
                synchronized (LOCK) {
                    DEVICES.add(s);
                }
                Thread t = new Thread(() -> serve(s), "stub-push");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One device: every frame it pushes gets one reply, held up to 10 s until a message for its store waits. */
    private static void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (running) {
                int size = Integer.reverseBytes(in.readInt());
                if (size == 0) {
                    continue; // heartbeat
                }
                in.readInt(); // frame marker
                byte[] gz = new byte[size - 4];
                in.readFully(gz);
                JsonObject msg;
                try (GZIPInputStream gin = new GZIPInputStream(new ByteArrayInputStream(gz))) {
                    msg = JsonParser.parseString(new String(gin.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                }
                JsonObject param = msg.has("parameter") ? msg.getAsJsonObject("parameter") : new JsonObject();
                JsonObject reply;
                synchronized (LOCK) {
                    JsonObject store = storeByAccount(str(param, "account"));
                    if (store == null || !String.valueOf(str(store, "password")).equals(str(param, "password"))) {
                        reply = fail("账号或密码错误");
                    } else {
                        JsonArray box = arr(data.getAsJsonObject("outbox"), str(store, "account").toLowerCase());
                        for (int i = 0; i < 20 && box.size() == 0 && running; i++) {
                            LOCK.wait(500);
                        }
                        JsonObject result = box.size() > 0 ? box.remove(0).getAsJsonObject() : new JsonObject();
                        result.addProperty("nextQueryTime", now());
                        reply = ok();
                        reply.add("result", result);
                    }
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try (GZIPOutputStream gzo = new GZIPOutputStream(bos)) {
                    gzo.write(reply.toString().getBytes(StandardCharsets.UTF_8));
                }
                ByteBuffer head = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
                head.putInt(bos.size() + 4).putInt(2116028417);
                out.write(head.array());
                out.write(bos.toByteArray());
                out.flush();
            }
        } catch (Exception e) {
            // the device went away
        }
    }
}
