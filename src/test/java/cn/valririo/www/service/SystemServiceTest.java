/*
 * Robolectric tests of SystemService's background jobs against StubServer. They cover uploading
 * unsent tickets (including a refund's link to its sale), retrying tickets and offline sign-ins
 * after an outage, applying pushed sync data and a web order, and the held-order sockets in host
 * and client mode. Each test seeds the local database or AppSettings, starts the service, and then
 * polls local rows or StubServer.state() with waitFor. It reads the server state only while
 * holding StubServer.lock(). A further startCommand on the same controller starts another pass
 * over unsent data.
 */
package cn.valririo.www.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.mo.HangOrderDel;
import cn.valririo.www.service.hang.HangClient;
import cn.valririo.www.database.UserOptionDb;
import cn.valririo.www.net2.JsonUtil;

import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.HandoverTable;
import cn.valririo.www.database.TicketDao;
import cn.valririo.www.database.TicketItemDb;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import stub.server.StubServer;

/** SystemService's jobs, each from the start that clerk login makes, with the stand-in servers up. */
@RunWith(RobolectricTestRunner.class)
public class SystemServiceTest {
    private ServiceController<SystemService> service;
    private ServiceTestSupport.Seen seen;

    @After
    public void tearDown() {
        ServiceTestSupport.tearDown(service, seen);
    }

    private static void saveUnsentTicket(long uid, String sn) {
        // Saves a sale: refund 0 and sellTicketUid 0.
        saveUnsentTicket(uid, sn, 0, 0L);
    }

    private static void saveUnsentTicket(long uid, String sn, int refund, long sellTicketUid) {
        // Saves the ticket in the SEND_NORMAL_ERROR state so the service treats it as unsent, plus
        // one item whose uid is uid + 1. For example, ticket 9001 gets item 9002, which is why the
        // next ticket uses 9003.
        SdkTicket sdkTicket = new SdkTicket(uid, new SdkCashier(2001L), new SdkCustomer(0L), null, sn,
                "2026-12-17 10:00:00", new BigDecimal("3.00"), new BigDecimal("1.00"), new BigDecimal("100"),
                BigDecimal.ZERO, "现金", refund, 0, 0, null, null);
        Ticket ticket = new Ticket(sdkTicket, new BigDecimal("3.00"), BigDecimal.ZERO,
                BigDecimal.ZERO, BigDecimal.ZERO, Ticket.SEND_NORMAL_ERROR, -999);
        ticket.setSellTicketUid(sellTicketUid);
        TicketDao.getInstance().insertTicket(ticket);
        TicketItemDb.getInstance().insertTicketItem(new SdkTicketItem(uid + 1, sdkTicket, new SdkGuider(0L),
                new SdkProduct(4001L), new SdkPromotionRule(0L), "可乐", new BigDecimal("2.00"), new BigDecimal("3.00"),
                new BigDecimal("2.80"), BigDecimal.ONE, new BigDecimal("100"), new BigDecimal("100"),
                new BigDecimal("3.00"), new BigDecimal("1.00"), 0, null, null));
    }

    private static boolean standInHolds(String sn) {
        // Reads under the server's lock. It returns the answer for the first ticket with this sn:
        // true only if that ticket holds exactly one item. It returns false when no ticket has
        // this sn.
        synchronized (StubServer.lock()) {
            for (JsonElement t : StubServer.state().getAsJsonArray("tickets")) {
                if (sn.equals(t.getAsJsonObject().get("sn").getAsString())) {
                    return t.getAsJsonObject().getAsJsonArray("ticketItems").size() == 1;
                }
            }
        }
        return false;
    }

    private static int sentState(String sn) {
        // get(0) throws if no local ticket has this sn, so it may only be called for saved
        // tickets.
        return TicketDao.getInstance().queryTickets("sn=?", new String[]{sn}).get(0).getSentState();
    }

    @Test
    public void refundTicketIsUploadedWithTheSaleItRefunds() throws Exception {
        ServiceTestSupport.standInUp(0);
        ServiceTestSupport.loggedIn();
        // Saves refund 1 pointing at sale 9001, even though no such sale is saved locally. The
        // test checks only the link that reaches the server.
        saveUnsentTicket(9005L, "202612170005", 1, 9001L);

        service = ServiceTestSupport.start(SystemService.class);
        assertTrue(ServiceTestSupport.waitFor(() -> sentState("202612170005") == Ticket.SEND_NORMAL_OK, 10000));
        String sellTicketUid = null;
        synchronized (StubServer.lock()) {
            for (JsonElement t : StubServer.state().getAsJsonArray("tickets")) {
                if ("202612170005".equals(t.getAsJsonObject().get("sn").getAsString())) {
                    // String.valueOf gives the element's JSON text: the number 9001 becomes
                    // "9001", a JSON string would keep its quotes, and a missing field gives
                    // "null".
                    sellTicketUid = String.valueOf(t.getAsJsonObject().get("sellTicketUid"));
                }
            }
        }
        assertEquals("9001", sellTicketUid);
    }

    @Test
    public void unsentTicketsAreUploadedAndMarkedSentOfflineOnesAndOfflineSignInsOnTheNextTry() throws Exception {
        ServiceTestSupport.standInUp(0);
        // The port is kept so the server can be restarted at the same address later.
        int port = StubServer.httpPort();
        ServiceTestSupport.loggedIn();
        saveUnsentTicket(9001L, "202612170001");

        service = ServiceTestSupport.start(SystemService.class);
        assertTrue(ServiceTestSupport.waitFor(() -> sentState("202612170001") == Ticket.SEND_NORMAL_OK, 10000));
        assertTrue(standInHolds("202612170001"));

        // offline: the next sale's ticket stays unsent, and goes with the next try once the server is back
        StubServer.stop();
        saveUnsentTicket(9003L, "202612170002");
        GlobalState.cashierData = new CashierData(new SdkCashier(2001L, null, "1001", "1234", "张三", "", 1, 1, 1, null, null));
        HandoverTable.getInstance().insertData(SdkHandover.ACTION_LOGIN, "2026-12-17 10:05:00"); // as the clerk sign-in stores it offline
        service.startCommand(0, 2);
        Thread.sleep(1500);
        assertEquals(Ticket.SEND_NORMAL_ERROR, sentState("202612170002"));

        // Restarting on the saved port restores the same URLs. Start id 3 then uploads the waiting
        // ticket and the sign-in.
        ServiceTestSupport.standInUp(port);
        service.startCommand(0, 3);
        assertTrue(ServiceTestSupport.waitFor(() -> sentState("202612170002") == Ticket.SEND_NORMAL_OK, 10000));
        assertTrue(standInHolds("202612170002"));
        // The local handover rows empty once uploaded. The server then holds the sign-in time
        // exactly as it was stored offline.
        assertTrue(ServiceTestSupport.waitFor(() -> HandoverTable.getInstance().queryHandovers(null, null).isEmpty(), 10000));
        synchronized (StubServer.lock()) {
            assertEquals("2026-12-17 10:05:00", StubServer.state().getAsJsonArray("cashierLogins").get(0).getAsJsonObject().get("loginDatetime").getAsString());
        }
    }

    @Test
    public void pushedChangesReachTheLocalTablesAndAWebOrderLandsAndWarns() throws Exception {
        ServiceTestSupport.standInUp(0);
        ServiceTestSupport.loggedIn();
        // An old cursor is stored so the test can check afterwards that a poll reply replaced it.
        AppSettings.setNextQueryTime("2020-01-01 00:00:00");
        // the order sound: a one-second clip to the media player shadow
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The warning service starts first, so it is already running when the web order arrives.
        ServiceController<ServiceWarning> warning = ServiceTestSupport.start(ServiceWarning.class);
        seen = ServiceTestSupport.subscribe();
        service = ServiceTestSupport.start(SystemService.class);

        // Each push's payload is checked afterwards by one of the assertions below, through its
        // uid, name or template.
        StubServer.pushSync("demo", 11, "[{\"uid\":4901,\"categoryUid\":3001,\"sdkCategory\":{\"uid\":3001},\"name\":\"推送茶\",\"barcode\":\"6909999000001\",\"buyPrice\":\"1.00\",\"sellPrice\":\"4.00\",\"enable\":1}]");
        StubServer.pushSync("demo", 21, "[{\"uid\":3901,\"name\":\"推送类\",\"enable\":1}]");
        StubServer.pushSync("demo", 41, "{\"uid\":2901,\"jobNumber\":\"1009\",\"name\":\"新收银\",\"password\":\"9999\",\"enable\":1}");
        StubServer.pushSync("demo", 62, "[{\"uid\":6901,\"name\":\"满减券\",\"requiredAmount\":\"10\",\"enable\":1}]");
        StubServer.pushSync("demo", 92, "{\"webOrderRewarning\":1,\"ticketPrinterTemplate\":\"T58\"}");
        // The assignExpressions are built with expr(), which serializes each parameter into a JSON
        // string.
        StubServer.pushSync("demo", 140, "{\"version\":\"android_pos_47\",\"syncDefinitionItems\":[{\"id\":1,\"actionName\":\"insert\","
                + "\"entityName\":\"SyncRestaurantArea\",\"assignExpressions\":[" + expr("uid", "11", "Long") + ","
                + expr("name", "\"Hall\"", "String") + "]}]}");
        JsonObject order = JsonParser.parseString("{\"id\":7001,\"datetime\":\"2026-12-17 10:00:00\",\"customerName\":\"李四\","
                + "\"orderNo\":\"W7001\",\"totalAmount\":\"6.00\",\"totalQuantity\":\"2\",\"orderItems\":[{\"productName\":\"可乐\","
                + "\"productBarcode\":\"6901234567001\",\"productPrice\":\"3.00\",\"productQuantity\":\"2\",\"productTotalAmount\":\"6.00\"}]}").getAsJsonObject();
        StubServer.addWebOrder("demo", order);

        // Waits up to 30 s for the web order row. The pushed rows are then checked once each,
        // without waiting.
        assertTrue(ServiceTestSupport.waitFor(() -> ServiceTestSupport.count("socketorder", "orderNo=?", "W7001") == 1, 30000));
        assertEquals(1, ServiceTestSupport.count("product", "uid=? and name=?", "4901", "推送茶"));
        assertEquals(1, ServiceTestSupport.count("category", "uid=?", "3901"));
        assertEquals(1, ServiceTestSupport.count("cashier", "uid=? and jobNumber=?", "2901", "1009"));
        assertEquals(1, ServiceTestSupport.count("promotionCoupon", "uid=?", "6901"));
        assertEquals("T58", UserOptionDb.getInstance().queryUserOptions(null, null).get(0).getTicketPrinterTemplate());
        assertEquals(1, ServiceTestSupport.count("restaurantArea", "uid=? and name=?", "11", "Hall"));
        assertEquals(1, ServiceTestSupport.count("socketorder", "orderNo=? and state=0", "W7001"));
        // the cursor sent with each poll is the one the last reply carried
        assertNotEquals("2020-01-01 00:00:00", AppSettings.getNextQueryTime());

        // the warning service was woken: its sound and toast for the new order
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper is idled first so that the toast posted by the warning service is
        // counted.
        assertTrue(ShadowToast.shownToastCount() > 0);
        warning.destroy();
    }

    @Test
    public void heldOrderSocketsFollowTheWorkMode() throws Exception {
        ServiceTestSupport.standInUp(0);
        // Two loopback listeners: display receives the relay connection in host mode, and host
        // plays the host that the service connects to in client mode.
        try (ServerSocket display = listen(); ServerSocket host = listen()) {
            // host ("0", as the function settings save it): the hang server on the local port, the display relay
            int hangPort = freePort();
            AppSettings.setFunctionStr("0");
            AppSettings.setLocalPort(hangPort + "");
            AppSettings.setDisplayerIp("127.0.0.1");
            AppSettings.setDisplayerPort(display.getLocalPort() + "");
            ServiceTestSupport.loggedIn();
            service = ServiceTestSupport.start(SystemService.class);
            String reply;
            try (Socket client = new Socket("127.0.0.1", hangPort)) {
                client.setSoTimeout(10000);
                // Frames are a 4-byte little-endian length followed by UTF-8 JSON, written by
                // writeFrame and read by readFrame.
                writeFrame(client, "{\"type\":1,\"versionType\":0,\"account\":\"demo\",\"markNO\":\"0\"}");
                reply = readFrame(client);
            }
            assertTrue(reply, reply.contains("\"status\":\"success\""));
            // The display relay must connect in host mode. Its socket is closed at once.
            display.accept().close();
            // The host-mode service is destroyed before switching modes. The field then takes the
            // client-mode controller, which tearDown destroys.
            service.destroy();

            // client ("1"): the held orders go to the host at the server address
            AppSettings.setFunctionStr("1");
            AppSettings.setServerIp("127.0.0.1");
            AppSettings.setServerPort(host.getLocalPort() + "");
            // The settings changed after loggedIn, so the configuration is reloaded before the
            // second start.
            ManagerApp.loadAllConfig();
            service = ServiceTestSupport.start(SystemService.class);
            HangOrderDel del = new HangOrderDel();
            del.setDeleteReceiptUids(Arrays.asList(77L));
            // Queues a delete for receipt 77. The host must receive a type 5 frame carrying [77].
            HangClient.enqueue(del);
            try (Socket fromClient = host.accept()) {
                fromClient.setSoTimeout(10000);
                String request = readFrame(fromClient);
                assertTrue(request, request.contains("\"type\":5") && request.contains("\"data\":[77]"));
            }
        }
    }

    private static ServerSocket listen() throws Exception {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // An accept on this listener fails with a timeout after 10 s.
        server.setSoTimeout(10000);
        return server;
    }

    private static int freePort() throws Exception {
        // The port is released when the method returns, so the service can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static void writeFrame(Socket socket, String json) throws Exception {
        byte[] body = json.getBytes("UTF-8");
        OutputStream out = socket.getOutputStream();
        // The header carries the body length in bytes, not in characters. A 10-byte body gives the
        // header 0A 00 00 00.
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(body.length).array());
        out.write(body);
        out.flush();
    }

    private static String readFrame(Socket socket) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] head = new byte[4];
        in.readFully(head);
        // readFully blocks until the whole header or body has arrived, and throws EOFException if
        // the peer closes early.
        byte[] body = new byte[ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt()];
        in.readFully(body);
        return new String(body, "UTF-8");
    }

    private static String expr(String field, String serialized, String type) {
        // Gson turns the value into a JSON string, so "11" becomes "\"11\"". The already quoted
        // "\"Hall\"" is escaped once more inside that string.
        return "{\"field\":{\"name\":\"" + field + "\"},\"operator\":\"=\",\"serializedParameter\":"
                + JsonUtil.getGson().toJson(serialized) + ",\"parameterType\":\"" + type + "\"}";
    }
}
