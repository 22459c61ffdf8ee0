package cn.valririo.www.activity.loginout;

import static cn.valririo.www.activity.loginout.StartPathTest.count;
import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;


import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.R;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.database.SaleProductHistoryDao;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import standin.printer.PrinterStandIn;
import stub.server.StubServer;

/** The end of a shift: handover from the main screen, the sales history, offline sign-in and handover. */
@RunWith(RobolectricTestRunner.class)
public class ShiftEndTest {
    private PrinterStandIn printer;

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() throws Exception {
        StubServer.stop();
        if (printer != null) {
            BackgroundTaskExecutor.getInstance().getTask(0).close();
            printer.close();
        }
    }

    private Activity main;
    private Intent ask;

    /** The main screen's handover entry, followed to the handover screen. */
    private Activity openHandover() {
        main = show(mainScreen());
        main.findViewById(R.id.exchange_ll).performClick();
        ask = nextStarted(main);
        return show(ask);
    }

    /** Confirms the handover and follows its result back to the main screen's next screen. */
    private Intent handOver(Activity handover) {
        handover.findViewById(R.id.clerk_exchange_btn).performClick();
        waitFor("handover", handover::isFinishing);
        answer(main, ask, handover);
        return nextStarted(main);
    }

    private String printed(String expected) {
        waitFor("print of " + expected, () -> printer.receivedText().contains(expected));
        return printer.receivedText();
    }

    @Test
    public void handoverPostsTheShiftPrintsItsSummaryAndReturnsToClerkLogin() throws Exception {
        printer = startPrinter();
        Activity handover = openHandover();
        assertEquals("100", shown(handover, R.id.cashbox_money_tv));
        ((CheckBox) handover.findViewById(R.id.print_cb)).setChecked(true);
        Intent clerk = handOver(handover);
        assertEquals(ActivityClerkLogin.class.getName(), clerk.getComponent().getClassName());
        assertEquals(1, clerk.getIntExtra("from", 0));
        synchronized (StubServer.lock()) {
            JsonObject posted = StubServer.state().getAsJsonArray("handovers").get(0).getAsJsonObject();
            assertEquals(0, new BigDecimal("100").compareTo(posted.get("revolvingAmount").getAsBigDecimal()));
        }
        printed(UiStrings.cashboxMoney);
    }

    @Test
    public void offlineHandoverAndOfflineSignInKeepHandoverRows() {
        Activity handover = openHandover();
        StubServer.stop();
        Intent clerk = handOver(handover);
        assertEquals(1, count("handover", "action=1"));

        Intent next = loginClerk(show(clerk), "1002", "5678");
        assertEquals(ActivityRevolvingPOP.class.getName(), next.getComponent().getClassName());
        assertEquals(1, count("handover", "action=0 and cashierUid=2002"));
    }

    private static void sold(long uid, String name, String qty, String amount) {
        SdkSaleProduct p = new SdkSaleProduct();
        p.setProductUid(uid);
        p.setProductName(name);
        p.setCategoryName("Drinks");
        p.setQty(new BigDecimal(qty));
        p.setAmount(new BigDecimal(amount));
        SaleProductHistoryDao.getInstance().insert(p);
    }

    @Test
    public void salesHistoryListsSoldProductsWithTotalsAndPrintsThem() throws Exception {
        printer = startPrinter();
        Activity handover = openHandover();
        sold(1, "Cola", "2", "10");
        sold(2, "Tea", "3", "15");
        handover.findViewById(R.id.detail_btn).performClick();
        Activity history = show(nextStarted(handover));
        assertEquals(2, ((ListView) history.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals("5" + text(R.string.flow_out_2_str) + "25", shown(history, R.id.info_tv));
        history.findViewById(R.id.print_btn).performClick();
        assertTrue(printed("Tea").contains(UiStrings.saleProductTable));
    }
}
