package cn.valririo.www.activity.weborder;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import cn.valririo.www.R;
import cn.valririo.www.database.SocketOrderStore;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.service.hang.SocketSyncClient;
import standin.printer.PrinterStandIn;
import stub.server.StubServer;

/** Web orders from the sale screen's badge: pushed orders listed, shipped, completed, refused by the server. */
@RunWith(RobolectricTestRunner.class)
public class WebOrderTest {
    private ServiceController<SystemService> service;
    private PrinterStandIn printer;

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

    private static JsonObject order(String no, String name, String barcode, String price) {
        return JsonParser.parseString("{\"id\":" + no.substring(1) + ",\"datetime\":\"2026-12-17 10:00:00\",\"customerName\":\"李四\",\"paymentMethod\":\"wxpay\","
                + "\"orderNo\":\"" + no + "\",\"totalAmount\":\"" + price + "\",\"totalQuantity\":\"1\",\"orderItems\":[{\"productName\":\""
                + name + "\",\"productBarcode\":\"" + barcode + "\",\"productPrice\":\"" + price + "\",\"productQuantity\":\"1\","
                + "\"productTotalAmount\":\"" + price + "\"}]}").getAsJsonObject();
    }

    private static String serverState(String orderNo) {
        synchronized (StubServer.lock()) {
            for (com.google.gson.JsonElement e : StubServer.state().getAsJsonArray("webOrders")) {
                if (orderNo.equals(e.getAsJsonObject().get("orderNo").getAsString())) {
                    return e.getAsJsonObject().get("state").getAsString();
                }
            }
        }
        return null;
    }

    @Test
    public void pushedOrdersAreListedShippedCompletedAndServerRefusalsShown() throws Exception {
        // as in a fresh process: screens earlier tests left open leave the app's bus
        java.lang.reflect.Field handlers = com.squareup.otto.Bus.class.getDeclaredField("handlersByType");
        handlers.setAccessible(true);
        ((java.util.Map<?, ?>) handlers.get(cn.valririo.www.otto.BusProvider.getInstance())).clear();
        startServer();
        SocketSyncClient.socketDomain = "127.0.0.1";
        Activity main = show(mainScreen());
        printer = startPrinter();
        Intent started = startedService(SystemService.class);
        service = Robolectric.buildService(SystemService.class, started).create().startCommand(0, 1);
        StubServer.addWebOrder("demo", order("W7001", "可乐", "6901234567001", "3.00"));
        waitFor("the order pushed", () -> SocketOrderStore.getInstance().findOrders(null, null).size() == 1);

        main.findViewById(R.id.web_order_rl).performClick();
        ActivityWebOrder web = show(nextStarted(main));
        ListView list = web.findViewById(R.id.order_lv);
        assertEquals("1", shown(web, R.id.order_cnt_tv));
        list.performItemClick(null, 0, 0);
        assertEquals(1, ((ListView) web.findViewById(R.id.item_lv)).getAdapter().getCount());
        web.printCheckBox.setChecked(true);
        web.findViewById(R.id.ship_btn).performClick();
        waitFor("shipped", () -> web.checkoutButton.getVisibility() == View.VISIBLE);
        waitFor("order printed", () -> printer.receivedText().contains("W7001"));
        assertEquals("shipped", serverState("W7001"));
        web.findViewById(R.id.checkout_btn).performClick();
        waitFor("completed", () -> "completed".equals(serverState("W7001")) && web.currentOrder.getState() == 3);
        assertEquals(3, SocketOrderStore.getInstance().findOrders("orderNo=?", new String[]{"W7001"}).get(0).getState());

        JsonObject order = order("W7002", "矿泉水", "6901234567002", "2.00");
        StubServer.addWebOrder("demo", order);
        waitFor("new order listed", () -> web.orders.size() == 1 && "W7002".equals(web.orders.get(0).getSdkSocketOrder().getOrderNo()));
        synchronized (StubServer.lock()) {
            order.addProperty("state", "canceled"); // cancelled in the web shop meanwhile
        }
        list.performItemClick(null, 0, 0);
        web.findViewById(R.id.ship_btn).performClick();
        waitFor("server refusal shown", () -> web.currentOrder.getState() == 2);
        assertEquals(true, toast().endsWith(text(R.string.has_cancel_str)));
    }
}
