/*
 * Drives USB printing with fake attached devices. attach adds a device through the shadow
 * UsbManager and saves a matching printer record. Once the list is reloaded, UsbPrinterRegistry
 * registers the printers and the queue opens them. The RecordingConnection shadow catches every
 * bulk transfer into the shared SENT buffer, and waitForSent polls that buffer as GBK text. The
 * test waits until the queue accepts TicketPrinter jobs, then queues a sale's labels and a
 * queue-number slip, and finally runs a UsbPrinter test page directly.
 */
package cn.valririo.www.hardware.printer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.PrinterDao;
import cn.valririo.www.hardware.receipt.ProductListReceipt;
import cn.valririo.www.hardware.receipt.ReceiptPrintTest;
import cn.valririo.www.hardware.receipt.TicketPrinter;
import cn.valririo.www.hardware.usbprinter.UsbPrinterRegistry;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.service.hang.PrintQueueSupport;
import cn.valririo.www.vo.SdkTicket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * USB printers saved by the add-printer wizard and registered by UsbPrinterRegistry: the labels of
 * a sale (TicketPrinter, as CheckoutSession queues them) reach the USB label printer with their
 * barcode lines, a queue-number slip the USB-serial receipt printer, and the wizard's test page
 * (UsbPermissionReceiver) the USB receipt printer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPrinterTest.RecordingConnection.class)
public class UsbPrinterTest {
    /**
     * Static because Robolectric creates the shadow instances and WebOrderPrintTest reads the same
     * buffer. Transfers arrive from printing threads while the test polls, so every access locks
     * on SENT. The buffer is never cleared, so each search covers everything sent so far.
     */
    static final ByteArrayOutputStream SENT = new ByteArrayOutputStream();

    /**
     * Keeps every byte of a bulk transfer.
     */
    @Implements(UsbDeviceConnection.class)
    public static class RecordingConnection extends ShadowUsbDeviceConnection {
        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            synchronized (SENT) {
                SENT.write(buffer, offset, length);
            }
            // Reporting the full length tells the caller the whole buffer went out in one
            // transfer.
            return length;
        }
    }

    @After
    public void tearDown() throws Exception {
        PrintQueueSupport.stop();
    }

    /**
     * Builds a device with one interface holding a single bulk endpoint, marks it attached, and
     * saves a record with the same name, vendor and product ids. protocolType and extraType are
     * stored as given. GlobalState.usbDevices is not refreshed here, so callers must query again.
     */
    static UsbDevice attach(String name, int productId, int protocolType, int extraType) {
        UsbInterface usbInterface = new UsbInterface(0, 0, null, 7, 1, 2);
        // Endpoint address 0x01 has the USB direction bit clear, which makes it an OUT endpoint
        // (host to device), with 64-byte packets.
        usbInterface.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder(name, 0x0483, productId, 7, 1, 2, null, null, "1.0",
                new UsbConfiguration[]{configuration}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        UsbManager usbManager = (UsbManager) ManagerApp.getAppContext().getSystemService(Context.USB_SERVICE);
        // The true flag grants permission along with attaching, so no permission prompt is
        // involved.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        SdkUsbInfo info = new SdkUsbInfo();
        info.setType(2);
        info.setVendorId(0x0483);
        info.setProductId(productId);
        info.setDeviceName(name);
        info.setProtocolType(protocolType);
        info.setExtraType(extraType);
        PrinterDao.getInstance().savePrinter(info);
        return device;
    }

    /**
     * Sleeps 200 ms before every check and gives up after 15 s. On a timeout it still returns the
     * last text, so the caller's assertion message shows what did arrive.
     */
    private static String waitForSent(String expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        String text;
        do {
            Thread.sleep(200);
            synchronized (SENT) {
                // The whole buffer is decoded on each poll, so a multi-byte character is only
                // split at the very end of the data.
                text = new String(SENT.toByteArray(), Charset.forName("GBK"));
            }
        } while (!text.contains(expected) && System.currentTimeMillis() < end);
        return text;
    }

    @Test
    public void labelsReachUsbLabelPrinterAndTestPageUsbReceiptPrinter() throws Exception {
        // Turned on so that the labels carry the BARCODE line checked below.
        AppSettings.setLabelPrintBarcode(true);
        PrintQueueSupport.startApp();
        // a receipt printer behind a USB-serial adapter, and a label printer
        UsbDevice receiptDevice = attach("/dev/bus/usb/001/002", 0x5740, 0, 1);
        attach("/dev/bus/usb/001/003", 0x5741, 1, 0);
        GlobalState.usbDevices = PrinterDao.getInstance().queryPrinters(null, null);
        UsbPrinterRegistry.registerPrinters();
        // the printers take their jobs once the queue has opened them
        while (!BackgroundTaskExecutor.getInstance().isSupported(new SupportPrintType(TicketPrinter.class, 0L))) {
            Thread.sleep(100);
        }

        SdkTicket sdkTicket = new SdkTicket(10L);
        sdkTicket.setSdkCashier(GlobalState.cashierData.getLoginCashier());
        sdkTicket.setDatetime("2026-12-17 10:00:00");
        BackgroundTaskExecutor.getInstance().addJob(new TicketPrinter(new Ticket(sdkTicket, null, null, null, null, 0, 0),
                ReceiptPrintTest.colas()));
        // Labels are numbered k/n, so with the two labels of colas() "2/2" marks that the last one
        // was sent.
        String text = waitForSent("2/2");
        assertTrue(text, text.contains("BARCODE 20,"));
        assertTrue(text, text.contains("6901234567892\""));
        assertTrue(text, text.contains("可乐"));
        assertTrue(text, text.contains("PRINT 1"));

        BackgroundTaskExecutor.getInstance().addJob(new ProductListReceipt("008", null));
        text = waitForSent(UiStrings.queueNumber + "008");
        // The trailing CRLF checks that the queue number ends its line.
        assertTrue(text, text.contains(UiStrings.queueNumber + "008\r\n"));

        // the add-printer wizard's test page, before the printer is saved
        new UsbPrinter(ManagerApp.getAppContext(), receiptDevice).test();
        text = waitForSent(UiStrings.printerTest);
        // The test page starts with the printerTest line twice in a row.
        assertTrue(text, text.contains(UiStrings.printerTest + "\r\n" + UiStrings.printerTest));
    }
}
