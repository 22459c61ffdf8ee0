package cn.valririo.www.service.hang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.hardware.printer.NetworkReceiptPrinter;
import cn.valririo.www.hardware.printer.KitchenPrinter;
import cn.valririo.www.hardware.receipt.NullPrintJob;
import cn.valririo.www.hardware.receipt.ProductListReceipt;
import cn.valririo.www.hardware.receipt.TableChangeReceipt;
import cn.valririo.www.vo.SdkRestaurantTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The print queue: a job that fails while the printer is off prints once the printer is back; an
 * idle printer gets the keep-alive job; a printer that cannot be reached shows as not connected.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskExecutorTest {

    @After
    public void tearDown() throws Exception {
        PrintQueueSupport.stop();
    }

    @Test
    public void failedJobPrintsAfterPrinterReset() throws Exception {
        PrintQueueSupport.startApp();
        AppSettings.setReceiptPrinterIp("127.0.0.1");
        BackgroundTaskExecutor executor = PrintQueueSupport.startQueue(new NetworkReceiptPrinter(0));
        PrintQueueSupport.standIn.close();
        PrintQueueSupport.standIn = null;

        executor.addJob(new ProductListReceipt("B0042", null));
        // the first try finds no printer; the retry comes after the 10 s reset
        Thread.sleep(3000);
        PrintQueueSupport.startQueue();

        String text = PrintQueueSupport.waitForText("B0042");
        assertTrue(text, text.contains(UiStrings.queueNumber + "B0042\r\n"));
    }

    @Test
    public void idlePrinterGetsKeepAliveAndUnreachablePrinterIsNotConnected() throws Exception {
        PrintQueueSupport.startApp();
        AppSettings.setReceiptPrinterIp("127.0.0.1");
        // kitchen printer 1 at an address where nothing listens
        AppSettings.setKitchen1Ip("127.0.0.2");
        KitchenPrinter kitchen = new KitchenPrinter(1);
        NetworkReceiptPrinter receiptPrinter = new NetworkReceiptPrinter(0);
        BackgroundTaskExecutor executor = PrintQueueSupport.startQueue(receiptPrinter, kitchen);
        SdkRestaurantTable table = new SdkRestaurantTable(1L, 1L, "A1", "A1", 1, null, null);
        executor.addIndexedJob(new TableChangeReceipt(table, table, 1), 1);

        Thread.sleep(13000);
        assertTrue(receiptPrinter.getCurrentJob() instanceof NullPrintJob);
        assertEquals(2, receiptPrinter.getCurrentJob().getStatus());
        assertTrue(receiptPrinter.isConnected());
        assertFalse(kitchen.isConnected());
    }
}
