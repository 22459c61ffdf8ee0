package cn.valririo.www.hardware.printer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.HangManager;
import cn.valririo.www.hardware.receipt.ReceiptPrintTest;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.service.hang.PrintQueueSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

/**
 * Held orders sent to the kitchen by HangManager: tickets on the kitchen printers by index (merged
 * on 1 and 3 and on the host 0, the quick print of one item unmerged) and the kitchen order JSON on
 * the kitchen display 2. The table receipt and table-change slip are printed from the table screen
 * in HeldOrderPrintTest.
 */
@RunWith(RobolectricTestRunner.class)
public class KitchenPrintTest {

    @After
    public void tearDown() throws Exception {
        PrintQueueSupport.stop();
    }

    @Test
    public void heldOrderReachesKitchenPrintersAndDisplay() throws Exception {
        PrintQueueSupport.startApp();
        AppSettings.setKitchenHostIp("127.0.0.1");
        AppSettings.setKitchen1Ip("127.0.0.1");
        AppSettings.setKitchenPrinter2Ip("127.0.0.1");
        AppSettings.setKitchenPrinter3Ip("127.0.0.1");
        AppSettings.setKitchenTablet(2, 1);
        PrintQueueSupport.startQueue(new KitchenPrinter(0), new KitchenPrinter(1),
                new KitchenPrinter(2), new KitchenPrinter(3));
        List<Product> colas = ReceiptPrintTest.colas();
        Product more = new Product(colas.get(0).getSdkProduct(), new BigDecimal("1"));
        more.setAmount(new BigDecimal("3.50"));
        colas.add(more); // a second line of the same cola: merged into one line of 3 for 10.5
        HangReceipt held = new HangReceipt(20L, "2026-12-17 12:00:00", "12", colas, null, null);
        held.setCashierUid(1L);

        GlobalState.printOne = false;
        HangManager.sendReceiptToPrinters(held, false, false);
        GlobalState.printOne = true;
        HangManager.sendProductStatus(held, colas.get(0), 3);

        String text = "";
        for (String part : new String[]{"厨房打印机1", "厨房打印机3", "全部厨房", "可乐", UiStrings.allMoney + "10.5", UiStrings.receiptQuickLabel,
                "\"account\":\"demo\"", "\"numberName\":\"12\""}) {
            text = PrintQueueSupport.waitForText(part);
            assertTrue(part + " in " + text, text.contains(part));
        }
        // the display takes the order as JSON, not as a ticket
        assertFalse(text, text.contains("厨房打印机2"));
    }
}
