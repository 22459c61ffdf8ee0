/*
 * Sends cashier sign-in, shift handover and account login requests as JSON POSTs, each on its own
 * new thread. Each method first posts a start code to the shared Handler, builds the URL with
 * ServerConfig.apiUrlOf and the body as a JSONObject, then gives both to an HttpPostTask along
 * with a callback object that keeps the URL and body for resends. Results reach the caller only as
 * Handler messages from SignInCallback, HandoverCallback or UserLoginCallback. Those callbacks
 * read the handler field directly.
 */
package cn.valririo.www.net;

import android.os.Handler;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 用来和平台通信
 */
public class AuthService {

    /**
     * Receives every start and result code for the three requests; the callbacks reach it through
     * this package-visible field.
     */
    Handler handler;

    public AuthService(Handler handler) {
        this.handler = handler;
    }

    /**
     * 签到
     */
    public void signIn(SdkCashier loginCashier, String startDatetime) {
        // Code 0 marks the start; SignInCallback later answers with 1, 2 or 3.
        handler.sendEmptyMessage(0);
        String url = ServerConfig.apiUrlOf("auth/pad/cashier/signin/");
        DebugLog.logDebug("DDDDDD url = " + url);

        JSONObject json = ServerConfig.toJsonObject(
                new NamedValue("edition", ManagerApp.softwareName),
                new NamedValue("cashierJobNumber", loginCashier.getJobNumber()),
                //TODO: 需要密码加密？
                new NamedValue("cashierPassword", loginCashier.getPassword()),
                new NamedValue("applyErrorReceive", 1),
                new NamedValue("loginDatetime", startDatetime)
        );

        ResponseCallback callback = new SignInCallback(this, url, json);
        HttpPostTask requestTask = new HttpPostTask(url, json.toString(), callback);
        // The limit of 8000 is passed to the task; handover uses 10000, and loginUser sets none
        // and keeps the task's default.
        requestTask.setTimeout(8000);
        Thread httpThread = new Thread(requestTask);
        httpThread.start();

    }

    /**
     * 交班
     */
    public void handover(BigDecimal revolvingAmount, String startDatetime) {
        // Code 10 marks the start; HandoverCallback answers with 11 on success or 13 otherwise.
        handler.sendEmptyMessage(10);
        String url = ServerConfig.apiUrlOf("auth/pad/cashier/handover/");

        // Reads the uid of the cashier stored in GlobalState, so a cashier must have signed in
        // first; endDatetime is taken now, when the body is built.
        JSONObject json = ServerConfig.toJsonObject(
                new NamedValue("cashierUid", GlobalState.cashierData.getLoginCashier().getUid()),
                new NamedValue("revolvingAmount", revolvingAmount),
                new NamedValue("startDatetime", startDatetime),
                new NamedValue("endDatetime", TimeUtil.getDateTimeStr())
        );

        ResponseCallback callback = new HandoverCallback(this, url, json);
        HttpPostTask requestTask = new HttpPostTask(url, json.toString(), callback);
        requestTask.setTimeout(10000);
        Thread httpThread = new Thread(requestTask);
        httpThread.start();
    }

    /**
     * 账户登录
     */
    public void loginUser(String account, String password) {
        // Code 20 marks the start; UserLoginCallback answers with 21 carrying an Account, 22 with
        // an error text, or 98765 on timeout.
        handler.sendEmptyMessage(20);
        String url = ServerConfig.apiUrlOf("user/signin/");
        DebugLog.logDebug("DDDDDD url = " + url);

        JSONObject json = ServerConfig.toJsonObject(new NamedValue[]{
                new NamedValue("account", account),
                new NamedValue("password", password),
                new NamedValue("terminalType", 200)
        }, 0);

        // The callback keeps account and password so it can build the Account object from them on
        // success.
        ResponseCallback callback = new UserLoginCallback(this, account, password, url, json);
        Thread httpThread = new Thread(new HttpPostTask(url, json.toString(), callback));
        httpThread.start();
    }
}
