/*
 * Builds receipt jobs by hand from fixed tickets and lines. The jobs go on an executor that drives
 * a NetworkReceiptPrinter at the local address. Each test waits until the printer's collected text
 * contains a marker, then asserts on that text. setUp switches the feedback line on, starts the
 * app state, sets the printer address and then starts the queue; tearDown stops it. saleTicket and
 * colas supply the shared sale: two colas at 3.50, 7.00 in all, paid from the stored-value card.
 * The tests pass ReceiptBuilder 0 for sales, 3 and 1 for the reprint and reversal pair, and 2 for
 * the web order.
 */
package cn.valririo.www.hardware.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.garravan.valririo.checkout.promotion.CouponTemplate;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.printer.NetworkReceiptPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.service.hang.PrintQueueSupport;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSocketOrderItem;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receipts on the network receipt printer (the stand-in), each job built as the code that queues it
 * builds it: the sale receipt of CheckoutSession, the reprint and reversal of the receipt history,
 * the web-order receipt, the cash drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPrintTest {
    /**
     * This is a shared product record for the sale lines. It is public and static so the static
     * helpers below can build lines from it.
     */
    public static final SdkProduct COLA = new SdkProduct(100L, null, null, null, "可乐", "6901234567892", d("2"), d("3.50"),
            d("10"), d("0"), d("0"), "kl", d("3.50"), d("3.50"), null, 0, "y", "y", "y", "y", 1, 1, 0, null, 1, null, null);

    private BackgroundTaskExecutor executor;

    /**
     * Building BigDecimal from a string keeps exact decimals such as 3.50, which the double
     * constructor would not.
     */
    public static BigDecimal d(String s) {
        return new BigDecimal(s);
    }

    /**
     * A member's sale of two colas paid from the stored-value card, as CheckoutSession saves it.
     */
    static Ticket saleTicket(int reversed) {
        SdkCustomer member = new SdkCustomer(5L, null, "M001", "李四", d("100"), d("1"), d("88.00"), "138", null,
                null, null, null, null, null, null, 0, 1, 1, null, null);
        // The reversed argument is passed straight into the SdkTicket, so saleTicket(1) gives the
        // reversed copy of the same sale.
        SdkTicket sdkTicket = new SdkTicket(10L, GlobalState.cashierData.getLoginCashier(), member, null, "SN2026121700042",
                "2026-12-17 10:00:00", d("7.00"), d("3"), d("100"), d("0"), "储值卡", 0, reversed, 0, null, null);
        Ticket ticket = new Ticket(sdkTicket, d("7.00"), d("0"), d("88.00"), d("0"), 0, 0);
        ticket.setCustomerRewardPoint(d("7"));
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethod("储值卡");
        payment.setAmount(d("7.00"));
        // The single payment is wrapped in a mutable ArrayList rather than the fixed-size list
        // that singletonList returns.
        ticket.setSdkTicketpayments(new ArrayList<>(Collections.singletonList(payment)));
        return ticket;
    }

    public static List<Product> colas() {
        // The line has quantity 2, and its amount is set to 7.00, which is 2 × 3.50.
        Product product = new Product(COLA, d("2"));
        product.setAmount(d("7.00"));
        return new ArrayList<>(Collections.singletonList(product));
    }

    @Before
    public void setUp() throws Exception {
        // Feedback is switched on so the sale receipt carries the scanFeedback line that is
        // asserted later.
        AppSettings.setReceiptFeedback(true);
        PrintQueueSupport.startApp();
        // The address is set before startQueue builds the queue with its printer.
        AppSettings.setReceiptPrinterIp("127.0.0.1");
        executor = PrintQueueSupport.startQueue(new NetworkReceiptPrinter(0));
    }

    @After
    public void tearDown() throws Exception {
        PrintQueueSupport.stop();
    }

    @Test
    public void saleReceiptOn58And80mmTemplatesWithMemberCouponAndFeedback() throws Exception {
        Coupon coupon = new Coupon();
        coupon.setCode("6901234567892");
        CouponTemplate template = new CouponTemplate();
        template.setCouponTemplate("#{优惠券条码}\r\n券号：#{优惠券码}\r\n");
        coupon.setPromotionCoupon(template);
        // isW58 picks the 58 mm layout, whose item header below has no original-price column. Once
        // the flag is cleared, the 80 mm header adds that column.
        GlobalState.isW58 = true;
        // After each width change, a new printer is added, so the job that follows is handled by a
        // printer created under the current width.
        executor.add(new NetworkReceiptPrinter(0));
        // The coupon's template fills its code placeholder with 6901234567892, which produces the
        // coupon line the wait looks for.
        executor.addJob(new ReceiptBuilder(saleTicket(0), colas(), 0, coupon));

        String text = PrintQueueSupport.waitForText("券号：6901234567892");
        assertTrue(text, text.contains("星光小店"));
        assertTrue(text, text.contains("商品名称      折后价  数量  小计\r\n可乐"));
        // the balance after the card payment, the points after the reward
        assertTrue(text, text.contains(UiStrings.balanceLabel + "81 " + UiStrings.pointLabel + "107\r\n"));
        assertTrue(text, text.contains(UiStrings.scanFeedback + "\r\n"));
        assertTrue(text, text.contains("券号：6901234567892"));

        GlobalState.isW58 = false;
        executor.add(new NetworkReceiptPrinter(0));
        executor.addJob(new ReceiptBuilder(saleTicket(0), colas(), 0, null));
        text = PrintQueueSupport.waitForText("商品名称          原价   折后价  数量  小计");
        assertTrue(text, text.contains("商品名称          原价   折后价  数量  小计\r\n可乐"));
    }

    @Test
    public void reprintAndReversalFromReceiptHistory() throws Exception {
        // This ticket line is 2 colas at 3.50, totalling 7.00.
        SdkTicketItem item = new SdkTicketItem(1L, null, null, COLA, null, "可乐", d("2"), d("3.50"), d("3.50"), d("2"),
                d("100"), d("100"), d("7.00"), d("3"), 0, null, null);
        List<SdkTicketItem> items = new ArrayList<>(Collections.singletonList(item));
        // The reprint job and the reversal job share the same item list and differ only in the
        // reversed flag and the kind passed.
        executor.addJob(new ReceiptBuilder(saleTicket(0), items, 3, null));
        executor.addJob(new ReceiptBuilder(saleTicket(1), items, 1, null));

        // The wait is for the reversal label; the reprint label is then checked in the same
        // collected text.
        String text = PrintQueueSupport.waitForText(UiStrings.delSaleReceipt);
        assertTrue(text, text.contains(UiStrings.addPrintReceipt));
        assertTrue(text, text.contains(UiStrings.delSaleReceipt));
    }

    @Test
    public void webOrderReceipt() throws Exception {
        // as ActivityWebOrder.onOrderAccepted builds the accepted order's ticket
        SdkTicket sdkTicket = new SdkTicket(11L);
        sdkTicket.setSdkCashier(GlobalState.cashierData.getLoginCashier());
        sdkTicket.setSn("W20261217001");
        sdkTicket.setDatetime("2026-12-17 11:00:00");
        sdkTicket.setTotalAmount(d("7.00"));
        // The web order ticket carries only its total, so the other amounts are null.
        Ticket order = new Ticket(sdkTicket, null, null, null, null, 0, 0);
        order.setOrderName("王五");
        order.setOrderAddress("人民路1号");
        order.setPaymentMethod("wxpay");
        List<SdkSocketOrderItem> items = Collections.singletonList(new SdkSocketOrderItem("可乐", "6901234567892",
                "3.50", "2", "100", "7.00", "3", false, null, null, 0L, false, "少冰"));
        // Kind 2 is built with socket order items instead of ticket items or products.
        executor.addJob(new ReceiptBuilder(order, items, 2, null));

        String text = PrintQueueSupport.waitForText("人民路1号");
        assertTrue(text, text.contains(UiStrings.sendReceipt));
        assertTrue(text, text.contains("可乐"));
    }

    @Test
    public void cashDrawerJobIsPrinted() throws Exception {
        NullReceipt drawer = new NullReceipt();
        executor.addJob(drawer);
        // The loop polls every 200 ms for up to 15 s until the job's status becomes 2. If the
        // deadline passes, the assertion below fails and shows the last status.
        long end = System.currentTimeMillis() + 15000;
        while (drawer.getStatus() != 2 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertEquals(2, drawer.getStatus());
    }
}
