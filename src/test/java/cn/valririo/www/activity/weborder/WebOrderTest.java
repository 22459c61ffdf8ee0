/*
 * Starts StubServer and the SystemService sync poller, then drives ActivityWebOrder from the sale
 * screen's badge, acting on pushed web orders while the tests change the same orders in the
 * server's state to see how the app handles its answers. Orders are built as JSON by order(),
 * found by number in the server's "webOrders" array under StubServer.lock(), and the local copies
 * are checked through SocketOrderStore. The service controller is kept in a field so that tearDown
 * can destroy it before StartSteps.tearDown runs. In the app's order state, 1 follows a ship, 2 a
 * cancel or refusal, and 3 a completion, as the waits below use them.
 */
package cn.valririo.www.activity.weborder;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
    /**
     * Set by saleScreenWithSync; it stays null in a test that fails before then, which tearDown
     * checks.
     */
    private ServiceController<SystemService> service;

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        cn.valririo.www.activity.loginout.StartSteps.tearDown(); // screens leave the bus, printer and stand-in stop
    }

    private static JsonObject order(String no, String name, String barcode, String price) {
        // The id is the order number without its first character, e.g. "W7002" gives 7002; one
        // item of quantity 1, so the price is also the line total and the order total.
        return JsonParser.parseString("{\"id\":" + no.substring(1) + ",\"datetime\":\"2026-12-17 10:00:00\",\"customerName\":\"李四\",\"paymentMethod\":\"wxpay\","
                + "\"orderNo\":\"" + no + "\",\"totalAmount\":\"" + price + "\",\"totalQuantity\":\"1\",\"orderItems\":[{\"productName\":\""
                + name + "\",\"productBarcode\":\"" + barcode + "\",\"productPrice\":\"" + price + "\",\"productQuantity\":\"1\","
                + "\"productTotalAmount\":\"" + price + "\"}]}").getAsJsonObject();
    }

    private static JsonObject serverOrder(String orderNo) {
        // Linear search by order number; it returns null if none matches, which makes the callers
        // below fail. It takes no lock itself, so its callers hold StubServer.lock().
        for (com.google.gson.JsonElement e : StubServer.state().getAsJsonArray("webOrders")) {
            if (orderNo.equals(e.getAsJsonObject().get("orderNo").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String serverState(String orderNo) {
        synchronized (StubServer.lock()) {
            return serverOrder(orderNo).get("state").getAsString();
        }
    }

    /** The order changed in the web shop meanwhile. */
    private static void serverSets(String orderNo, String state) {
        synchronized (StubServer.lock()) {
            // Changes the state only on the server, so the app learns of it from the server's
            // reply to its next action.
            serverOrder(orderNo).addProperty("state", state);
        }
    }

    /** From the launcher to the sale screen of store demo, the sync service polling the stand-in. */
    private Activity saleScreenWithSync() throws Exception {
        // as in a fresh process: screens earlier tests left open leave the app's bus
        java.lang.reflect.Field handlers = com.squareup.otto.Bus.class.getDeclaredField("handlersByType");
        // The bus's private subscriber map is opened by reflection; clearing it drops every
        // handler registered so far.
        handlers.setAccessible(true);
        ((java.util.Map<?, ?>) handlers.get(cn.valririo.www.otto.BusProvider.getInstance())).clear();
        startServer();
        // Points the sync client at the local StubServer.
        SocketSyncClient.socketDomain = "127.0.0.1";
        Activity main = show(mainScreen());
        Intent started = startedService(SystemService.class);
        // The service is built from the intent that the sale screen started, so it runs with the
        // app's own start arguments.
        service = Robolectric.buildService(SystemService.class, started).create().startCommand(0, 1);
        return main;
    }

    /**
     * Finds the list row of an order by number, or -1 if it is not listed.
     */
    private static int position(ActivityWebOrder web, String orderNo) {
        for (int i = 0; i < web.orders.size(); i++) {
            if (orderNo.equals(web.orders.get(i).getSdkSocketOrder().getOrderNo())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pushedOrdersAreListedShippedCompletedAndServerRefusalsShown() throws Exception {
        Activity main = saleScreenWithSync();
        PrinterStandIn printer = startPrinter();
        // the stand-in's own order for store demo, three 可乐 with less sugar
        waitFor("the order pushed", () -> SocketOrderStore.getInstance().findOrders(null, null).size() == 1);

        main.findViewById(R.id.web_order_rl).performClick();
        ActivityWebOrder web = show(nextStarted(main));
        ListView list = web.findViewById(R.id.order_lv);
        // The badge screen counts the one pushed order.
        assertEquals("1", shown(web, R.id.order_cnt_tv));
        list.performItemClick(null, 0, 0);
        ListView items = web.findViewById(R.id.item_lv);
        assertEquals(1, items.getAdapter().getCount());
        View row = items.getAdapter().getView(0, null, items);
        // The quantity is shown with an X before it.
        assertEquals("X3", ((TextView) row.findViewById(R.id.num_tv)).getText().toString());
        assertEquals(text(R.string.remarks_str) + "少糖(0)", ((TextView) row.findViewById(R.id.comment_tv)).getText().toString());
        // Checking print makes shipping also print the order.
        web.printCheckBox.setChecked(true);
        web.findViewById(R.id.ship_btn).performClick();
        // The checkout button is shown only once the ship has gone through.
        waitFor("shipped", () -> web.checkoutButton.getVisibility() == View.VISIBLE);
        waitFor("order printed", () -> printer.receivedText().contains("W20200102001"));
        assertEquals("shipped", serverState("W20200102001"));
        web.findViewById(R.id.checkout_btn).performClick();
        // Completion must reach both the server and the order shown on screen.
        waitFor("completed", () -> "completed".equals(serverState("W20200102001")) && web.currentOrder.getState() == 3);
        // The stored copy also reaches state 3.
        waitFor("completion stored", () -> SocketOrderStore.getInstance().findOrders("orderNo=?", new String[]{"W20200102001"}).get(0).getState() == 3);

        JsonObject order = order("W7002", "矿泉水", "6901234567002", "2.00");
        // The order is pushed to store demo, and the poller brings it into the list.
        StubServer.addWebOrder("demo", order);
        // The completed first order has left the open list, so the new one is alone at row 0.
        waitFor("new order listed", () -> web.orders.size() == 1 && "W7002".equals(web.orders.get(0).getSdkSocketOrder().getOrderNo()));
        synchronized (StubServer.lock()) {
            order.addProperty("state", "canceled"); // cancelled in the web shop meanwhile
        }
        list.performItemClick(null, 0, 0);
        web.findViewById(R.id.ship_btn).performClick();
        // The server refuses to ship a cancelled order; the app marks it 2 and shows the cancelled
        // message.
        waitFor("server refusal shown", () -> web.currentOrder.getState() == 2);
        assertEquals(true, toast().endsWith(text(R.string.has_cancel_str)));
    }

    @Test
    public void cancelSavedAndOrdersTheServerShippedOrCompletedShowTheCodesMessage() throws Exception {
        Activity main = saleScreenWithSync();
        StubServer.addWebOrder("demo", order("W7003", "矿泉水", "6901234567002", "2.00"));
        // The server's own order and W7003 together make two stored orders.
        waitFor("the orders pushed", () -> SocketOrderStore.getInstance().findOrders(null, null).size() == 2);
        main.findViewById(R.id.web_order_rl).performClick();
        ActivityWebOrder web = show(nextStarted(main));
        ListView list = web.findViewById(R.id.order_lv);

        // Row positions depend on list order, so each order is found by number.
        list.performItemClick(null, position(web, "W7003"), 0);
        web.findViewById(R.id.cancel_btn).performClick();
        waitFor("cancelled", () -> web.currentOrder.getState() == 2);
        assertEquals("canceled", serverState("W7003"));
        // The cancel is stored locally as well as on the server.
        assertEquals(2, SocketOrderStore.getInstance().findOrders("orderNo=?", new String[]{"W7003"}).get(0).getState());

        // The web shop ships the order first, so the app's ship is answered with the shipped
        // message.
        serverSets("W20200102001", "shipped");
        list.performItemClick(null, position(web, "W20200102001"), 0);
        web.findViewById(R.id.ship_btn).performClick();
        // The app takes the server's state and marks the order 1, which also shows the checkout
        // button.
        waitFor("already shipped", () -> web.currentOrder.getState() == 1);
        assertTrue(toast().endsWith(text(R.string.has_sent_str)));
        assertEquals(View.VISIBLE, web.checkoutButton.getVisibility());

        // Likewise the server completes it before the app does.
        serverSets("W20200102001", "completed");
        web.findViewById(R.id.checkout_btn).performClick();
        waitFor("already completed", () -> web.currentOrder.getState() == 3);
        assertTrue(toast().endsWith(text(R.string.has_finish_str)));
        assertEquals(3, SocketOrderStore.getInstance().findOrders("orderNo=?", new String[]{"W20200102001"}).get(0).getState());

        // the list of open orders now holds neither; all orders shows both
        ((android.widget.CheckBox) web.findViewById(R.id.all_cb)).setChecked(true);
        // With all orders shown both appear, the cancelled and the completed one.
        assertEquals("2", shown(web, R.id.order_cnt_tv));
        ((android.widget.CheckBox) web.findViewById(R.id.all_cb)).setChecked(false);
        // The open list holds neither, so the count falls to 0.
        assertEquals("0", shown(web, R.id.order_cnt_tv));
    }
}
