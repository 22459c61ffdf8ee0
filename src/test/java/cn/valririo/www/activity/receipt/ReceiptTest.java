/*
 * Drives the receipt history screen with Robolectric after cash or WeChat sales made by the
 * CheckoutSteps helpers, and checks the outcome in the app's database, in the printer's received
 * text and in the stub server's wallet. Each test makes its sales, opens ActivityReceipt with
 * receipts(), presses a button, answers the pop-up that the button starts with reply(), then polls
 * with waitFor until the expected row appears. Stock is read as a normalised string before the
 * sale and after the undo, so reversals and returns can be shown to restore it.
 */
package cn.valririo.www.activity.receipt;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.valririo.www.R;
import cn.valririo.www.activity.checkout.CheckoutSteps;
import cn.valririo.www.app.AppState;

/** Receipt history jobs, opened from the main screen's function panel after cash sales. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTest extends CheckoutSteps {
    static final String COLA = "6901234567001";

    /**
     * Reads one product's stock from the database as a string that compares equal whatever scale
     * the column returns.
     */
    static String stock(String barcode) {
        // stripTrailingZeros makes "12.50" and "12.500" both "12.5", and toPlainString keeps
        // "10.00", which strips to 1E+1, printing as "10".
        return new BigDecimal(one("select stock from product where barcode='" + barcode + "'")).stripTrailingZeros().toPlainString();
    }

    @Test
    public void listsSearchesAndReprints() {
        cashSale(BISCUIT);
        cashSale(COLA);
        ActivityReceipt r = receipts();
        // Two cash sales give two tickets in the list before any search.
        assertEquals(2, r.tickets.size());
        // The lowest id is the first sale, the BISCUIT one.
        String sn = one("select sn from ticket order by id limit 1");
        ((EditText) r.findViewById(R.id.receipt_no_tv)).setText(sn);
        press(r, R.id.receipt_no_search_btn);
        assertEquals(1, r.tickets.size());
        // The sale receipt must be printed first, so that the count below starts from one
        // occurrence of the number.
        waitFor("sale receipt", () -> printer.receivedText().contains(sn));
        press(r, R.id.reprint);
        // split with limit -1 keeps trailing empty parts, so n occurrences give n+1 parts; more
        // than 2 parts means the number was printed at least twice, once by the sale and once by
        // the reprint.
        waitFor("reprint", () -> printer.receivedText().split(sn, -1).length > 2);
    }

    @Test
    public void reverseRestoresStockAndLeavesTicketReversedUnsent() {
        String stock = stock(BISCUIT);
        cashSale(BISCUIT);
        ActivityReceipt r = receipts();
        press(r, R.id.delet_btn);
        // Answering the delete pop-up with RESULT_OK takes the plain reversal path.
        reply(r, next(r, ActivityReceiptDelPop.class), Activity.RESULT_OK, null);
        waitFor("reversed", () -> "1".equals(one("select reversed from ticket")));
        assertEquals(stock, stock(BISCUIT));
        // The one ticket must carry a sentState of 1 or 5 after the reversal.
        assertEquals("1", one("select count(*) from ticket where sentState in (1,5)"));
    }

    @Test
    public void reuseReversesAndPutsTheItemsBackInTheCart() {
        cashSale(BISCUIT);
        ActivityReceipt r = receipts();
        press(r, R.id.delet_btn);
        // Answering the same pop-up with 128 instead of RESULT_OK leads to the screen finishing
        // with the sale's line back in the cart, as the wait below checks.
        reply(r, next(r, ActivityReceiptDelPop.class), 128, null);
        waitFor("back in cart", () -> r.isFinishing() && AppState.posSession.sellingData.selectedProducts.size() == 1);
        assertEquals("1", one("select reversed from ticket"));
    }

    @Test
    public void partialReturnMakesARefundTicketForTheChosenLine() {
        String stock = stock(COLA);
        cashSale(BISCUIT, COLA);
        ActivityReceipt r = receipts();
        ListView lines = r.findViewById(R.id.receipt_detail_list);
        // Item row order is not assumed: the first stored item's name decides whether the cola
        // line sits at position 0 or 1.
        int cola = one("select name from ticketitem order by id limit 1").equals("可乐") ? 0 : 1;
        lines.performItemClick(null, cola, 0);
        // The quantity pop-up returns 1 under "currentNum", so only one unit of the chosen line is
        // returned.
        reply(r, next(r, ActivityBackNumPOP.class), Activity.RESULT_OK, new Intent().putExtra("currentNum", BigDecimal.ONE));
        press(r, R.id.back_btn);
        reply(r, next(r, ActivityProductBackPop.class), Activity.RESULT_OK, null);
        waitFor("refund ticket", () -> "1".equals(one("select count(*) from ticket where refund=1")));
        // The refund ticket holds exactly one item, the chosen line, not the biscuit.
        assertEquals("1", one("select count(*) from ticketitem where ticketUid=(select uid from ticket where refund=1)"));
        assertEquals(stock, stock(COLA));
    }

    @Test
    public void reversingAWechatSaleRefundsThePayerThroughTheServer() {
        wechatSale("134500000000000001");
        // The sale takes 7.20 from the first wallet on the server, and the reversal below must
        // give it back in full.
        assertEquals("992.80", wallet(0));
        ActivityReceipt r = receipts();
        press(r, R.id.delet_btn);
        reply(r, next(r, ActivityReceiptDelPop.class), Activity.RESULT_OK, null);
        waitFor("reversed", () -> "1".equals(one("select reversed from ticket")));
        assertEquals("1000.00", wallet(0));
    }
}
