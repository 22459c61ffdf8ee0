package cn.valririo.www.activity.hangreceipt;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Parcel;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.valririo.www.R;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.activity.checkout.ActivityPayMemthor;
import cn.valririo.www.activity.loginout.ActivityClerkLogin;
import cn.valririo.www.activity.main.ActivityMain;
import cn.valririo.www.activity.main.ActivityQrCode;
import cn.valririo.www.activity.main.ActivityWarning;
import cn.valririo.www.activity.setting.ActivitySetting;
import cn.valririo.www.app.AppState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.hardware.printer.KitchenPrinter;
import cn.valririo.www.hardware.receipt.MergedTicketPrinter;
import cn.valririo.www.hardware.receipt.UnmergedTicketPrinter;
import cn.valririo.www.hardware.printer.NetworkPrinter;
import cn.valririo.www.hardware.printer.PrinterDevice;
import cn.valririo.www.hardware.receipt.TableChangeReceipt;
import cn.valririo.www.hardware.receipt.TableReceiptJob;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.service.hang.HangSocketServer;
import cn.valririo.www.service.hang.PrintQueueAccess;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashierAuth;
import cn.valririo.www.vo.SdkRestaurantTable;

import stub.server.StubServer;

/** Held orders and tables from the sale screen, as cashier 1001 of the non-master store demo2 (areas 大厅 A1 A2, 包间 B1). */
@RunWith(RobolectricTestRunner.class)
public class HangJobsTest {
    private ActivityController<ActivityMain> screen;
    private ActivityMain main;
    private KitchenPrinter kitchen;
    private NetworkPrinter tablePrinter;

    @Before
    public void setUp() throws Exception {
        startServer();
        Activity login = show(launch());
        submit(login, R.id.account_name_et, "demo2", R.id.account_psw_et, "demo456", R.id.account_login_btn);
        ActivityClerkLogin clerk = show(nextStarted(login));
        screen = Robolectric.buildActivity(ActivityMain.class, enterRevolving(clerk, loginClerk(clerk, "1001", "1234"), "100"));
        main = screen.setup().get();
        // drinks go to the kitchen; kitchen and table printers registered, queue not running
        DatabaseManager.getDatabase().execSQL("update product set attribute2='y' where uid in (4001, 4002)");
        kitchen = new KitchenPrinter(0);
        tablePrinter = new NetworkPrinter(1);
        BackgroundTaskExecutor.getInstance().add(kitchen);
        BackgroundTaskExecutor.getInstance().add(tablePrinter);
        idle();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        StubServer.stop();
        PrintQueueAccess.clear();
        DatabaseManager.close(); // the next test opens its own database
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Taps a drink: 0 矿泉水 (2.00), 1 可乐 (3.00), and waits for the sale total the tap's recalculation shows. */
    private void drink(int position, String total) {
        assertNotEquals("the total shown before the tap", total, shown(main, R.id.amount_tv));
        tap((AdapterView<?>) main.findViewById(R.id.ctg_gridview), 3);
        tap((AdapterView<?>) main.findViewById(R.id.plu_gridviw), position);
        waitFor("total " + total, () -> total.equals(shown(main, R.id.amount_tv)));
    }

    private IntentForResult next(Activity from, Class<?> screen, int request) {
        IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(request, next.requestCode);
        return next;
    }

    private static int rows(String table, String where, String... args) {
        Cursor c = DatabaseManager.getDatabase().rawQuery("select count(*) from " + table + " where " + where, args);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    private static int queued(PrinterDevice printer, Class<?> job) {
        int n = 0;
        for (Object j : printer.getJobQueue()) {
            n += job.isInstance(j) ? 1 : 0;
        }
        return n;
    }

    /** Kitchen tickets queued on the kitchen printer (a printer, not a display, takes tickets). */
    private int kitchenTickets() {
        return queued(kitchen, MergedTicketPrinter.class) + queued(kitchen, UnmergedTicketPrinter.class);
    }

    /** Types a mark number into the hang popup and confirms; returns the popup. */
    private Activity markNo(IntentForResult pop, String no) {
        Activity p = show(pop.intent);
        ((TextView) p.findViewById(R.id.msg_tv)).setText(no);
        click(p, R.id.btn_left);
        return p;
    }

    @Test
    public void hangUnderMarkNumberRefusesEmptyZeroAndTakenNumbersAndQueuesKitchenAndTablePrints() {
        GlobalState.sdkRestaurantAreas.clear(); // a store without restaurant areas
        drink(1, "3");
        click(main, R.id.hange_btn);
        IntentForResult request = next(main, ActivityHangReceiptPOP.class, 1010);
        Activity pop = markNo(request, "");
        assertEquals(text(R.string.input_null), toast());
        pop = markNo(request, "0");
        assertEquals(text(R.string.can_not_input_0), toast());
        pop = markNo(request, "A12");
        answer(main, request.intent, pop);
        assertEquals(1, rows("hangOrder", "markNO=?", "A12"));
        assertEquals(1, rows("hangOrderItem", "productUid=4001"));
        assertEquals(0, ((AdapterView<?>) main.findViewById(R.id.sale_list)).getCount());
        assertEquals(1, kitchenTickets());
        assertEquals(1, queued(tablePrinter, TableReceiptJob.class));

        // the number is taken: the warning offers to add to that order
        drink(0, "2");
        click(main, R.id.hange_btn);
        request = next(main, ActivityHangReceiptPOP.class, 1010);
        answer(main, request.intent, markNo(request, "a12"));
        IntentForResult warn = next(main, ActivityWarning.class, 8);
        Activity w = show(warn.intent);
        click(w, R.id.btn_left);
        answer(main, warn.intent, w);
        assertEquals(2, rows("hangOrder", "markNO=?", "A12"));
        assertEquals(1, rows("(select distinct sameId from hangOrder)", "1=1"));
        assertEquals(2, rows("hangOrderItem", "1=1"));
    }

    private static SdkRestaurantTable table(int area, int i) {
        return GlobalState.sdkRestaurantAreas.get(area).getSdkRestaurantTables().get(i);
    }

    /** A table tapped on the table screen. */
    public static void tapTable(Activity t, int i) {
        ((AdapterView<?>) t.findViewById(R.id.gridview)).performItemClick(null, i, 0);
        idle();
    }

    /** Answers the diner count popup the table screen opened. */
    private void diners(Activity t, String cnt) {
        IntentForResult req = next(t, ActivityTableCntPOP.class, 5869);
        Activity pop = show(req.intent);
        ((TextView) pop.findViewById(R.id.cnt_tv)).setText(cnt);
        click(pop, R.id.btn_left);
        answer(t, req.intent, pop);
    }

    /** Sells one drink and opens the table picker from the hang button, in the given mode. */
    private Activity hangOnTables(int drink, String total, int modeBtn) {
        drink(drink, total);
        click(main, R.id.hange_btn);
        Activity t = show(next(main, ActivityTable.class, 97854).intent);
        click(t, modeBtn);
        return t;
    }

    @Test
    public void hangOnTablesCombinedSingleAndSplitWithDinerCountsAndRefusals() {
        // combine A1 + A2 for 4 diners; one table alone is refused
        Activity t = hangOnTables(1, "3", R.id.combine_table);
        tapTable(t, 0);
        click(t, R.id.comfirm_combine_btn);
        assertEquals(text(R.string.combine_need_more_table), toast());
        tapTable(t, 1);
        click(t, R.id.comfirm_combine_btn);
        diners(t, "4");
        answer(main, t.getIntent(), t);
        assertEquals(SdkRestaurantTable.SHOW_STATE_COMBINE, table(0, 0).getShowState());
        assertEquals(SdkRestaurantTable.SHOW_STATE_COMBINE, table(0, 1).getShowState());
        assertEquals(1, rows("hangOrder", "tableUids like ? and cnt=4", "%5412%"));

        // single on B1 (area 包间) for 2; a combined table is refused
        t = hangOnTables(0, "2", R.id.only_table);
        tapTable(t, 0);
        assertEquals(text(R.string.only_can_not_combine), toast());
        ((AdapterView<?>) t.findViewById(R.id.listview)).performItemClick(null, 1, 0);
        idle();
        tapTable(t, 0);
        diners(t, "2");
        answer(main, t.getIntent(), t);
        assertEquals(SdkRestaurantTable.SHOW_STATE_SINGLE, table(1, 0).getShowState());

        // split B1: a second party of 3 on the same table
        t = hangOnTables(1, "3", R.id.split_table);
        ((AdapterView<?>) t.findViewById(R.id.listview)).performItemClick(null, 1, 0);
        idle();
        tapTable(t, 0);
        diners(t, "3");
        answer(main, t.getIntent(), t);
        assertEquals(SdkRestaurantTable.SHOW_STATE_SPLIT, table(1, 0).getShowState());
        assertEquals(5, table(1, 0).getCnt());
        assertEquals(2, rows("hangOrder", "tableUids like ?", "%5421%"));
        assertEquals(3, queued(tablePrinter, TableReceiptJob.class));
    }

    /** Hangs one drink on a free table of the first area (diner count not asked). */
    private void hangOnTable(int drink, String total, int table) {
        GlobalState.needInputTableCnt = false;
        Activity t = hangOnTables(drink, total, R.id.only_table);
        tapTable(t, table);
        answer(main, t.getIntent(), t);
    }

    /** The idle take-order button: the table screen (from 0) or the held order list. */
    private Activity takeOrder(Class<? extends Activity> screen, int request) {
        click(main, R.id.clear_btn);
        return show(next(main, screen, request).intent);
    }

    /** Waits for the sale list to show the held lines loaded into it (discounts run in the background). */
    private void saleLines(int n) {
        try {
            waitFor(n + " sale lines", () -> count(main, R.id.sale_list) == n);
        } catch (AssertionError e) {
            assertEquals(n, count(main, R.id.sale_list));
        }
    }

    private static int count(Activity a, int listId) {
        return ((AdapterView<?>) a.findViewById(listId)).getCount();
    }

    @Test
    public void browseTablesExchangeOneWithASlipAndPayTwoTogether() {
        hangOnTable(1, "3", 0);
        Activity t = takeOrder(ActivityTable.class, 97854);
        tapTable(t, 1);
        assertEquals(text(R.string.table_not_hang), toast());
        tapTable(t, 0); // A1 held: its order opens
        Activity held = show(next(t, ActivityHangReceipt.class, 112231).intent);
        assertEquals(1, count(held, R.id.ticket_list));

        click(t, R.id.exchange_btn); // A1 -> A2
        tapTable(t, 0);
        tapTable(t, 1);
        assertEquals(text(R.string.table_exchange_success), toast());
        assertEquals(SdkRestaurantTable.SHOW_STATE_NONE, table(0, 0).getShowState());
        assertEquals(SdkRestaurantTable.SHOW_STATE_SINGLE, table(0, 1).getShowState());
        assertEquals(1, queued(kitchen, TableChangeReceipt.class));

        hangOnTable(0, "2", 0);
        t = takeOrder(ActivityTable.class, 97854);
        click(t, R.id.combine_pay_btn);
        tapTable(t, 0);
        tapTable(t, 1);
        click(t, R.id.fun_btn);
        answer(main, t.getIntent(), t);
        next(main, ActivityPayMemthor.class, 1230);
        saleLines(2);
        assertEquals("并桌", AppState.posSession.sellingData.markNo);
    }

    /** Sells one drink and hangs it under the mark number (store without areas; a client hangs at checkout). */
    private void hangMark(int drink, String total, String no) {
        drink(drink, total);
        click(main, GlobalState.functionMode == 1 ? R.id.money_ll : R.id.hange_btn);
        IntentForResult request = next(main, ActivityHangReceiptPOP.class, 1010);
        answer(main, request.intent, markNo(request, no));
    }

    /** The held order list, filtered by the search field to one mark number. */
    private Activity heldOrder(String no) {
        Activity held = takeOrder(ActivityHangReceipt.class, 112231);
        ((TextView) held.findViewById(R.id.search_et)).setText(no);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, count(held, R.id.ticket_list));
        ((AdapterView<?>) held.findViewById(R.id.ticket_list)).performItemClick(null, 0, 0);
        idle();
        return held;
    }

    @Test
    public void addToAHeldOrderPrePrintAndPayItDeleteAnotherBehindItsPermission() {
        GlobalState.sdkRestaurantAreas.clear();
        hangMark(1, "3", "A12");
        hangMark(0, "2", "B34");
        Activity held = heldOrder("B34");
        click(held, R.id.add_btn);
        answer(main, held.getIntent(), held);
        assertEquals(6, AppState.posSession.saleMode);
        drink(1, "3");
        click(main, R.id.money_ll); // in add mode checkout adds to the held order
        assertEquals(2, rows("hangOrder", "markNO=?", "B34"));

        held = heldOrder("B34");
        click(held, R.id.preprint_btn);
        assertEquals(4, queued(tablePrinter, TableReceiptJob.class));
        click(held, R.id.get_btn);
        answer(main, held.getIntent(), held);
        IntentForResult pay = next(main, ActivityPayMemthor.class, 1230);
        saleLines(2);
        Activity p = show(pay.intent);
        click(p, R.id.cash_btn);
        click(p, R.id.btn_ok);
        waitFor("paid", p::isFinishing);
        answer(main, pay.intent, p);
        assertEquals(0, rows("hangOrder", "markNO=?", "B34"));

        held = heldOrder("A12");
        click(held, R.id.del_btn);
        IntentForResult auth = next(held, ActivityAuthorLogin.class, 345582);
        Activity a = show(auth.intent);
        submit(a, R.id.clerk_name_et, "1001", R.id.clerk_psw_et, "1234", R.id.auth_btn);
        idle();
        assertEquals(text(R.string.cashier_has_no_auth), toast());
        DatabaseManager.getDatabase().execSQL("insert into cashierauth(uid,cashierUid,authUid,enable) values(2199,2002,1383290484018525230,1)");
        submit(a, R.id.clerk_name_et, "1002", R.id.clerk_psw_et, "5678", R.id.auth_btn);
        answer(held, auth.intent, a);
        IntentForResult warn = next(held, ActivityWarning.class, 112230);
        Activity w = show(warn.intent);
        click(w, R.id.btn_left);
        answer(held, warn.intent, w);
        assertEquals(0, rows("hangOrder", "1=1"));
        assertTrue(GlobalState.hangReceipts.isEmpty());
    }

    @Test
    public void editAHeldItemsQuantityAndServedFlagAndQuickPrintIt() {
        GlobalState.sdkRestaurantAreas.clear();
        hangMark(0, "2", "A12"); // 矿泉水: no promotion splits two of it
        Activity held = heldOrder("A12");
        editLine(held, "2", 1, true); // served, and this one item to the kitchen now
        assertEquals(1, rows("hangOrderItem", "qty+0=2 and flag=1"));
        assertEquals(3, kitchenTickets()); // hang, quick print, change
        ((ExpandableListView) held.findViewById(R.id.detail_plu_list)).performItemClick(null, 1, 0);
        assertEquals(text(R.string.hang_item_served), toast());
    }

    @Test
    public void returningAHeldItemDeletesItsOrder() {
        GlobalState.sdkRestaurantAreas.clear();
        GlobalState.cashierData.getLoginCashier().getSdkCashierAuths().add(new SdkCashierAuth(1L,
                null, new SdkAuth(1383290484018525230L), 1, null, null)); // may delete held items
        hangMark(0, "2", "A12");
        Activity held = heldOrder("A12");
        ((ExpandableListView) held.findViewById(R.id.detail_plu_list)).performItemClick(null, 1, 0);
        IntentForResult edit = next(held, ActivityHangItemNumPOP.class, 96314);
        Activity pop = show(edit.intent);
        click(pop, R.id.btn_middle); // return the whole quantity
        answer(held, edit.intent, pop);
        assertEquals(0, rows("hangOrder", "1=1"));
        assertTrue(GlobalState.hangReceipts.isEmpty());
    }

    /** The idle hang button opens the customer order screen; the code is typed and searched. */
    private void customerCode(String code) {
        click(main, R.id.hange_btn);
        IntentForResult qr = next(main, ActivityQrCode.class, 826897);
        Activity q = show(qr.intent);
        TextView field = q.findViewById(R.id.code_et);
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        answer(main, qr.intent, q);
    }

    @Test
    public void customerOrderByMarkNumberIsMergedIntoTheSale() {
        GlobalState.sdkRestaurantAreas.clear();
        hangMark(1, "3", "C56");
        hangMark(0, "2", "D78");
        customerCode("X9");
        assertEquals(text(R.string.pay_num) + "X9" + text(R.string.markno_hang_not_exist), toast());
        customerCode("c56");
        saleLines(1);
        assertEquals("C56", AppState.posSession.sellingData.markNo);
        assertTrue(AppState.posSession.fromHangReceipt);
    }

    /**
     * The host's SystemService (work mode "0": the hang server on the local port) and this screen
     * switched to client ("1", the host at 127.0.0.1), as the function settings save and reload it.
     */
    private List<ServiceController<SystemService>> hostAndClient() throws Exception {
        ServiceController<SystemService> host = hostFor("1");
        click(main, R.id.setting_ll);
        IntentForResult setting = next(main, ActivitySetting.class, 990);
        ManagerApp.loadAllConfig();
        ServiceController<SystemService> client = Robolectric.buildService(SystemService.class).create().startCommand(0, 1);
        shadowOf(main).receiveResult(setting.intent, 19237, null);
        idle();
        return Arrays.asList(host, client);
    }

    /**
     * Starts the host's SystemService (work mode "0": the hang server on a free port), then saves
     * this terminal's work mode as the given one with the host at 127.0.0.1.
     */
    public static ServiceController<SystemService> hostFor(String function) throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        AppSettings.setFunctionStr("0");
        AppSettings.setLocalPort(port + "");
        ManagerApp.loadAllConfig();
        ServiceController<SystemService> host = Robolectric.buildService(SystemService.class).create().startCommand(0, 1);
        AppSettings.setFunctionStr(function);
        AppSettings.setServerIp("127.0.0.1");
        AppSettings.setServerPort(port + "");
        return host;
    }

    /** Waits for the reply of the host to reach this screen as a message. */
    private void replied(String message) {
        waitFor(message, () -> message.equals(toast()));
    }

    /** Opens a held line's edit popup (extras copied, as between processes) and confirms it. */
    private void editLine(Activity held, String qty, int state, boolean quick) {
        ((ExpandableListView) held.findViewById(R.id.detail_plu_list)).performItemClick(null, 1, 0);
        IntentForResult edit = next(held, ActivityHangItemNumPOP.class, 96314);
        Parcel parcel = Parcel.obtain();
        edit.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Activity pop = show(Intent.CREATOR.createFromParcel(parcel));
        ((TextView) pop.findViewById(R.id.msg_tv)).setText(qty);
        ((Spinner) pop.findViewById(R.id.state_sp)).setSelection(state);
        if (quick) {
            click(pop, R.id.quick_btn);
        }
        click(pop, R.id.btn_left);
        answer(held, edit.intent, pop);
    }

    /** The idle take-order button of a client fetches the host's held orders, then lists them. */
    private Activity fetched() {
        click(main, R.id.clear_btn);
        replied(text(R.string.get_host_hang_success));
        return show(next(main, ActivityHangReceipt.class, 112231).intent);
    }

    @Test
    public void clientSendsHangFetchChangeServeAddAndDeleteToTheHostWhichAppliesItsRules() throws Exception {
        List<ServiceController<SystemService>> services = hostAndClient();
        GlobalState.sdkRestaurantAreas.clear();
        try {
            hangMark(0, "2", "A12"); // to the host, which holds and prints it
            replied(text(R.string.hang_success));
            assertEquals(1, rows("hangOrder", "markNO=?", "A12"));
            assertEquals(0, count(main, R.id.sale_list));

            Activity held = fetched();
            assertEquals(1, count(held, R.id.ticket_list));
            editLine(held, "2", 0, false);
            replied(text(R.string.mdf_product_qty_success));
            assertEquals(1, rows("hangOrderItem", "qty+0=2"));
            editLine(held, "2", 1, false);
            replied(text(R.string.kitchenServed));
            assertEquals(1, rows("hangOrderItem", "flag=1"));

            click(held, R.id.add_btn);
            answer(main, held.getIntent(), held);
            drink(1, "3");
            click(main, R.id.money_ll); // the added line goes to the host
            replied(text(R.string.add_to_success));
            assertEquals(2, rows("hangOrder", "markNO=?", "A12"));

            GlobalState.cashierData.getLoginCashier().getSdkCashierAuths().add(new SdkCashierAuth(1L,
                    null, new SdkAuth(1383290484018525230L), 1, null, null)); // may delete held orders
            held = fetched();
            click(held, R.id.del_btn);
            IntentForResult warn = next(held, ActivityWarning.class, 112230);
            Activity w = show(warn.intent);
            click(w, R.id.btn_left);
            answer(held, warn.intent, w);
            replied(text(R.string.del_hang_ok));
            assertEquals(0, rows("hangOrder", "1=1"));

            // the host's rules: a held number is refused, and a phone host takes no orders
            hangMark(1, "3", "C56");
            replied(text(R.string.hang_success));
            hangMark(0, "2", "C56");
            waitFor("repeat", () -> "C56".equals(AppState.posSession.pendingMarkNo));
            assertEquals(ActivityWarning.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
            GlobalState.isPhonePos = true;
            hangMark(0, "2", "D78");
            replied(HangSocketServer.hostErrorMessage);
        } finally {
            GlobalState.isPhonePos = false;
            for (ServiceController<SystemService> s : services) {
                s.destroy();
            }
        }
    }
}
