package cn.valririo.www.hardware.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import cn.valririo.www.app.AppState;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.service.hang.PrintQueueSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The test pages of the settings screens, as their test listeners run them: the IP the user typed
 * is set, the printer is made (or the registered one equal to it taken) and tested, the saved IP
 * is put back. The registered printers point at 127.0.0.2, where nothing listens, so only a page
 * sent to the typed 127.0.0.1 reaches the stand-in. Then the Bluetooth printer of the pairing
 * screen's socket.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterTestPageTest {
    private static final String SAVED = "127.0.0.2";
    private static final String TYPED = "127.0.0.1";

    @After
    public void tearDown() throws Exception {
        PrintQueueSupport.stop();
        AppState.bluetoothSocket = null;
    }

    private static void testPage(PrinterDevice typed) {
        int i = BackgroundTaskExecutor.getInstance().indexOfPrinter(typed);
        (i > -1 ? BackgroundTaskExecutor.getInstance().getPrinter(i) : typed).test();
    }

    @Test
    public void eachTestPageGoesToTheTypedAddress() throws Exception {
        PrintQueueSupport.startApp();
        AppSettings.setReceiptPrinterIp(SAVED);
        AppSettings.setKitchenPrinter3Ip(SAVED);
        AppSettings.setTablePrinterIp(SAVED);
        AppSettings.setLabelPrinterIp(SAVED);
        PrintQueueSupport.startQueue(new NetworkReceiptPrinter(0), new KitchenPrinter(3), new NetworkPrinter(1), new LabelTestJob());

        AppSettings.setReceiptPrinterIp(TYPED);
        testPage(new NetworkReceiptPrinter(0));
        AppSettings.setReceiptPrinterIp(SAVED);
        AppSettings.setKitchenPrinter3Ip(TYPED);
        testPage(new KitchenPrinter(3L));
        AppSettings.setKitchenPrinter3Ip(SAVED);
        AppSettings.setTablePrinterIp(TYPED);
        testPage(new NetworkPrinter(1));
        AppSettings.setTablePrinterIp(SAVED);
        AppSettings.setLabelPrinterIp(TYPED);
        testPage(new LabelTestJob());
        AppSettings.setLabelPrinterIp(SAVED);

        String text = PrintQueueSupport.waitForText("PRINT 1");
        long end = System.currentTimeMillis() + 15000;
        while (text.split(UiStrings.printerTest, -1).length < 13 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            text = PrintQueueSupport.standIn.receivedText();
        }
        // three receipt pages of three lines each, and the label page
        assertEquals(text, 12, text.split(UiStrings.printerTest, -1).length - 1);
        assertTrue(text, text.contains("\"" + UiStrings.printerTest + "\"\r\nPRINT 1"));
    }

    @Test
    public void bluetoothTestPage() throws Exception {
        PrintQueueSupport.startApp();
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        socket.connect();
        AppState.bluetoothSocket = socket;

        testPage(new BluetoothPrinter());

        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] page = new byte[1024];
        int n = 0;
        long end = System.currentTimeMillis() + 10000;
        String text = "";
        while (text.split(UiStrings.printerTest, -1).length < 4 && System.currentTimeMillis() < end) {
            n += sink.read(page, n, page.length - n);
            text = new String(page, 0, n, Charset.forName("GBK"));
        }
        assertTrue(text, text.startsWith(UiStrings.printerTest + "\r\n" + UiStrings.printerTest));
    }
}
