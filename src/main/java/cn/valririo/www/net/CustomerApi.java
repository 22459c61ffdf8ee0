/*
 * Starts customer-related server calls and reports their progress to the UI through one Handler.
 * Each public method first sends a what code to the handler, builds the endpoint URL and a JSON
 * body, and launches an HttpPostTask on a new thread. A per-call ResponseCallback receives this
 * API, so it can post result Messages through the shared handler. It also receives the url and
 * body, so it can resend the identical request after an error. Methods return at once and results
 * arrive only as Messages, so the handler must be ready before any call is made.
 */
package cn.valririo.www.net;

import android.os.Handler;

import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.vo.SdkCustomer;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerApi {
    /**
     * Package-visible so the callbacks in this package can send their result Messages through it;
     * every request made through one instance reports to the same handler.
     */
    Handler handler;
    private final int PAGE_SIZE = 10;

    public CustomerApi(Handler handler) {
        this.handler = handler;
    }

    /**
     * 删除会员拥有的计次商品
     */
    public void deletePassProduct(long customerUid, long customerPassProductUid) {
        // Sent synchronously on the caller's thread, so 79903 is queued before any result from
        // DeletePassProductCallback (79913 or 79923).
        handler.sendEmptyMessage(79903);

        String url = ServerConfig.buildUrl(ServerConfig.apiUrl2, "pos/v1/passproduct/deleteCustomerPassProduct");
        DebugLog.logDebug("DDDDDD url = " + url);
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("customerPassProductUid", customerPassProductUid);
            requestData.put("customerUid", customerUid);
            // Needs a logged-in cashier. delDate is stamped once here, so a retry by the callback
            // resends the same time.
            requestData.put("delCashierUid", GlobalState.cashierData.getLoginCashier().getUid());
            requestData.put("delDate", TimeUtil.getDateTimeStr());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback keeps this JSONObject and re-serializes it for each retry.
        ResponseCallback callback = new DeletePassProductCallback(this, url, requestData);
        HttpPostTask task = new HttpPostTask(url, requestData.toString(), callback);
        new Thread(task).start();
    }


    /**
     * 向服务器购买计次商品
     */
    public void buyPassProduct(SdkCustomer customer, long rechargeDepositUid, long passProductUid, final String passRechargePayMethod) {
        handler.sendEmptyMessage(78903);

        String url = ServerConfig.buildUrl(ServerConfig.apiUrl2, "pos/v1/passproduct/buyPassProduct");
        DebugLog.logDebug("DDDDDD url = " + url);
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("uid", rechargeDepositUid);
            requestData.put("customerUid", customer.getUid());
            requestData.put("passProductUid", passProductUid);
            requestData.put("cashierUid", GlobalState.cashierData.getLoginCashier().getUid());
            requestData.put("payMethod", passRechargePayMethod);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResponseCallback callback = new SyncResponseHandler(this, url, requestData);
        HttpPostTask task = new HttpPostTask(url, requestData.toString(), callback);
        new Thread(task).start();
    }

    /**
     * 对服务器进行充值操作
     */
    public void recharge(String customerUid, String rechargeMoney, String giftMoney, String payMethod, String datetime) {
        // recharge and rechargeOnline both open with 10, and both of their callbacks answer with
        // 11 (obj is rechargeMoney) or 12. The handler therefore cannot tell the two flows apart
        // from these codes alone.
        handler.sendEmptyMessage(10);

        String url = ServerConfig.apiUrlOf("auth/pad/customer/recharge/");
        DebugLog.logDebug("DDDDDD url = " + url);
        // Every value is passed as a string; the long cashier uid becomes one through + "".
        JSONObject service = ServerConfig.toJsonObject(new NamedValue[]{
                new NamedValue("customerUid", customerUid),
                new NamedValue("rechargeMoney", rechargeMoney),
                new NamedValue("giftMoney", giftMoney),
                new NamedValue("cashierUid", GlobalState.cashierData.getLoginCashier().getUid() + ""),
                new NamedValue("payMethod", payMethod),
                new NamedValue("datetime", datetime)});
        ResponseCallback callback = new RechargeCallback(this, rechargeMoney, url, service);
        HttpPostTask task = new HttpPostTask(url, service.toString(), callback);
        new Thread(task).start();
    }

    /**
     * 对服务器进行在线充值
     */
    public void rechargeOnline(String customerUid, String rechargeMoney, String giftMoney, String payMethod, String uid, String code, String datetime) {
        handler.sendEmptyMessage(10);

        String url = ServerConfig.buildUrl(ServerConfig.storeApiUrl, "pos/v1/customer/RechargeOnline");
        DebugLog.logDebug("DDDDDD url = " + url);
        JSONObject service = ServerConfig.toJsonObject(new NamedValue[]{
                new NamedValue("customerUid", customerUid),
                new NamedValue("rechargeMoney", rechargeMoney),
                new NamedValue("giftMoney", giftMoney),
                new NamedValue("cashierUid", GlobalState.cashierData.getLoginCashier().getUid() + ""),
                new NamedValue("payMethod", payMethod),
                new NamedValue("uid", uid),
                new NamedValue("code", code),
                new NamedValue("datetime", datetime)});
        // payMethod is passed separately so the callback can vary the message it sends once its
        // retries are used up.
        ResponseCallback callback = new RechargeOnlineCallback(this, rechargeMoney, url, service, payMethod);
        HttpPostTask task = new HttpPostTask(url, service.toString(), callback);
        // 24 * 5 * 1000 = 120000, fifteen times the 8000 used for categories; the other calls here
        // keep HttpPostTask's own default.
        task.setTimeout(24 * 5 * 1000);
        new Thread(task).start();
    }

    /**
     * 使用二维码，从服务器验证顾客身份
     */
    public void validateQrCode(String qrCodeData) {
        handler.sendEmptyMessage(20);

        // Only space characters are removed, so "AB 12 34" becomes "AB1234". qrCodeData must not
        // be null, because replace is called on it.
        qrCodeData = qrCodeData.replace(" ", "");
        String url = ServerConfig.buildUrl(ServerConfig.storeApiUrl, "pos/v1/customer/validateqrcode");
        DebugLog.logDebug("DDDDDD url = " + url);
        JSONObject service = ServerConfig.toJsonObject(new NamedValue[]{new NamedValue("qrCodeData", qrCodeData)});
        ResponseCallback callback = new QrCodeValidateCallback(this, url, service);
        HttpPostTask task = new HttpPostTask(url, service.toString(), callback);
        new Thread(task).start();
    }

    /**
     * 在服务器上查找符合条件的会员
     */
    public void searchCustomer(String number) {
        // searchCustomer and getCustomer both open with 0 and answer with 1 or 2, but their obj
        // differs: search sends an SdkCustomerSearch, while get sends an SdkCustomer plus an index
        // in arg1.
        handler.sendEmptyMessage(0);

        number = number.replace(" ", "");
        String url = ServerConfig.buildUrl(ServerConfig.apiUrl2, "pos/v1/customer/queryCustomerPage");
        DebugLog.logDebug("DDDDDD url = " + url);
        JSONObject service = ServerConfig.toJsonObject(new NamedValue[]{new NamedValue("number", number)});
        ResponseCallback callback = new CustomerSearchCallback(this, url, service);
        HttpPostTask task = new HttpPostTask(url, service.toString(), callback);
        new Thread(task).start();
    }

    /**
     * 将我们生成的会员加入到服务器
     */
    public void addCustomer(SdkCustomer sdkCustomer) {
        handler.sendEmptyMessage(7890);

        String url = ServerConfig.apiUrlOf("auth/pad/customer/add/");
        DebugLog.logDebug("DDDDDD url = " + url);
        // Gson serializes the customer, and the text is parsed again into a JSONObject so it nests
        // under "sdkCustomer" as an object rather than as a quoted string.
        String gsonStr = JsonUtil.getGson().toJson(sdkCustomer);
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("sdkCustomer", new JSONObject(gsonStr));
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
        // Serialized once; AddCustomerCallback keeps this String and resends it unchanged on
        // retries.
        String requestBody = requestData.toString();
        ResponseCallback callback = new AddCustomerCallback(this, url, requestBody);
        HttpPostTask task = new HttpPostTask(url, requestBody, callback);
        new Thread(task).start();
    }

    /**
     * 根据会员卡号在服务器上查询会员
     */
    public void getCustomer(String cardNumber, int customerIndex) {
        handler.sendEmptyMessage(0);

        cardNumber = cardNumber.replace(" ", "");
        String url = ServerConfig.apiUrlOf("auth/customer/get/");
        DebugLog.logDebug("DDDDDD url = " + url);
        JSONObject service = ServerConfig.toJsonObject(new NamedValue[]{new NamedValue("number", cardNumber)});
        // customerIndex travels unchanged and comes back in arg1 of the what 1 message, so the
        // caller can match the reply to its request.
        ResponseCallback callback = new CustomerGetCallback(this, customerIndex, url, service);
        HttpPostTask task = new HttpPostTask(url, service.toString(), callback);
        new Thread(task).start();
    }

    /**
     * 根据顾客uid在服务器上查询会员可用计次
     */
    public void queryCardAvailableTimes(long customerUid) {
        handler.sendEmptyMessage(36440);

        String url = ServerConfig.buildUrl(ServerConfig.apiUrl2, "pos/v1/passProduct/queryCardAvailableTimes");
        DebugLog.logDebug("DDDDDD url = " + url);

        JSONObject requestData = new JSONObject();

        try {
            // customerUid is stored as a JSON number, unlike the string fields in the recharge
            // bodies.
            requestData.put("customerUid", customerUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ResponseCallback callback = new PassProductListCallback(this, url, requestData);
        HttpPostTask task = new HttpPostTask(url, requestData.toString(), callback);
        new Thread(task).start();
    }

    /**
     * 获取会员分类
     */
    public void queryCustomerCategories() {
        handler.sendEmptyMessage(78901);

        String url = ServerConfig.apiUrlOf("auth/customercategories/get/");
        DebugLog.logDebug("DDDDDD url = " + url);

        ResponseCallback callback = new CustomerCategoriesCallback(this, url);
        // Posts an empty body. CustomerCategoriesCallback also resends "" on retries, so it keeps
        // only the url.
        HttpPostTask task = new HttpPostTask(url, "", callback);
        task.setTimeout(8000);
        new Thread(task).start();
    }
}
