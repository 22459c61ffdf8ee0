package cn.valririo.www.activity.checkout;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.valririo.www.R;
import cn.valririo.www.activity.loginout.ActivityClerkLogin;
import cn.valririo.www.activity.main.ActivityMain;
import cn.valririo.www.activity.main.ActivityQrCode;
import cn.valririo.www.activity.receipt.ActivityReceipt;
import cn.valririo.www.app.AppState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.database.DatabaseManager;
import standin.printer.PrinterStandIn;
import stub.server.StubServer;

/** Shared steps of the payment and receipt tests: main screen of store demo2 as cashier 1001, a receipt printer. */
public abstract class CheckoutSteps {
    public static final String BISCUIT = "6901234567004";
    public ActivityMain main;
    public PrinterStandIn printer;
    int tickets;

    @Before
    public void setUp() throws Exception {
        startServer();
        Activity login = show(launch());
        submit(login, R.id.account_name_et, "demo2", R.id.account_psw_et, "demo456", R.id.account_login_btn);
        ActivityClerkLogin clerk = show(nextStarted(login));
        main = show(enterRevolving(clerk, loginClerk(clerk, "1001", "1234"), "100"));
        printer = startPrinter();
    }

    @After
    public void end() {
        tearDown();
    }

    public static String one(String sql) {
        Cursor c = DatabaseManager.getDatabase().rawQuery(sql, null);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    public static void press(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
        waitFor("idle", () -> true);
    }

    /** The next screen the activity starts for a result, checked by class (null: another app's). */
    public static IntentForResult next(Activity from, Class<?> screen) {
        IntentForResult[] next = new IntentForResult[1];
        waitFor("next screen", () -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null
                && (screen == null || next[0].intent.getComponent() != null && screen.getName().equals(next[0].intent.getComponent().getClassName())));
        return next[0];
    }

    /** Receipt history from the main screen, its tickets loaded. */
    public ActivityReceipt receipts() {
        main.findViewById(R.id.del_receipt_ll).performClick();
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!ActivityReceipt.class.getName().equals(next.getComponent().getClassName()));
        ActivityReceipt r = show(next);
        r.onWindowFocusChanged(true); // as the window manager gives the new screen focus
        waitFor("receipts", () -> ((ListView) r.findViewById(R.id.receipt_list)).getCount() > 0 && !busy(r));
        return r;
    }

    /** The screen ignores clicks while it loads (BaseActivity.busy). */
    public static boolean busy(Activity a) {
        try {
            java.lang.reflect.Field f = cn.valririo.www.base.BaseActivity.class.getDeclaredField("busy");
            f.setAccessible(true);
            return f.getBoolean(a);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Hands a result back as the started screen or app would. */
    public static void reply(Activity to, IntentForResult req, int code, Intent data) {
        shadowOf(to).receiveResult(req.intent, code, data);
        waitFor("idle", () -> true);
    }

    /** Scans the barcodes on the main screen and presses checkout; returns the payment screen's request. */
    public IntentForResult checkout(String... codes) {
        for (String code : codes) {
            int n = AppState.posSession.sellingData.resultPlus.size();
            ((EditText) main.findViewById(R.id.input_et)).setText(code + "\n");
            waitFor("scan", () -> AppState.posSession.sellingData.resultPlus.size() > n);
        }
        tickets = Integer.parseInt(one("select count(*) from ticket"));
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        main.findViewById(R.id.money_ll).performClick();
        return next(main, ActivityPayMemthor.class);
    }

    /** Waits for the payment screen to settle and hands its result to the main screen. */
    public void settled(IntentForResult req, ActivityPayMemthor pay) {
        waitFor("settled", pay::isFinishing);
        assertEquals(125, shadowOf(pay).getResultCode());
        reply(main, req, 125, shadowOf(pay).getResultIntent());
        waitFor("ticket saved", () -> Integer.parseInt(one("select count(*) from ticket")) > tickets);
    }

    /** A cash sale of these products, paid exactly. */
    public void cashSale(String... codes) {
        IntentForResult req = checkout(codes);
        ActivityPayMemthor pay = show(req.intent);
        press(pay, R.id.cash_btn, R.id.btn_ok);
        settled(req, pay);
    }

    /** A balance in the stand-in's payer wallets. */
    public static String wallet(int i) {
        synchronized (StubServer.lock()) {
            return StubServer.state().getAsJsonArray("wallets").get(i).getAsJsonObject().get("balance").getAsString();
        }
    }

    /** A biscuit paid by WeChat with the payer's code, the store having switched on only the online methods. */
    public void wechatSale(String payerCode) {
        DatabaseManager.getDatabase().execSQL("update paymentswitch set enable=0 where payMethodCode<11");
        ManagerApp.initPaymethods();
        IntentForResult req = checkout(BISCUIT);
        ActivityPayMemthor pay = show(req.intent);
        assertEquals("微信", shown(pay, R.id.customer_1_btn));
        press(pay, R.id.customer_1_btn, R.id.btn_ok);
        IntentForResult scan = next(pay, ActivityQrCode.class);
        reply(pay, scan, Activity.RESULT_OK, new Intent().putExtra("code", payerCode));
        IntentForResult wait = next(pay, ActivityWaitOnlinePayFinish.class);
        Activity waiting = show(wait.intent);
        waitFor("paid", waiting::isFinishing);
        reply(pay, wait, shadowOf(waiting).getResultCode(), null);
        settled(req, pay);
    }
}
