/*
 * Robolectric tests drive the stock features of the sale screen: store-flow inbox, stock taking,
 * zero check, stock out, product requests, production and price entry at scan. Each test calls
 * open to start StubServer and the receipt printer, log in a store account and cashier 1001, and
 * start SystemService, then clicks through screens and waits for background work with waitFor.
 * Results are checked in three places: the local database through the DAOs, StubServer's JSON
 * state read under its lock, and the text the printer has received. After each test, end destroys
 * the service and resets the static state tests share in the process.
 */
package cn.valririo.www.activity.product;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cn.valririo.www.R;
import cn.valririo.www.activity.loginout.ActivityClerkLogin;
import cn.valririo.www.activity.loginout.StartSteps;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.CurrentPriceTable;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.database.FlowRequestTable;
import cn.valririo.www.database.ProductAttributeDao;
import cn.valririo.www.database.ProductAttributeMappingDao;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.SyncDao;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.service.hang.PrintQueueAccess;
import cn.valririo.www.service.hang.SocketSyncClient;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;
import standin.printer.PrinterStandIn;
import stub.server.StubServer;

/** The stock jobs of the sale screen's panel and message badge, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {
    /**
     * The sale screen that open reaches after both logins; most helpers and tests act on it.
     */
    private Activity main;
    private PrinterStandIn printer;
    /**
     * Stays null when open fails before its last step, which is why end checks it.
     */
    private ServiceController<SystemService> service;

    /** The sale screen of a store as cashier 1001, with the service clerk login starts running and the receipt printer. */
    private void open(String account, String password) throws Exception {
        startServer();
        // Points the socket sync client at the local host, where startServer has just begun
        // listening.
        SocketSyncClient.socketDomain = "127.0.0.1";
        PrintQueueAccess.clear(); // with the jobs earlier tests left waiting
        printer = startPrinter();
        Activity login = show(launch());
        submit(login, R.id.account_name_et, account, R.id.account_psw_et, password, R.id.account_login_btn);
        ActivityClerkLogin clerk = show(nextStarted(login));
        main = show(enterRevolving(clerk, loginClerk(clerk, "1001", "1234"), "100"));
        // Builds the service from the intent the login steps started, so it runs with the extras
        // the app gave it.
        service = Robolectric.buildService(SystemService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
    }

    @After
    public void end() {
        if (service != null) {
            service.destroy();
        }
        // Runs after the service is gone, so the service cannot act on state being torn down.
        StartSteps.tearDown();
        GlobalState.functionMode = 0; // the work mode lives on in the process
    }

    private static BigDecimal stock(long uid) {
        // The uid becomes a selection argument string; get(0) throws when no product has this uid.
        return ProductDao.getInstance().queryProducts("uid=?", new String[]{"" + uid}).get(0).getStock();
    }

    private static BigDecimal serverStock(String account, long uid) {
        // Holding the server's lock keeps its thread from changing the state mid-read; stocks are
        // keyed by account, then by uid as a string.
        synchronized (StubServer.lock()) {
            return StubServer.state().getAsJsonObject("stocks").getAsJsonObject(account).get("" + uid).getAsBigDecimal();
        }
    }

    private static JsonArray server(String key) {
        synchronized (StubServer.lock()) {
            // The deep copy lets callers iterate after the lock is released without seeing later
            // server changes.
            return StubServer.state().getAsJsonArray(key).deepCopy();
        }
    }

    /** Waits for the receipt printer to have printed a slip holding this text. */
    private void printed(String text) {
        // Matches against all text printed so far, so a slip from earlier in the same test also
        // satisfies it.
        waitFor("slip with " + text, () -> printer.receivedText().contains(text));
    }

    /** Clicks a view and returns the screen it opens. */
    private static <T extends Activity> T open(Activity a, int id) {
        a.findViewById(id).performClick();
        return show(nextStarted(a));
    }

    private void scan(String barcode) {
        ((EditText) main.findViewById(R.id.input_et)).setText(barcode + "\n");
        // The condition holds at once, so this wait adds no check of its own; callers confirm the
        // scan's effect with later waits.
        waitFor("scan", () -> true);
    }

    /** Waits for the recalculation a scan or an edited line starts to list one line of this quantity (the sale list and checkout read that list). */
    private static void line(int qty) {
        // compareTo ignores scale, so a quantity of 2.00 still counts as 2.
        waitFor("one line of " + qty, () -> AppState.posSession.sellingData.resultPlus.size() == 1
                && AppState.posSession.sellingData.resultPlus.get(0).getQty().compareTo(new BigDecimal(qty)) == 0);
    }

    private static void keys(Activity a, int... ids) {
        // Clicks in the given order; btn8 then ok_btn, for example, types 8 and confirms it.
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    @Test
    public void flowInboxConfirmsAndRefusesPushedFlowsChangingStockAndPrints() throws Exception {
        open("demo", "demo123");
        // The badge text carries spaces around the count; two flows are waiting on the server for
        // this account.
        waitFor("badge of pushed flows", () -> " 2 ".equals(shown(main, R.id.msg_num_tv)));
        BigDecimal before = stock(4001);
        ActivityProductFlow flow = open(main, R.id.msg_rl);
        assertEquals("2", flow.warningNumTv.getText().toString());
        ((ListView) flow.findViewById(R.id.sync_list)).performItemClick(null, 0, 0);
        // Clicking the first flow lists its single product line.
        assertEquals(1, ((ListView) flow.findViewById(R.id.plu_list)).getAdapter().getCount());
        long first = flow.selectedSync.getUid();
        flow.okBtn.performClick();
        waitFor("confirmed", () -> !flow.okBtn.isEnabled());
        // Confirming adds the flow's quantity to local stock, 10 for product 4001 here.
        assertEquals(0, before.add(BigDecimal.TEN).compareTo(stock(4001)));
        flow.printBtn.performClick();
        printed("可乐");

        ((ListView) flow.findViewById(R.id.sync_list)).performItemClick(null, 1, 1);
        BigDecimal other = stock(4002);
        ActivityProductRefuse refuse = open(flow, R.id.refuse_btn);
        ((EditText) refuse.findViewById(R.id.remarks)).setText("破损");
        refuse.findViewById(R.id.btn_right).performClick();
        // Hands the refusal screen's result back to the inbox, which then sends the refusal with
        // its remark.
        answer(flow, refuse.getIntent(), refuse);
        waitFor("refused", () -> !flow.okBtn.isEnabled());
        // A refused flow leaves local stock unchanged.
        assertEquals(0, other.compareTo(stock(4002)));
        for (com.google.gson.JsonElement e : server("stockFlows")) {
            JsonObject f = e.getAsJsonObject();
            boolean confirmed = f.get("uid").getAsLong() == first;
            // On the server a confirmed flow is marked 1 and a refused one 2; only the refused one
            // carries the remark.
            assertEquals(confirmed ? 1 : 2, f.get("confirmed").getAsInt());
            if (!confirmed) {
                assertEquals("破损", f.get("confirmRemarks").getAsString());
            }
        }
        // Both answers reached the server, so no sync row is left unsent.
        assertEquals(0, SyncDao.getInstance().querySyncs("hasSent=?", new String[]{"0"}).size());
    }

    @Test
    public void stockTakingCountsAScannedProductPostsItAndSetsLocalStock() throws Exception {
        open("demo", "demo123");
        // a ticket not yet sent keeps stock taking shut
        DatabaseManager.getDatabase().execSQL("insert into ticket (uid, sn, totalAmount, totalProfit, discount, rounding, cashierUid,"
                + " customerUid, takeMoney, changeMoney, customerBalance, customerPoint, sentState) values (1, 'T1', 0, 0, 0, 0, 2001, 0, 0, 0, 0, 0, 1)");
        main.findViewById(R.id.check_ll).performClick();
        // With an unsent ticket the click opens a message screen carrying account_logout_error
        // instead of stock taking.
        assertEquals(text(R.string.account_logout_error), nextStarted(main).getStringExtra("msg"));
        DatabaseManager.getDatabase().execSQL("delete from ticket");
        // With the ticket table empty the same click starts stock taking.
        main.findViewById(R.id.check_ll).performClick();
        scan("6901234567001");
        ActivityProductCheckInput input = show(nextStarted(main));
        // Counts 8 of the scanned product.
        keys(input, R.id.btn8, R.id.ok_btn);
        answer(main, input.getIntent(), input);
        ActivityProductCheck check = open(main, R.id.money_ll);
        // cashier 1001 may not see stock, so the count of differences stays hidden
        assertEquals("**", shown(check, R.id.cnt_tv));
        check.findViewById(R.id.comfim_btn).performClick();
        waitFor("stock taken", check::isFinishing);
        // The counted 8 replaces the local stock whatever it was before, and the server holds the
        // same value.
        assertEquals(0, new BigDecimal(8).compareTo(stock(4001)));
        assertEquals(0, new BigDecimal(8).compareTo(serverStock("demo", 4001)));
        printed("可乐");
    }

    @Test
    public void zeroCheckModeRestoresAScannedProductToThePresetStock() throws Exception {
        // Set before open so the login sees the mode; end sets functionMode back to 0.
        AppSettings.setFunctionStr("3"); // self-service work mode, where stock taking is a zero check
        open("demo", "demo123");
        main.findViewById(R.id.check_ll).performClick();
        Intent ask = nextStarted(main);
        Activity author = show(ask);
        // In this mode stock taking first asks a clerk to authorize with account and password.
        submit(author, R.id.clerk_name_et, "1001", R.id.clerk_psw_et, "1234", R.id.auth_btn);
        answer(main, ask, author);
        scan("6901234567004");
        Activity input = show(nextStarted(main));
        // The recovery button restores the product to the preset stock instead of taking a typed
        // count.
        input.findViewById(R.id.recovery_btn).performClick();
        answer(main, input.getIntent(), input);
        Activity check = open(main, R.id.money_ll);
        check.findViewById(R.id.comfim_btn).performClick();
        waitFor("restored", check::isFinishing);
        // The server records the zero check as a stock taking with its own remark.
        JsonObject taken = server("stockTakings").get(0).getAsJsonObject();
        assertEquals("系统沽清", taken.get("remark").getAsString());
        // Server and local stock both end at 100 after the restore.
        assertEquals(0, new BigDecimal(100).compareTo(serverStock("demo", 4004)));
        assertEquals(0, new BigDecimal(100).compareTo(stock(4004)));
    }

    @Test
    public void stockOutSendsEditedLinesToAnotherStoreAndLowersStock() throws Exception {
        open("demo", "demo123");
        BigDecimal before = stock(4002);
        // Switches the sale screen into stock-out mode, where scans build the lines to send.
        main.findViewById(R.id.flow_ll).performClick();
        scan("6901234567002");
        line(1);
        ListView lines = main.findViewById(R.id.sale_list);
        // Opening the line lets its quantity be edited; typing 3 turns the line of 1 into a line
        // of 3.
        lines.performItemClick(null, 0, 0);
        ActivityProductFlowInput input = show(nextStarted(main));
        keys(input, R.id.btn3, R.id.ok_btn);
        answer(main, input.getIntent(), input);
        line(3);
        main.findViewById(R.id.money_ll).performClick();
        // the window's focus starts the store list's loading
        ActivityStoreSelect select = Robolectric.buildActivity(ActivityStoreSelect.class, nextStarted(main))
                .setup().windowFocusChanged(true).get();
        ListView stores = select.findViewById(R.id.store_list);
        waitFor("stores of the group", () -> stores.getAdapter() != null);
        // Only one other store in the account's group is offered.
        assertEquals(1, stores.getAdapter().getCount());
        select.findViewById(R.id.ok_btn).performClick();
        // Confirming with no store chosen only shows a toast and keeps the screen open.
        assertEquals(text(R.string.no_select_flow_out_store), toast());
        stores.performItemClick(null, 0, 0);
        select.findViewById(R.id.ok_btn).performClick();
        waitFor("sent", select::isFinishing);
        // Local stock drops by the 3 sent.
        assertEquals(0, before.subtract(new BigDecimal(3)).compareTo(stock(4002)));
        assertEquals(0, new BigDecimal(197).compareTo(serverStock("demo", 4002)));
        JsonArray flows = server("stockFlows");
        // The newest flow on the server goes to account demo2.
        assertEquals("demo2", flows.get(flows.size() - 1).getAsJsonObject().get("toAccount").getAsString());
        // The slip names the receiving store.
        printed("演示二号店");
    }

    @Test
    public void productRequestIsSavedSentReprintedAndCopied() throws Exception {
        open("demo", "demo123");
        Activity history = open(main, R.id.request_ll);
        // The new button returns to the sale screen to start a fresh request.
        history.findViewById(R.id.new_btn).performClick();
        answer(main, history.getIntent(), history);
        scan("6901234567001");
        scan("6901234567001");
        // Two scans of one barcode merge into a single line of 2.
        line(2);
        Activity pop = open(main, R.id.money_ll);
        ((EditText) pop.findViewById(R.id.msg_tv)).setText("周末补货");
        pop.findViewById(R.id.btn_right).performClick();
        answer(main, pop.getIntent(), pop);
        // Sending the remark's result back makes the sale screen open the request history again.
        history = show(nextStarted(main));
        ((ListView) history.findViewById(R.id.sync_list)).performItemClick(null, 0, 0);
        pop = open(history, R.id.ok_btn);
        // The left button of this dialog sends the saved request.
        pop.findViewById(R.id.btn_left).performClick();
        answer(history, pop.getIntent(), pop);
        waitFor("sent", () -> FlowRequestTable.getInstance().query(null, null).get(0).getIsSent() == 1);
        JsonObject sent = server("productRequests").get(0).getAsJsonObject();
        assertEquals("周末补货", sent.get("remarks").getAsString());
        // The request reaches the server with its remark and the quantity of 2.
        assertEquals(2, sent.getAsJsonArray("items").get(0).getAsJsonObject().get("quantity").getAsInt());
        printed("可乐"); // printed once sent, and again on request
        history.findViewById(R.id.print_btn).performClick();
        // Splitting with limit -1 yields one more piece than there are matches, so more than 2
        // pieces means at least two slips named the product.
        waitFor("reprint", () -> printer.receivedText().split("可乐", -1).length > 2);
        // Copies the selected request's lines back onto the sale screen.
        history.findViewById(R.id.refuse_btn).performClick();
        answer(main, history.getIntent(), history);
        waitFor("copied lines", () -> ((ListView) main.findViewById(R.id.sale_list)).getAdapter().getCount() == 1);
    }

    @Test
    public void makeButtonLoadsProduceConfigAndProducesSemiFinishedGoods() throws Exception {
        open("demo", "demo123");
        Activity produce = open(main, R.id.make_ll);
        produce.findViewById(R.id.ok_btn).performClick();
        // Confirming before a configuration is chosen only shows a toast.
        assertEquals(text(R.string.product_null_error), toast());
        ((ListView) produce.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Chooses the first configuration and produces 3.
        keys(produce, R.id.btn3, R.id.ok_btn);
        waitFor("produced", produce::isFinishing);
        // Producing changes the server stock of products 4005 and 4006 to these values.
        assertEquals(0, new BigDecimal(27).compareTo(serverStock("demo", 4005)));
        assertEquals(0, new BigDecimal(6).compareTo(serverStock("demo", 4006)));
    }

    @Test
    public void currentPriceEnteredAtScanIsSavedAndUsedForTheSale() throws Exception {
        open("demo2", "demo456");
        Gson gson = new Gson();
        // The attribute with uid 5199 and the mapping make product 4003 one whose price is entered
        // at each scan.
        ProductAttributeDao.getInstance().insert(gson.fromJson(
                "{uid:5199,attributeGroup:'priceChanging',attributeName:'isCurrent',attributeValue:'1'}", SdkProductAttribute.class));
        ProductAttributeMappingDao.getInstance().insert(gson.fromJson("{productAttributeUid:5199,productUid:4003}", SdkProductAttributeMapping.class));
        scan("6901234567003");
        // Scanning it opens the price entry screen instead of adding the line at once.
        Activity price = show(nextStarted(main));
        keys(price, R.id.btn7, R.id.btn_ok);
        answer(main, price.getIntent(), price);
        // The entered price 7 is saved as the current price and also as the product's sell price.
        assertEquals(0, new BigDecimal(7).compareTo(CurrentPriceTable.getInstance().queryData(null, null).get(0).getCurrentPrice()));
        assertEquals(0, new BigDecimal(7).compareTo(ProductDao.getInstance().queryProducts("uid=?", new String[]{"4003"}).get(0).getSellPrice()));
        waitFor("total", () -> "7".equals(shown(main, R.id.amount_tv)));
        // the next scan in this sale takes the price without asking again
        scan("6901234567003");
        // One unit at 7 gives a total of 7, and the second scan raises it to 14.
        waitFor("total", () -> "14".equals(shown(main, R.id.amount_tv)));
        // No activity was started by the second scan, so no price was asked for.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
