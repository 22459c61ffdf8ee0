/*
 * Drives the payment screen ActivityPayMemthor from the main screen's checkout button, using the
 * CheckoutSteps login, receipt printer and helpers, plus StubServer state for wallets, customers
 * and coupons. Each test scans products and opens the payment screen. It then presses buttons or
 * hands back the results of the screens and outside apps the screen starts. Finally it waits for
 * settlement and checks the saved ticket, payment rows, stock, totals, printed text or server
 * state. A card app is represented by replying to the intent the screen starts, and the UnionPay
 * terminal by a local socket server.
 */
package cn.valririo.www.activity.checkout;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowInstrumentation;

import cn.valririo.www.R;
import cn.valririo.www.activity.customer.ActivityCustomerLogin;
import cn.valririo.www.activity.main.ActivityWarning;
import cn.valririo.www.app.AppState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.hardware.printer.KitchenPrinter;
import cn.valririo.www.hardware.printer.LabelTestJob;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.pay.SignUtil;
import stub.server.StubServer;

/** Payment jobs, from the main screen's checkout button. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends CheckoutSteps {

    /**
     * Joins every payment row as payMethod:amount separated by commas, so one cash payment reads
     * 现金:7.2. SQLite's group_concat gives null when there are no rows.
     */
    static String payments() {
        return one("select group_concat(payMethod||':'||amount) from payment");
    }

    @Test
    public void cashSaleShowsChangeSavesUnsentTicketAdjustsStockTotalsAndPrints() {
        // Stock before the sale, kept as text so the decrease can be compared exactly with
        // BigDecimal.
        String stock = one("select stock from product where barcode='" + BISCUIT + "'");
        IntentForResult req = checkout(BISCUIT);
        ActivityPayMemthor pay = show(req.intent);
        // Cash tendered by keys 1 then 0, that is 10. Against the 7.2 total, the change shown is
        // 10 - 7.2 = 2.8.
        press(pay, R.id.cash_btn, R.id.btn1, R.id.btn0);
        assertEquals("2.8", shown(pay, R.id.charge_tv));
        press(pay, R.id.btn_ok);
        settled(req, pay);

        // Exactly one ticket with sentState 1 and total 7.2 was written.
        assertEquals("1", one("select count(*) from ticket where sentState=1 and totalAmount=7.2"));
        assertEquals("现金:7.2", payments());
        String sn = one("select sn from ticket");
        assertEquals("1", one("select count(*) from ticketitem where ticketUid=(select uid from ticket)"));
        // compareTo rather than equals, so differing scales such as 9 and 9.000 still match; the
        // stock must fall by exactly one.
        assertEquals(0, new BigDecimal(stock).subtract(BigDecimal.ONE).compareTo(
                new BigDecimal(one("select stock from product where barcode='" + BISCUIT + "'"))));
        assertEquals("1", one("select count(*) from saleProductHistory where qty=1"));
        assertEquals(0, new BigDecimal("7.2").compareTo(GlobalState.cashierData.getSaleAmount()));
        // Printing happens off the test thread, so the test waits until the printer's text holds
        // the ticket's serial number.
        waitFor("receipt printed", () -> printer.receivedText().contains(sn));
        // A settled sale empties the cart.
        assertEquals(0, AppState.posSession.sellingData.resultPlus.size());
    }

    @Test
    public void kitchenTicketLabelAndSaleCouponFollowTheSale() throws Exception {
        // the biscuit is labelled and goes to kitchen 1; kitchen 1 and the label printer are at this machine
        DatabaseManager.getDatabase().execSQL("update product set attribute1='y', attribute2='y' where barcode='" + BISCUIT + "'");
        // The coupon template puts 券号 before the generated code, and the printed text is later
        // searched for that prefix plus the code.
        DatabaseManager.getDatabase().execSQL("update promotionCoupon set couponTemplate='券号#{优惠券码}' where uid=9101");
        // Kitchen 1 and the label printer point at this machine, and their jobs are queued before
        // the sale, so their output also reaches the test printer, as the loop below checks.
        AppSettings.setKitchen1Ip("127.0.0.1");
        AppSettings.setLabelPrinterIp("127.0.0.1");
        BackgroundTaskExecutor.getInstance().add(new KitchenPrinter(1));
        BackgroundTaskExecutor.getInstance().add(new LabelTestJob());
        cashSale(BISCUIT);

        // The sale created one unsent coupon of template 9101 tied to the new ticket; its code is
        // then looked for in the printed text.
        String code = one("select code from createCoupon where sendState=0 and promotionCouponUid=9101 and ticketUid=(select uid from ticket)");
        // the receipt carries the new coupon's code, kitchen 1 its ticket, the label printer the biscuit's label
        for (String part : new String[]{"券号" + code, "厨房打印机1", UiStrings.tableReceiptName + "饼干"}) {
            waitFor(part, () -> printer.receivedText().contains(part));
        }
    }

    @Test
    public void cancelLeavesTheCartAsItWas() {
        IntentForResult req = checkout(BISCUIT);
        ActivityPayMemthor pay = show(req.intent);
        // The back button ends the screen with 127, unlike the 125 of a settled payment.
        press(pay, R.id.return_iv);
        assertEquals(127, shadowOf(pay).getResultCode());
        reply(main, req, 127, null);
        // The scanned product is still in the cart, and no ticket was written.
        assertEquals(1, AppState.posSession.sellingData.resultPlus.size());
        assertEquals("0", one("select count(*) from ticket"));
    }

    @Test
    public void couponIsValidatedByTheServerAndUsedAtPayment() {
        // A wrong code comes first: the server's reply is shown as a toast mentioning 优惠券. The
        // code C0001 then sets sdkPromotionCoupon.
        IntentForResult req = checkout(BISCUIT, "6901234567001");
        ActivityPayMemthor pay = show(req.intent);
        press(pay, R.id.dst, R.id.coupon);
        ((TextView) pay.findViewById(R.id.input_coupon_tv)).setText("NOPE");
        press(pay, R.id.btn_ok);
        waitFor("server's message", () -> toast() != null && toast().contains("优惠券"));
        ((TextView) pay.findViewById(R.id.input_coupon_tv)).setText("C0001");
        press(pay, R.id.btn_ok);
        waitFor("coupon", () -> pay.sdkPromotionCoupon != null);
        press(pay, R.id.cash_btn, R.id.btn_ok);
        settled(req, pay);
        // Server state is read under its lock because the server answers on other threads. The
        // first coupon code's used count must have risen above zero.
        synchronized (StubServer.lock()) {
            assertTrue(StubServer.state().getAsJsonArray("couponCodes").get(0).getAsJsonObject().get("used").getAsInt() > 0);
        }
        assertEquals("1", one("select count(*) from ticket"));
    }

    @Test
    public void wechatPayTakesThePayerCodeChargesTheWalletAndSettles() {
        // The payer's wallet 0 is charged 7.2, so its balance falls to 992.80.
        wechatSale("134500000000000001");
        assertEquals("微信:7.2", payments());
        assertEquals("992.80", wallet(0));
    }

    @Test
    public void scannerTakesThePayerCodeAndAPayerStillPayingIsCheckedAgainBeforeSettling() {
        GlobalState.onlinePayUseScanner = 1; // the general setting: payer codes come from the hardware scanner
        // Turning off payment methods with codes below 11 leaves only the online ones, and
        // initPaymethods reloads the list before checkout.
        DatabaseManager.getDatabase().execSQL("update paymentswitch set enable=0 where payMethodCode<11");
        ManagerApp.initPaymethods();
        IntentForResult req = checkout(BISCUIT);
        ActivityPayMemthor pay = show(req.intent);
        press(pay, R.id.customer_1_btn, R.id.btn_ok);
        // With the scanner setting on, the WeChat button opens the scanner screen rather than the
        // camera screen.
        IntentForResult scan = next(pay, ActivityWaitOnlinePayScanner.class);
        Activity scanner = show(scan.intent);
        ((TextView) scanner.findViewById(R.id.input_et)).setText("284500000000000003\n");
        // The scanner screen finishes on the newline-terminated code, and its result is handed
        // back to the payment screen.
        reply(pay, scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        IntentForResult wait = next(pay, ActivityWaitOnlinePayFinish.class);
        Activity waiting = show(wait.intent);
        // the stand-in says the payer is still confirming on his phone: nothing is taken yet
        waitFor("user paying", () -> text(R.string.wait_online_pay_wx_msg).equals(shown(waiting, R.id.msg_tv)));
        // Wallet 2 is untouched at 500.00 while the payer is still confirming. After comfirm_btn
        // checks again, 7.2 is taken, leaving 492.80.
        assertEquals("500.00", wallet(2));
        press(waiting, R.id.comfirm_btn);
        waitFor("paid", waiting::isFinishing);
        reply(pay, wait, shadowOf(waiting).getResultCode(), null);
        settled(req, pay);
        assertEquals("492.80", wallet(2));
        assertEquals("微信:7.2", payments());
    }

    /** The Lakala settings (on, app id and signing key) and the Lakala app on the device. */
    private static void installLakala() {
        // Switching Lakala on and installing a package named com.newland.shlakala lets the bank
        // button start that app, as the next test asserts.
        GlobalState.useLakala = true;
        GlobalState.deviceName = "pos01";
        GlobalState.deviceCode = "0123456789ABCDEF";
        PackageInfo lakala = new PackageInfo();
        lakala.packageName = "com.newland.shlakala";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(lakala);
    }

    @Test
    public void bankCardThroughLakalaChecksTheSignThenSettles() {
        installLakala();
        IntentForResult req = checkout(BISCUIT);
        ActivityPayMemthor pay = show(req.intent);
        press(pay, R.id.bank_btn, R.id.btn_ok);
        // null accepts whatever component is started; the next line checks that it belongs to the
        // Lakala package.
        IntentForResult app = next(pay, null);
        assertEquals("com.newland.shlakala", app.intent.getComponent().getPackageName());
        // The sign 00 does not match the response, so the first reply is refused with the
        // cryto_check_error toast and the sale does not settle.
        String forged = "{\"sign\":\"00\",\"busiType\":\"consume\",\"transNo\":\"T1\",\"respCode\":\"000\",\"params\":{\"status\":\"1\"}}";
        reply(pay, app, 100, new Intent().putExtra("responseJson", forged));
        assertEquals(pay.getString(R.string.cryto_check_error), toast());
        // SignUtil.sign over the device name, busiType and transNo gives the matching sign, and
        // the same response carrying it settles the sale.
        String sign = SignUtil.sign(GlobalState.deviceName, "consume", "T1");
        reply(pay, app, 100, new Intent().putExtra("responseJson", forged.replace("\"00\"", "\"" + sign + "\"")));
        settled(req, pay);
        assertEquals("1", one("select count(*) from ticket"));
    }

    @Test
    public void lakalaPaymentPendingRefusesASecondCharge() {
        installLakala();
        IntentForResult req = checkout(BISCUIT);
        ActivityPayMemthor pay = show(req.intent);
        press(pay, R.id.bank_btn, R.id.btn_ok);
        // The Lakala app is started but returns no result. A second OK then shows
        // wait_lakala_validate and starts nothing.
        next(pay, null);
        press(pay, R.id.btn_ok);
        assertEquals(pay.getString(R.string.wait_lakala_validate), toast());
        assertEquals(null, shadowOf(pay).getNextStartedActivityForResult());
    }

    @Test
    public void bankCardThroughKoolposKeepsTheTransactionId() {
        GlobalState.company = "koolpos";
        IntentForResult req = checkout(BISCUIT);
        ActivityPayMemthor pay = show(req.intent);
        press(pay, R.id.bank_btn, R.id.btn_ok);
        IntentForResult app = next(pay, null);
        // The amount reaches the card app in hundredths as text: 7.2 becomes 720.
        assertEquals("720", app.intent.getStringExtra("transAmount"));
        // Result 2 with one detailList entry settles the sale, and that entry's txnId TX9 becomes
        // the payUid of the thirdPartyPayment row.
        reply(pay, app, Activity.RESULT_OK, new Intent().putExtra("result", "2").putExtra("detailList", "[{\"txnId\":\"TX9\"}]"));
        settled(req, pay);
        assertEquals("收银通:7.2", payments());
        assertEquals("TX9", one("select payUid from thirdPartyPayment"));
    }

    @Test
    public void unionPayGoesThroughTheVerifoneTerminal() throws Exception {
        // Port 0 lets the system choose a free port, which reaches the app through
        // setVerifonePort.
        ServerSocket terminal = new ServerSocket(0);
        String[] asked = new String[1];
        // Serves one connection: it reads a request framed as an unsigned 16-bit length followed
        // by GB2312 bytes and keeps it. It then answers in the same framing with rescode 00.
        new Thread(() -> {
            try (Socket s = terminal.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] b = new byte[in.readUnsignedShort()];
                in.readFully(b);
                asked[0] = new String(b, "GB2312");
                byte[] answer = "{\"rescode\":\"00\",\"resinfo\":\"ok\"}".getBytes("GB2312");
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                out.writeShort(answer.length);
                out.write(answer);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        AppSettings.setVerifoneIp("127.0.0.1");
        AppSettings.setVerifonePort("" + terminal.getLocalPort());
        IntentForResult req = checkout(BISCUIT);
        ActivityPayMemthor pay = show(req.intent);
        press(pay, R.id.bank_btn, R.id.btn_ok);
        IntentForResult wait = next(pay, ActivityWaitUionPay.class);
        ActivityWaitUionPay union = show(wait.intent);
        // paying turns true only after the terminal's answer arrives, and confirming earlier would
        // not settle.
        waitFor("terminal answer", () -> union.paying);
        press(union, R.id.comfirm_btn);
        reply(pay, wait, shadowOf(union).getResultCode(), null);
        settled(req, pay);
        terminal.close();
        // The request sent to the terminal must be a PAY command carrying the amount 7.2.
        assertTrue(asked[0], asked[0].contains("\"cmd\":\"PAY\"") && asked[0].contains("7.2"));
        assertEquals("银联:7.2", payments());
    }

    /** The member button with no member: the customer screen finds the card and hands the member back. */
    static void memberLogin(ActivityPayMemthor pay, String card, String name) {
        // Waiting for the member's name makes sure the card lookup finished before choose is
        // pressed. Pausing and resuming then gives the payment screen its return to the front,
        // where it takes up the chosen member.
        press(pay, R.id.member_btn);
        IntentForResult login = next(pay, ActivityCustomerLogin.class);
        Activity customer = show(login.intent);
        ((TextView) customer.findViewById(R.id.card_num_tv)).setText(card);
        press(customer, R.id.search_btn);
        waitFor("member found", () -> name.equals(shown(customer, R.id.name_tv)));
        press(customer, R.id.choose_btn);
        reply(pay, login, shadowOf(customer).getResultCode(), null);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(pay); // back to the front
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(pay);
    }

    @Test
    public void memberLogsInAndPaysFromStoredValueAfterHisPassword() {
        GlobalState.syncUserOption.setCustomerPayAuth(1); // the store asks members for their password
        IntentForResult req = checkout(BISCUIT);
        ActivityPayMemthor pay = show(req.intent);
        memberLogin(pay, "1001", "王五");
        // After login, the first payment entry becomes the same type as customerPayMethods entry
        // 1.
        waitFor("member pays", () -> !pay.ticketPayments.isEmpty() && pay.ticketPayments.get(0).sameType(GlobalState.customerPayMethods.get(1)));
        press(pay, R.id.btn_ok);
        IntentForResult ask = next(pay, ActivityCustomerPasswoPOP.class);
        Activity pop = show(ask.intent);
        ((TextView) pop.findViewById(R.id.msg_tv)).setText("000000");
        press(pop, R.id.btn_left);
        assertEquals(pop.getString(R.string.password_error), toast());
        ((TextView) pop.findViewById(R.id.msg_tv)).setText("123456");
        press(pop, R.id.btn_left);
        reply(pay, ask, shadowOf(pop).getResultCode(), null);
        settled(req, pay);
        // The ticket carries member 8001, the customer found by card 1001.
        assertEquals("8001", one("select customerUid from ticket"));
        assertEquals(pay.getString(R.string.pay_type_customer) + ":7.2", payments());
    }

    @Test
    public void orderDiscountMarkNumberAndDeliveryGoOnTheTicket() {
        IntentForResult req = checkout(BISCUIT);
        ActivityPayMemthor pay = show(req.intent);
        // The whole-amount field followed by key 7 sets the amount to pay to 7.
        press(pay, R.id.all_money_tv, R.id.btn7);
        waitFor("discounted", () -> pay.payAmount.compareTo(new BigDecimal(7)) == 0);
        // Keys 1 and 2 enter mark number 12, and the second delivery button picks the delivery
        // type.
        press(pay, R.id.num_tv, R.id.btn1, R.id.btn2, R.id.delivery_2, R.id.cash_btn, R.id.btn_ok);
        settled(req, pay);
        assertEquals("7|12", one("select totalAmount||'|'||markNo from ticket"));
        assertEquals(pay.sdkTicketDeliveryType.getId() + "", one("select deliveryId from ticket")); // the middle button's way
        assertEquals("87.5", new BigDecimal(one("select discount from ticketitem")).stripTrailingZeros().toPlainString());
        assertEquals("现金:7", payments());
    }

    @Test
    public void twoMethodsCombinedShareTheAmount() {
        IntentForResult req = checkout(BISCUIT);
        ActivityPayMemthor pay = show(req.intent);
        // In combined mode, cash and bank are both chosen and 2 is keyed for the bank share. The
        // two rows sum to 7.2, so cash carries 5.2.
        press(pay, R.id.combine_pay_tv, R.id.cash_btn, R.id.bank_btn, R.id.btn2, R.id.btn_ok);
        settled(req, pay);
        assertEquals("2", one("select count(*) from payment"));
        assertEquals("7.2", one("select sum(amount) from payment"));
        assertTrue(payments(), payments().contains("银联:2"));
    }

    @Test
    public void shortBalanceIsCombinedWithCash() {
        IntentForResult req = checkout(BISCUIT);
        ActivityPayMemthor pay = show(req.intent);
        // Member 赵六's balance of 5.00 is short of 7.2. The confirm screen's middle button combines
        // payment methods, so the balance pays 5 and a second payment covers the rest.
        memberLogin(pay, "1002", "赵六");
        IntentForResult ask = next(pay, ActivityCustomerRechargeConfirm.class);
        Activity confirm = show(ask.intent);
        press(confirm, R.id.btn_middle);
        reply(pay, ask, shadowOf(confirm).getResultCode(), null);
        press(pay, R.id.btn_ok);
        settled(req, pay);
        assertEquals("8002", one("select customerUid from ticket"));
        assertEquals("2", one("select count(*) from payment"));
        assertEquals("5", one("select amount from payment where payMethod='" + pay.getString(R.string.pay_type_customer) + "'"));
    }

    @Test
    public void memberOnCreditPaysMoreThanHisBalanceOnceConfirmed() {
        synchronized (StubServer.lock()) { // the store lets 赵六 (balance 5.00) buy on credit
            StubServer.state().getAsJsonArray("customers").get(1).getAsJsonObject().addProperty("credit", 1);
        }
        IntentForResult req = checkout(BISCUIT);
        ActivityPayMemthor pay = show(req.intent);
        memberLogin(pay, "1002", "赵六");
        // A warning screen opens first after login and is dismissed with result code 0 before
        // paying.
        IntentForResult warned = next(pay, ActivityWarning.class);
        reply(pay, warned, 0, null);
        press(pay, R.id.btn_ok);
        IntentForResult ask = next(pay, ActivityCreditConfirm.class);
        Activity confirm = show(ask.intent);
        assertEquals(text(R.string.customer_credit), shown(confirm, R.id.msg_tv));
        press(confirm, R.id.btn_left);
        reply(pay, ask, shadowOf(confirm).getResultCode(), null);
        settled(req, pay);
        assertEquals("8002", one("select customerUid from ticket"));
        assertEquals(pay.getString(R.string.pay_type_customer) + ":7.2", payments()); // more than his 5.00
    }

    @Test
    public void memberPointsTakeMoneyOffTheSale() {
        IntentForResult req = checkout(BISCUIT);
        ActivityPayMemthor pay = show(req.intent);
        memberLogin(pay, "1001", "王五");
        // The points-exchange option shows only once the member is loaded.
        waitFor("points offered", () -> pay.pointExCheck.getVisibility() == android.view.View.VISIBLE);
        press(pay, R.id.point_ex_money_tv, R.id.cash_btn, R.id.btn_ok);
        settled(req, pay);
        // the seed's rule makes 120 points worth more than the sale: they pay all of it, no more
        assertEquals("7.2", new BigDecimal(one("select appliedMoneyFromCustomerPoint from ticket")).stripTrailingZeros().toPlainString());
        // Points covered the whole 7.2, so the payment rows sum to zero.
        assertEquals(0, new BigDecimal(one("select sum(amount) from payment")).signum());
    }
}
