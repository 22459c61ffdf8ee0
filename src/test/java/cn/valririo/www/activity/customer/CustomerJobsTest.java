package cn.valririo.www.activity.customer;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.R;
import cn.valririo.www.activity.loginout.StartSteps;
import cn.valririo.www.activity.main.ActivityMain;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.CustomerPassProductTable;
import cn.valririo.www.net.ServerConfig;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.service.SystemService;
import standin.printer.PrinterStandIn;
import stub.server.StubServer;

/** Member jobs from the main screen's member button, store demo, cashier 1001, stand-in server up. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {
    /**
     * setUp reads the running method's name from this rule to choose which cashier logs in.
     */
    @Rule
    public TestName test = new TestName();
    ActivityMain main;
    /**
     * Assigned only by tests that call startPrinter; printed reads it, so only those tests call
     * printed.
     */
    PrinterStandIn printer;
    /**
     * Member login screen and the request that opened it, both set by memberScreen and used by
     * find and by done to hand the result back to main.
     */
    ActivityCustomerLogin login;
    IntentForResult loginReq;

    @Before
    public void setUp() throws Exception {
        // the bus outlives each test in this JVM: drop the screens earlier tests left on it
        for (String map : new String[]{"handlersByType", "producersByType"}) {
            // Bus keeps its registrations in private maps, so they are reached by reflection;
            // clearing both drops handlers and producers from screens of earlier tests.
            Field f = Bus.class.getDeclaredField(map);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(BusProvider.getInstance())).clear();
        }
        startServer();
        // The stub server's state is shared with its request threads, so edits take the same lock
        // that customer and rows take.
        synchronized (StubServer.lock()) { // points buy products (exchange type 2)
            // The first point rule is given exchange type 2, which the exchange test relies on to
            // buy a product with points.
            StubServer.state().getAsJsonObject("sync").getAsJsonArray("SyncCustomerPointRule").get(0).getAsJsonObject().addProperty("pointExchangeType", 2);
        }
        // Tests whose names start with "rights" log in cashier 1002, so their recharge and refund
        // call for another cashier's authorization; the rest use mainScreen's default login.
        main = show(test.getMethodName().startsWith("rights") ? mainScreen("1002", "5678") : mainScreen());
    }

    /**
     * The member button starts the member login for a result; that request is kept so done can
     * return the chosen member to main.
     */
    void memberScreen() {
        main.findViewById(R.id.member_ll).performClick();
        loginReq = next(main);
        login = show(loginReq.intent);
    }

    @After
    public void tearDown() {
        StartSteps.tearDown();
    }

    /**
     * The one-slot array lets the lambda keep what it polled. Each poll takes the next started
     * activity, and one started without a result has request code -1, so it is skipped until a
     * start with a non-negative code appears.
     */
    static IntentForResult next(Activity from) {
        IntentForResult[] n = new IntentForResult[1];
        waitFor("next screen", () -> (n[0] = shadowOf(from).getNextStartedActivityForResult()) != null && n[0].requestCode >= 0);
        return n[0];
    }

    /** Shows the screen the activity started and waits until it finishes; hands its result back. */
    static void done(Activity caller, IntentForResult req, Activity child) {
        // Waits until the child has called finish, so its result code and intent are set.
        waitFor("finish " + child.getClass().getSimpleName(), child::isFinishing);
        // The request's intent carries the request code, so the caller's onActivityResult runs as
        // if the child had returned normally.
        shadowOf(caller).receiveResult(req.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        waitFor("idle", () -> true);
    }

    /**
     * Posts an input event on the bus the screens listen to; the find test labels type 1 as the
     * card reader and type 5 as the magnetic card.
     */
    static void input(int type, String data) {
        InputEvent e = new InputEvent();
        e.setType(type);
        e.setData(data);
        BusProvider.getInstance().post(e);
    }

    /**
     * One type-4 event per character, so "50" posts "5" and then "0".
     */
    static void keys(String s) {
        for (char c : s.toCharArray()) {
            input(4, String.valueOf(c));
        }
    }

    /**
     * Builds the row's view and clicks it with the row as both position and id, so the list's
     * item-click listener runs as for a real tap.
     */
    static void tap(Activity a, int list, int row) {
        ListView l = a.findViewById(list);
        l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
        waitFor("idle", () -> true);
    }

    /**
     * Scans the stub server's customers for the number; the deep copy lets the caller read it
     * after the lock is released. Returns null when no customer matches.
     */
    static JsonObject customer(String number) {
        synchronized (StubServer.lock()) {
            for (com.google.gson.JsonElement e : StubServer.state().getAsJsonArray("customers")) {
                if (number.equals(e.getAsJsonObject().get("number").getAsString())) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    /** Waits for the slips at the printer stand-in to hold the words. */
    void printed(String... words) {
        try {
            // On timeout the assertion is thrown again with all printed text as its message, so a
            // failure shows what the slips did hold.
            waitFor("slip", () -> java.util.Arrays.stream(words).allMatch(printer.receivedText()::contains));
        } catch (AssertionError e) {
            throw new AssertionError(printer.receivedText(), e);
        }
    }

    /**
     * Types the number and fires editor action 0 to submit it, then waits for the name field; an
     * empty name is expected when nothing is found.
     */
    void find(String number, String name) {
        EditText in = login.findViewById(R.id.input_et);
        in.setText(number);
        in.onEditorAction(0);
        waitFor(name, () -> name.equals(shown(login, R.id.name_tv)));
    }

    @Test
    public void findMemberByKeyboardCardMagcardAndNfcThenHandBack() throws Exception {
        memberScreen();
        // 9999 matches no member: the name stays empty and the server's not-found message arrives
        // as a toast.
        find("9999", "");
        waitFor("server's message", () -> "没有找到会员".equals(toast()));
        input(1, "1002");
        waitFor("card reader", () -> "赵六".equals(shown(login, R.id.name_tv)));
        Thread.sleep(500);
        DeviceEvent nfc = new DeviceEvent();
        nfc.setDevice(6);
        nfc.setType(1);
        nfc.setData(new Intent().putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x10, 0x01}));
        BusProvider.getInstance().post(nfc);
        waitFor("NFC", () -> "王五".equals(shown(login, R.id.name_tv)));
        Thread.sleep(500);
        input(5, "13800000002");
        waitFor("magnetic card", () -> "赵六".equals(shown(login, R.id.name_tv)));
        find("1001", "王五");
        assertEquals("200", shown(login, R.id.balance_tv));
        login.findViewById(R.id.choose_btn).performClick();
        done(main, loginReq, login);
        // 125 is the result code the choose button returns to main.
        assertEquals(125, shadowOf(login).getResultCode());
        assertEquals("王五", AppState.posSession.sellingData.loginMember.getName());
        assertTrue(shown(main, R.id.member_user_tv).contains("王五"));
        // 王五 owns one pass product, which comes along with the member.
        assertEquals(1, AppState.posSession.sellingData.passProducts.size());
    }

    @Test
    public void addMemberWithCategoryAndBirthdayThenPickAmongSeveral() {
        memberScreen();
        login.findViewById(R.id.btn_member_add).performClick();
        IntentForResult addReq = next(login);
        ActivityCustomerAdd add = show(addReq.intent);
        // The add screen is given window focus, after which the test waits for its categories to
        // be filled.
        add.onWindowFocusChanged(true);
        waitFor("categories", () -> add.categories != null);
        // Submitting the empty form shows the fill-in-the-data toast and adds nothing.
        add.findViewById(R.id.member_add_btn).performClick();
        assertEquals(text(R.string.finish_data), toast());
        ((EditText) add.findViewById(R.id.card_et)).setText("880000000000001");
        ((EditText) add.findViewById(R.id.name_et)).setText("王小明");
        ((EditText) add.findViewById(R.id.phone_et)).setText("13800000009");
        ((EditText) add.findViewById(R.id.address_et)).setText("人民路1号");
        add.findViewById(R.id.ctg_ll).performClick();
        IntentForResult ctgReq = next(add);
        Activity ctg = show(ctgReq.intent);
        // Row 1 of the category list is 金卡会员, stored as category uid 7002.
        tap(ctg, R.id.store_list, 1);
        done(add, ctgReq, ctg);
        assertTrue(shown(add, R.id.ctg_tv).startsWith("金卡会员"));
        add.findViewById(R.id.select_data_iv).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2001, 2, 4);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor("birthday", () -> "2001-03-04".equals(shown(add, R.id.birthday_et)));
        add.findViewById(R.id.member_add_btn).performClick();
        done(login, addReq, add);
        JsonObject added = customer("880000000000001");
        assertEquals("王小明", added.get("name").getAsString());
        assertEquals("7002", added.get("customerCategoryUid").getAsString());
        assertEquals("人民路1号", added.get("address").getAsString());
        waitFor("new member found", () -> "王小明".equals(shown(login, R.id.name_tv)));

        // "王" matches two members, so a select screen opens with both; row 0 is 王五.
        find("王", "");
        IntentForResult selReq = next(login);
        ActivityCustomerSelect sel = show(selReq.intent);
        assertEquals(2, ((ListView) sel.findViewById(R.id.store_list)).getAdapter().getCount());
        tap(sel, R.id.store_list, 0);
        done(login, selReq, sel);
        waitFor("picked", () -> "王五".equals(shown(login, R.id.name_tv)));
    }

    @Test
    public void rechargeByCashThenOnlineToHeadquarters() throws Exception {
        printer = startPrinter();
        memberScreen();
        find("1001", "王五");
        login.findViewById(R.id.recharge_btn).performClick();
        IntentForResult req = next(login);
        ActivityCustomerRecharge recharge = show(req.intent);
        keys("50");
        recharge.findViewById(R.id.cash_btn).performClick();
        done(login, req, recharge);
        // 200 before plus 50 in cash gives 250.00 on the server and 250 on the screen.
        assertEquals("250.00", customer("1001").get("money").getAsString());
        assertEquals("250", shown(login, R.id.balance_tv));
        printed("充值后余额：250.00", "现金");
        assertEquals(0, new BigDecimal("50").compareTo(GlobalState.cashierData.getChargeCashAmount()));
        // After a recharge the login screen goes on to start a screen with request code 112230.
        assertEquals(112230, next(login).requestCode);

        // online to headquarters: the payer's code scanned, paid from the payer's wallet
        GlobalState.syncUserOption.setCustomerRechargeToHeadquarter(1);
        login.findViewById(R.id.recharge_btn).performClick();
        req = next(login);
        recharge = show(req.intent);
        keys("30");
        recharge.findViewById(R.id.alipay_btn).performClick();
        IntentForResult scan = next(recharge);
        shadowOf(recharge).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("code", "134500000000000001"));
        IntentForResult waitReq = next(recharge);
        done(recharge, waitReq, show(waitReq.intent));
        done(login, req, recharge);
        // 250 plus 30 gives 280.00.
        assertEquals("280.00", customer("1001").get("money").getAsString());
        assertEquals("280", shown(login, R.id.balance_tv));
        printed("充值后余额：280.00");
        synchronized (StubServer.lock()) {
            assertEquals("970.00", StubServer.state().getAsJsonArray("wallets").get(0).getAsJsonObject().get("balance").getAsString());
        }
    }

    @Test
    public void rightsForRechargeAndRefundComeFromAnAuthorizingCashier() {
        memberScreen();
        find("1001", "王五");
        // Recharge to headquarters on, so the online button is the path that asks for
        // authorization.
        GlobalState.syncUserOption.setCustomerRechargeToHeadquarter(1);
        login.findViewById(R.id.recharge_btn).performClick();
        Activity recharge = show(next(login).intent);
        keys("20");
        recharge.findViewById(R.id.alipay_btn).performClick();
        authorize(recharge);
        // Once authorized, the recharge goes on to scan the payer's code.
        assertEquals(826897, next(recharge).requestCode); // on to the payer's code
        login.findViewById(R.id.refund_btn).performClick();
        authorize(login);
        assertEquals(73666, next(login).requestCode);
    }

    /**
     * Expects the authorization request 345582, logs cashier 1001 in on it and returns its result
     * to the screen that asked.
     */
    static void authorize(Activity a) {
        IntentForResult req = next(a);
        assertEquals(345582, req.requestCode);
        Activity author = show(req.intent);
        submit(author, R.id.clerk_name_et, "1001", R.id.clerk_psw_et, "1234", R.id.auth_btn);
        done(a, req, author);
    }

    @Test
    public void exchangePointsForAProduct() {
        memberScreen();
        find("1001", "王五");
        login.findViewById(R.id.exchange_btn).performClick();
        IntentForResult req = next(login);
        Activity exchange = show(req.intent);
        tap(exchange, R.id.listview, 0);
        exchange.findViewById(R.id.btn_exchange).performClick();
        done(login, req, exchange);
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(exchange).getResultCode());
        assertEquals("20", shown(login, R.id.points_tv));
        // The exchange ticket for customer 8001 totals 0; concatenating '' makes the value text.
        assertEquals("0", one("select cast(totalAmount as int) || '' from ticket where customerUid=8001"));
        assertEquals("1", one("select quantity from ticketitem where productUid=4002"));
    }

    @Test
    public void buyWithRetryAndOwnerConfirmThenUseAndRefundPassProducts() throws Exception {
        printer = startPrinter();
        // Takes the intent the clerk login used for the service, so the built service starts the
        // same way.
        Intent started = startedService(SystemService.class); // the core service, as clerk login started it: its network state ends the retry wait
        ServiceController<SystemService> service = Robolectric.buildService(SystemService.class, started).create();
        memberScreen();
        find("1001", "王五");
        // 可乐五次卡: the first try meets a server error, the retry waits for the network and buys
        ActivityBuyPassProduct buy = openBuy("可乐五次卡");
        String api2 = ServerConfig.apiUrl2;
        // Port 0 picks a free local port; every request gets 502 with no body, so purchases sent
        // there fail.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", x -> {
            x.sendResponseHeaders(502, -1);
            x.close();
        });
        gateway.start();
        String down = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/";
        // Only the purchase API moves to the failing gateway; the rest still reaches the stub
        // server.
        ServerConfig.apiUrl2 = down;
        buy.findViewById(R.id.btn_left).performClick();
        IntentForResult warn = next(buy);
        // Request 15 is the failure warning; its intent is the message if the code differs.
        assertEquals(warn.intent.toString(), 15, warn.requestCode);
        // The real API is restored before the warning is answered, so the retry succeeds.
        ServerConfig.apiUrl2 = api2;
        shadowOf(buy).receiveResult(warn.intent, 0, null);
        done(login, buyReq, buy);
        assertEquals(-1, shadowOf(buy).getResultCode());
        // The stub server now holds exactly one pass product row with uid 5502.
        assertEquals(1, rows("SyncCustomerPassProduct", "passProductUid", "5502"));
        // The member's one earlier pass product plus the new cola card make two rows.
        assertEquals(2, ((ListView) login.findViewById(R.id.listview)).getAdapter().getCount());
        // 面包十次卡: the retry fails again, the shop owner confirms the payment
        buy = openBuy("面包十次卡");
        ServerConfig.apiUrl2 = down;
        buy.findViewById(R.id.btn_right).performClick();
        // The gateway is still set, so the retry fails too and the owner confirmation screen
        // opens.
        shadowOf(buy).receiveResult(next(buy).intent, 0, null);
        IntentForResult check = next(buy);
        ActivityPassProductCheckPayStatus owner = show(check.intent);
        // A wrong password leaves the owner screen open with the password error toast.
        submit(owner, R.id.clerk_name_et, "1001", R.id.clerk_psw_et, "0000", R.id.ok_btn);
        assertEquals(text(R.string.cashier_password_error), toast());
        submit(owner, R.id.clerk_name_et, "1001", R.id.clerk_psw_et, "1234", R.id.ok_btn);
        done(buy, check, owner);
        // The real API comes back only after the owner confirmed, so the purchase finishes against
        // the stub server.
        ServerConfig.apiUrl2 = api2;
        done(login, buyReq, buy);
        gateway.stop(0);
        // The bread card makes three rows.
        assertEquals(3, ((ListView) login.findViewById(R.id.listview)).getAdapter().getCount());
        printed("可乐五次卡", "面包十次卡");
        service.destroy();
        assertEquals(0, new BigDecimal("12").compareTo(GlobalState.cashierData.getBuyPassProductCashAmount()));

        // use 2 of the 5 cola uses: a ticket with the use counted, 3 left on the row
        ListView uses = login.findViewById(R.id.listview);
        // The cola card's row index; the list is read again after the purchases, so the index
        // matches it.
        int cola = row(uses, "可乐五次卡");
        uses.getAdapter().getView(cola, null, uses).findViewById(R.id.use_btn).performClick();
        IntentForResult useReq = next(login);
        ActivityConsumePassProduct use = show(useReq.intent);
        ((TextView) use.findViewById(R.id.time_tv)).setText("2");
        use.findViewById(R.id.ok_btn).performClick();
        done(login, useReq, use);
        // 5 uses minus the 2 just used leaves a stock limit of 3.
        assertEquals(3, ((ProductDetail) uses.getAdapter().getItem(cola)).getStockLimit());
        long card = ((ProductDetail) uses.getAdapter().getItem(cola)).getSourceUid();
        String cost = one("select passProductCost from ticketitem where productUid=4001");
        // The ticket item for product 4001 records which card paid for it by the card's uid.
        assertTrue(cost, cost.contains(String.valueOf(card)));

        // refund the cola card: the stand-in's record ends, the local row goes, a refund slip
        login.findViewById(R.id.refund_btn).performClick();
        IntentForResult refundReq = next(login);
        ActivityRefundPassProduct refund = show(refundReq.intent);
        ListView owned = refund.findViewById(R.id.listview);
        // Selects only the refund row whose uid is the cola card's.
        for (int i = 0; i < owned.getAdapter().getCount(); i++) {
            if (((SyncCustomerPassProduct) owned.getAdapter().getItem(i)).getUid() == card) {
                tap(refund, R.id.listview, i);
            }
        }
        refund.findViewById(R.id.btn_left).performClick();
        done(login, refundReq, refund);
        assertEquals(-1, shadowOf(refund).getResultCode());
        // Enabled rows on the server must equal the rows of pass product 5501.
        assertEquals(0, rows("SyncCustomerPassProduct", "enable", "1") - rows("SyncCustomerPassProduct", "passProductUid", "5501"));
        assertEquals(0, CustomerPassProductTable.getInstance().queryData("uid=?", new String[]{"" + card}).size());
        // The slip carries the refund title and -12.
        printed(text(R.string.refund_pass_product), "-12");
    }

    /**
     * Index of the first row whose description equals the name, or -1 when none does.
     */
    static int row(ListView l, String name) {
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (name.equals(((ProductDetail) l.getAdapter().getItem(i)).getDescription())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * First column of the first row as text, or null when the query returns no rows; the cursor is
     * closed in both cases.
     */
    static String one(String sql) {
        android.database.Cursor c = cn.valririo.www.database.DatabaseManager.getDatabase().rawQuery(sql, null);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    /**
     * Set by openBuy so a test can hand the buy screen's result back to the login screen with
     * done.
     */
    IntentForResult buyReq;

    ActivityBuyPassProduct openBuy(String name) {
        login.findViewById(R.id.buy_btn).performClick();
        buyReq = next(login);
        ActivityBuyPassProduct buy = show(buyReq.intent);
        tap(buy, R.id.listview, row(buy.findViewById(R.id.listview), name));
        return buy;
    }

    /**
     * Counts entries of the stub server's sync table whose field, read as a string, equals the
     * value; taken under the server lock.
     */
    static int rows(String table, String key, String value) {
        int n = 0;
        synchronized (StubServer.lock()) {
            for (com.google.gson.JsonElement e : StubServer.state().getAsJsonObject("sync").getAsJsonArray(table)) {
                n += value.equals(e.getAsJsonObject().get(key).getAsString()) ? 1 : 0;
            }
        }
        return n;
    }
}
