package cn.valririo.www.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.valririo.www.database.TicketDao;
import cn.valririo.www.database.TicketItemDb;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.math.BigDecimal;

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
        SdkTicket sdkTicket = new SdkTicket(uid, new SdkCashier(2001L), new SdkCustomer(0L), null, sn,
                "2026-12-17 10:00:00", new BigDecimal("3.00"), new BigDecimal("1.00"), new BigDecimal("100"),
                BigDecimal.ZERO, "现金", 0, 0, 0, null, null);
        TicketDao.getInstance().insertTicket(new Ticket(sdkTicket, new BigDecimal("3.00"), BigDecimal.ZERO,
                BigDecimal.ZERO, BigDecimal.ZERO, Ticket.SEND_NORMAL_ERROR, -999));
        TicketItemDb.getInstance().insertTicketItem(new SdkTicketItem(uid + 1, sdkTicket, new SdkGuider(0L),
                new SdkProduct(4001L), new SdkPromotionRule(0L), "可乐", new BigDecimal("2.00"), new BigDecimal("3.00"),
                new BigDecimal("2.80"), BigDecimal.ONE, new BigDecimal("100"), new BigDecimal("100"),
                new BigDecimal("3.00"), new BigDecimal("1.00"), 0, null, null));
    }

    private static boolean standInHolds(String sn) {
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
        return TicketDao.getInstance().queryTickets("sn=?", new String[]{sn}).get(0).getSentState();
    }

    @Test
    public void unsentTicketsAreUploadedAndMarkedSentOfflineOnesOnTheNextTry() throws Exception {
        ServiceTestSupport.standInUp(0);
        int port = StubServer.httpPort();
        ServiceTestSupport.loggedIn();
        saveUnsentTicket(9001L, "202612170001");

        service = ServiceTestSupport.start(SystemService.class);
        assertTrue(ServiceTestSupport.waitFor(() -> sentState("202612170001") == Ticket.SEND_NORMAL_OK, 10000));
        assertTrue(standInHolds("202612170001"));

        // offline: the next sale's ticket stays unsent, and goes with the next try once the server is back
        StubServer.stop();
        saveUnsentTicket(9003L, "202612170002");
        service.startCommand(0, 2);
        Thread.sleep(1500);
        assertEquals(Ticket.SEND_NORMAL_ERROR, sentState("202612170002"));

        ServiceTestSupport.standInUp(port);
        service.startCommand(0, 3);
        assertTrue(ServiceTestSupport.waitFor(() -> sentState("202612170002") == Ticket.SEND_NORMAL_OK, 10000));
        assertTrue(standInHolds("202612170002"));
    }
}
