package cn.valririo.www.activity.product;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.database.FlowRequestTable;
import cn.valririo.www.database.ProductAttributeDao;
import cn.valririo.www.database.ProductAttributeMappingDao;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.SyncDao;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.service.hang.SocketSyncClient;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;
import standin.printer.PrinterStandIn;
import stub.server.StubServer;

/** The stock jobs of the sale screen's panel and message badge, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {
    private Activity main;
    private PrinterStandIn printer;
    private ServiceController<SystemService> service;

    /** The sale screen of a store as cashier 1001, the service clerk login starts running, a receipt printer on 127.0.0.1. */
    private void open(String account, String password) throws Exception {
        startServer();
        SocketSyncClient.socketDomain = "127.0.0.1";
        for (int i = 0; printer == null; i++) {
            try {
                printer = new PrinterStandIn(PrinterStandIn.PORT);
            } catch (java.net.BindException e) { // another test run on this machine holds the port
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        AppSettings.setReceiptPrinterIp("127.0.0.1");
        Activity login = show(launch());
        submit(login, R.id.account_name_et, account, R.id.account_psw_et, password, R.id.account_login_btn);
        ActivityClerkLogin clerk = show(nextStarted(login));
        main = show(enterRevolving(clerk, loginClerk(clerk, "1001", "1234"), "100"));
        service = Robolectric.buildService(SystemService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        if (printer != null) {
            printer.close();
        }
        StubServer.stop();
    }

    private static BigDecimal stock(long uid) {
        return ProductDao.getInstance().queryProducts("uid=?", new String[]{"" + uid}).get(0).getStock();
    }

    private static BigDecimal serverStock(String account, long uid) {
        synchronized (StubServer.lock()) {
            return StubServer.state().getAsJsonObject("stocks").getAsJsonObject(account).get("" + uid).getAsBigDecimal();
        }
    }

    private static JsonArray server(String key) {
        synchronized (StubServer.lock()) {
            return StubServer.state().getAsJsonArray(key).deepCopy();
        }
    }

    /** Waits for the receipt printer to have printed a slip holding this text. */
    private void printed(String text) {
        waitFor("slip with " + text, () -> printer.receivedText().contains(text));
    }

    /** Clicks a view and returns the screen it opens. */
    private static <T extends Activity> T open(Activity a, int id) {
        a.findViewById(id).performClick();
        return show(nextStarted(a));
    }

    private void scan(String barcode) {
        ((EditText) main.findViewById(R.id.input_et)).setText(barcode + "\n");
        waitFor("scan", () -> true);
    }

    private static void keys(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    @Test
    public void flowInboxConfirmsAndRefusesPushedFlowsChangingStockAndPrints() throws Exception {
        open("demo", "demo123");
        waitFor("pushed flows", () -> SyncDao.getInstance().querySyncs(null, null).size() == 2);
        BigDecimal before = stock(4001);
        ActivityProductFlow flow = open(main, R.id.msg_rl);
        assertEquals("2", flow.warningNumTv.getText().toString());
        ((android.widget.ListView) flow.findViewById(R.id.sync_list)).performItemClick(null, 0, 0);
        assertEquals(1, ((android.widget.ListView) flow.findViewById(R.id.plu_list)).getAdapter().getCount());
        long first = flow.selectedSync.getUid();
        flow.okBtn.performClick();
        waitFor("confirmed", () -> !flow.okBtn.isEnabled());
        assertEquals(0, before.add(BigDecimal.TEN).compareTo(stock(4001)));
        flow.printBtn.performClick();
        printed("可乐");

        ((android.widget.ListView) flow.findViewById(R.id.sync_list)).performItemClick(null, 1, 1);
        BigDecimal other = stock(4002);
        ActivityProductRefuse refuse = open(flow, R.id.refuse_btn);
        ((EditText) refuse.findViewById(R.id.remarks)).setText("破损");
        refuse.findViewById(R.id.btn_right).performClick();
        answer(flow, refuse.getIntent(), refuse);
        waitFor("refused", () -> !flow.okBtn.isEnabled());
        assertEquals(0, other.compareTo(stock(4002)));
        for (com.google.gson.JsonElement e : server("stockFlows")) {
            JsonObject f = e.getAsJsonObject();
            assertEquals(f.get("uid").getAsLong() == first ? 1 : 2, f.get("confirmed").getAsInt());
        }
        assertEquals(0, SyncDao.getInstance().querySyncs("hasSent=?", new String[]{"0"}).size());
    }
}
