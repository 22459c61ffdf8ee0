/*
 * Runs a cash sale and then reverses it from the receipt history, with reversal kitchen printing
 * switched on and kitchen printer 1 set to the local address. Throughout, it reads the printer's
 * collected text. The first wait proves the sale's kitchen ticket was printed without the undo
 * label. The second wait proves that the reversal added a later ticket that carries the label. The
 * settings are written before loadAllConfig, so the loaded configuration includes them.
 */
package cn.valririo.www.hardware.receipt;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.R;
import cn.valririo.www.activity.checkout.CheckoutSteps;
import cn.valririo.www.activity.receipt.ActivityReceipt;
import cn.valririo.www.activity.receipt.ActivityReceiptDelPop;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.hardware.printer.KitchenPrinter;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;

/**
 * With the kitchen's reversal print switched on (GlobalState.reverseKitchenPrint), reversing a sale from the
 * receipt history sends its kitchen lines to their kitchen printer again, marked as undone.
 */
@RunWith(RobolectricTestRunner.class)
public class KitchenReprintTest extends CheckoutSteps {

    @Test
    public void reversingASaleReprintsItsKitchenTicketMarkedUndone() {
        AppSettings.setReverseKitchenPrint(true);
        AppSettings.setKitchen1Ip("127.0.0.1");
        ManagerApp.loadAllConfig();
        // The product row is changed before the sale, so the line the sale adds is read with
        // attribute2 = 'y'.
        DatabaseManager.getDatabase().execSQL("update product set attribute2='y' where barcode=?", new Object[]{BISCUIT});
        // The kitchen printer task is placed on the background executor before the sale, so it is
        // already running when the sale's job is queued.
        BackgroundTaskExecutor.getInstance().add(new KitchenPrinter(1));
        cashSale(BISCUIT);
        waitFor("kitchen ticket of the sale", () -> printer.receivedText().contains("厨房打印机1"));
        assertTrue(printer.receivedText(), !printer.receivedText().contains(UiStrings.receiptUndoLabel));

        ActivityReceipt r = receipts();
        // Only one sale was made, so the history must list exactly one row, and the delete button
        // acts on it.
        assertEquals(1, ((ListView) r.findViewById(R.id.receipt_list)).getCount());
        press(r, R.id.delet_btn);
        // The delete popup is answered with RESULT_OK, which hands its result back to the receipt
        // screen to carry out the reversal.
        reply(r, next(r, ActivityReceiptDelPop.class), Activity.RESULT_OK, null);
        waitFor("undone kitchen ticket", () -> printer.receivedText().contains(UiStrings.receiptUndoLabel));
        String text = printer.receivedText();
        // lastIndexOf cuts the text from the last kitchen heading. The checks below therefore see
        // only the reversal ticket, not the sale's ticket, which also names the product.
        String undone = text.substring(text.lastIndexOf("厨房打印机1"));
        assertTrue(undone, undone.contains("饼干") && undone.contains(UiStrings.receiptUndoLabel));
    }
}
