package cn.valririo.www.hardware.receipt;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.R;
import cn.valririo.www.activity.hangreceipt.HangJobsTest;
import cn.valririo.www.activity.hangreceipt.ActivityTable;
import cn.valririo.www.activity.loginout.ActivityClerkLogin;
import cn.valririo.www.activity.loginout.StartSteps;
import cn.valririo.www.activity.setting.ActivitySetting;
import cn.valririo.www.app.AppState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.hardware.printer.KitchenPrinter;
import cn.valririo.www.hardware.printer.NetworkPrinter;
import cn.valririo.www.hardware.printer.PrintHelper;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import standin.printer.PrinterStandIn;

/**
 * Held orders of the restaurant store demo2 (areas 大厅 A1 A2, 包间 B1) at the receipt, table and
 * kitchen-1 printers (all the stand-in): the table receipt of an order the host holds and the
 * table-change slip of its exchange; the table receipt a client prints from the host's reply; the
 * queue-number slip an order-taking terminal prints once the host holds its order.
 */
@RunWith(RobolectricTestRunner.class)
public class HeldOrderPrintTest {
    private static final String COLA = "6901234567001";
    private final List<ServiceController<SystemService>> services = new ArrayList<>();
    private Activity main;
    private PrinterStandIn printer;

    @After
    public void tearDown() {
        for (ServiceController<SystemService> s : services) {
            s.destroy();
        }
        StartSteps.tearDown();
        DatabaseManager.close(); // the next test opens its own database
    }

    /** The sale screen of demo2 as cashier 1001; cola goes to kitchen 1; receipt, table and kitchen-1 printers. */
    private void open() throws Exception {
        startServer();
        Activity login = show(launch());
        submit(login, R.id.account_name_et, "demo2", R.id.account_psw_et, "demo456", R.id.account_login_btn);
        ActivityClerkLogin clerk = show(nextStarted(login));
        main = show(enterRevolving(clerk, loginClerk(clerk, "1001", "1234"), "100"));
        DatabaseManager.getDatabase().execSQL("update product set attribute2='y' where barcode=?", new Object[]{COLA});
        printer = startPrinter();
        AppSettings.setTablePrinterIp("127.0.0.1");
        AppSettings.setKitchen1Ip("127.0.0.1");
        BackgroundTaskExecutor.getInstance().add(new NetworkPrinter(1));
        BackgroundTaskExecutor.getInstance().add(new KitchenPrinter(1));
        AppSettings.setNeedTableCnt(false); // no diner count asked
        GlobalState.needInputTableCnt = false;
    }

    /** Scans a cola and presses the button that holds the sale; returns the table screen it opens. */
    private Activity colaToTables(int button) {
        ((EditText) main.findViewById(R.id.input_et)).setText(COLA + "\n");
        waitFor("scan", () -> AppState.posSession.sellingData.resultPlus.size() == 1);
        main.findViewById(button).performClick();
        idle();
        IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityTable.class.getName(), next.intent.getComponent().getClassName());
        return show(next.intent);
    }

    /** Holds the sale on the first table (A1). */
    private void holdOnA1(Activity t) {
        t.findViewById(R.id.only_table).performClick();
        idle();
        HangJobsTest.tapTable(t, 0);
        answer(main, t.getIntent(), t);
    }

    private int printed(String part) {
        return printer.receivedText().split(part, -1).length - 1;
    }

    @Test
    public void heldTableOrderPrintsItsTableReceiptAndAnExchangeItsChangeSlip() throws Exception {
        open();
        holdOnA1(colaToTables(R.id.hange_btn));
        waitFor("table receipt", () -> printed(UiStrings.tableReceipt) == 1);
        String text = printer.receivedText();
        String receipt = text.substring(text.indexOf(UiStrings.tableReceipt));
        assertTrue(receipt, receipt.contains("A1") && receipt.contains("可乐"));

        main.findViewById(R.id.clear_btn).performClick(); // the idle take-order button
        idle();
        Activity t = show(shadowOf(main).getNextStartedActivityForResult().intent);
        t.findViewById(R.id.exchange_btn).performClick();
        idle();
        HangJobsTest.tapTable(t, 0);
        HangJobsTest.tapTable(t, 1);
        assertEquals(text(R.string.table_exchange_success), toast());
        waitFor("change slip", () -> printed(UiStrings.exchangeTableTo) == 1);
        text = printer.receivedText();
        String slip = text.substring(text.lastIndexOf(UiStrings.kitchenPrinter + 1));
        assertTrue(slip, slip.contains("A1 " + UiStrings.exchangeTableTo + " ") && slip.contains("-A2"));
    }

    /**
     * The host's SystemService (work mode "0": the hang server on a free port), then this screen
     * switched to a client of it ("1") or an order-taking terminal ("2"), as the function settings
     * save and reload it.
     */
    private void clientOfHost(String function) throws Exception {
        services.add(HangJobsTest.hostFor(function));
        main.findViewById(R.id.setting_ll).performClick();
        idle();
        IntentForResult setting = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivitySetting.class.getName(), setting.intent.getComponent().getClassName());
        ManagerApp.loadAllConfig();
        services.add(Robolectric.buildService(SystemService.class).create().startCommand(0, 1));
        shadowOf(main).receiveResult(setting.intent, 19237, null);
        idle();
    }

    @Test
    public void clientPrintsTheTableReceiptOfAnOrderTheHostHolds() throws Exception {
        open();
        clientOfHost("1");
        Activity t = colaToTables(R.id.money_ll); // a client holds at checkout, on the host's tables
        t.onWindowFocusChanged(true);
        waitFor("the host's tables", () -> text(R.string.get_host_hang_success).equals(toast()));
        HangJobsTest.tapTable(t, 0);
        waitFor("held by the host", t::isFinishing);
        assertEquals(text(R.string.hang_success), toast());
        answer(main, t.getIntent(), t);
        // the host prints the order it took from a client, and the client the host's reply
        waitFor("two table receipts", () -> printed(UiStrings.tableReceipt) == 2);
        String text = printer.receivedText();
        String receipt = text.substring(text.lastIndexOf(UiStrings.tableReceipt));
        assertTrue(receipt, receipt.contains("A1") && receipt.contains("可乐"));
    }

    @Test
    public void orderTakingTerminalPrintsTheQueueNumberSlipOfAnOrderTheHostHolds() throws Exception {
        open();
        clientOfHost("2");
        GlobalState.sdkRestaurantAreas.clear(); // order taking holds by queue number only
        String no = new DecimalFormat("000").format(GlobalState.selfServiceNumber);
        ((EditText) main.findViewById(R.id.input_et)).setText(COLA + "\n");
        waitFor("scan", () -> AppState.posSession.sellingData.resultPlus.size() == 1);
        main.findViewById(R.id.money_ll).performClick();
        waitFor("sent to the host", () -> text(R.string.bys_success).equals(toast()));
        waitFor("queue number slip", () -> printer.receivedText().contains(
                UiStrings.queueNumber + no + PrintHelper.lineBreak + UiStrings.timeLabel));
        String text = printer.receivedText();
        String slip = text.substring(text.lastIndexOf(UiStrings.queueNumber + no + PrintHelper.lineBreak + UiStrings.timeLabel));
        assertTrue(slip, slip.contains(UiStrings.lastMessage));
    }
}
