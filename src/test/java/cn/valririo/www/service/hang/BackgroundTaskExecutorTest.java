package cn.valririo.www.service.hang;

import static org.junit.Assert.assertTrue;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.hardware.printer.BasePrinter3;
import cn.valririo.www.hardware.printer.PrinterDevice;
import cn.valririo.www.hardware.receipt.ProductListReceipt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.printer.PrinterStandIn;

/**
 * The print queue: a job handed to the executor reaches the network receipt printer (the stand-in
 * on 127.0.0.1:9100) as GBK text, and a job that fails while the printer is off prints once the
 * printer is back.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskExecutorTest {
    private PrinterStandIn printer;

    @After
    public void tearDown() throws Exception {
        // the executor lives on for the other tests: take this test's printer off it
        for (PrinterDevice device : BackgroundTaskExecutor.getInstance().usbDevices) {
            device.close();
        }
        BackgroundTaskExecutor.getInstance().usbDevices.clear();
        if (printer != null) {
            printer.close();
        }
    }

    private static BackgroundTaskExecutor startQueueWithReceiptPrinter() {
        AppSettings.setReceiptPrinterIp("127.0.0.1");
        BackgroundTaskExecutor executor = BackgroundTaskExecutor.getInstance();
        executor.add(new BasePrinter3(0));
        executor.connectAll();
        executor.startAll();
        return executor;
    }

    private String waitForText(String expected, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        String text = printer.receivedText();
        while (!text.contains(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            text = printer.receivedText();
        }
        return text;
    }

    @Test
    public void queuedJobPrintsOnNetworkPrinter() throws Exception {
        printer = new PrinterStandIn(PrinterStandIn.PORT);
        BackgroundTaskExecutor executor = startQueueWithReceiptPrinter();

        executor.addJob(new ProductListReceipt("A0017", null));

        String text = waitForText("A0017", 10000);
        assertTrue(text, text.contains(UiStrings.queueNumber + "A0017\r\n"));
    }

    @Test
    public void failedJobPrintsAfterPrinterReset() throws Exception {
        BackgroundTaskExecutor executor = startQueueWithReceiptPrinter();

        executor.addJob(new ProductListReceipt("B0042", null));
        // the first try finds no printer; the retry comes after the 10 s reset
        Thread.sleep(3000);
        printer = new PrinterStandIn(PrinterStandIn.PORT);

        String text = waitForText("B0042", 20000);
        assertTrue(text, text.contains(UiStrings.queueNumber + "B0042\r\n"));
    }
}
