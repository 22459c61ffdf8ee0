/*
 * Adapts a USB receipt printer to BasePrinter. It keeps the UsbDevice passed in, and initialize
 * counts as success whenever that device is non-null. On success, initialize fills the supported
 * job types and builds a UsbOutputStream over this printer. The getOutputStream, writeHeader and
 * writeFooter hooks all use that stream, so initialize must succeed before any of them runs. send
 * wraps the inherited send so the stream is closed after every job.
 */
package cn.valririo.www.hardware.printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.receipt.CustomerAmountReceipt;
import cn.valririo.www.hardware.receipt.CustomerReceiptJob;
import cn.valririo.www.hardware.receipt.ItemDetailReceipt;
import cn.valririo.www.hardware.receipt.MergedTicketPrinter;
import cn.valririo.www.hardware.receipt.NullReceipt;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.hardware.receipt.ProductListReceipt;
import cn.valririo.www.hardware.receipt.ProductRequestPrintJob;
import cn.valririo.www.hardware.receipt.ProductStockPrintJob;
import cn.valririo.www.hardware.receipt.ProductSummaryPrintJob;
import cn.valririo.www.hardware.receipt.ReceiptBuilder;
import cn.valririo.www.hardware.receipt.SaleSummaryPrinter;
import cn.valririo.www.hardware.receipt.ShiftSummaryReceipt;
import cn.valririo.www.hardware.receipt.SyncPrintJob;
import cn.valririo.www.hardware.receipt.TableReceiptJob;
import cn.valririo.www.hardware.receipt.UnmergedTicketPrinter;
import cn.valririo.www.log.DebugLog;

import java.io.IOException;
import java.io.OutputStream;

public class UsbPrinter extends BasePrinter {

    private final int timeout = 500;
    /**
     * Set only by initialize, from hasDevice. isConnected and isInitialized both return it, so
     * both mean only that a non-null device was supplied. close does not reset it.
     */
    private boolean initialized = false;
    /**
     * Null until initialize succeeds. Each successful initialize builds a new stream. close closes
     * it but keeps the reference.
     */
    private UsbOutputStream outputStream;
    UsbManager usbManager;
    UsbDeviceConnection connection;
    UsbDevice usbDevice;


    /**
     * Only stores the device and looks up the UsbManager; no connection is opened here. A null
     * device is accepted and shows up later as a failed initialize. maxRetries and lineWidth are
     * fields set on the BasePrinter side.
     */
    public UsbPrinter(Context context, UsbDevice usbDevice) {
        maxRetries = 2;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.usbDevice = usbDevice;
        // Characters per line: 32 when GlobalState.isW58 is set, 42 otherwise.
        lineWidth = GlobalState.isW58 ? 32 : 42;
    }

    private boolean hasDevice() {
        if (usbDevice == null) {
            return false;
        }

        return true;
    }

    @Override
    public boolean send(PrintJob printJob) throws PrintException, IOException, InterruptedException {
        // The stream is closed after every job, whatever super.send returns. An exception from
        // super.send skips the pause.
        boolean result;
        try {
            result = super.send(printJob);
        } finally {
            close();
        }
        // Pauses 50 ms after each job that returns normally, then passes super.send's result back
        // unchanged.
        Thread.sleep(50);
        return result;
    }

    @Override
    public String getName() {
        return "USB小票机";
    }

    @Override
    public boolean isConnected() {
        return initialized;
    }

    @Override
    protected OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Appends to supportedTypes rather than replacing it. Twelve job classes are always registered
     * under key 0. Table and ticket jobs depend on settings read at the time of the call.
     */
    @Override
    protected void registerSupportedTypes() {
        supportedTypes.add(new SupportPrintType(CustomerAmountReceipt.class, 0L));
        supportedTypes.add(new SupportPrintType(ShiftSummaryReceipt.class, 0L));
        supportedTypes.add(new SupportPrintType(ProductStockPrintJob.class, 0L));
        supportedTypes.add(new SupportPrintType(SyncPrintJob.class, 0L));
        supportedTypes.add(new SupportPrintType(ProductRequestPrintJob.class, 0L));
        supportedTypes.add(new SupportPrintType(ReceiptBuilder.class, 0L));
        supportedTypes.add(new SupportPrintType(ProductListReceipt.class, 0L));
        supportedTypes.add(new SupportPrintType(NullReceipt.class, 0L));
        supportedTypes.add(new SupportPrintType(CustomerReceiptJob.class, 0L));
        supportedTypes.add(new SupportPrintType(ItemDetailReceipt.class, 0L));
        supportedTypes.add(new SupportPrintType(SaleSummaryPrinter.class, 0L));
        supportedTypes.add(new SupportPrintType(ProductSummaryPrintJob.class, 0L));

        // TableReceiptJob is listed only when the table receipt mode setting is 0; any other value
        // leaves it out.
        if (AppSettings.getTableReceiptMode() == 0) {
            supportedTypes.add(new SupportPrintType(TableReceiptJob.class, 0L));
        }

        // With ticket mode 0, merged and unmerged ticket printers are each registered for keys 0
        // to 3, adding eight entries in all.
        if (AppSettings.getTicketPrintMode() == 0) {
            for (int i = 0; i < 4; i++) {
                supportedTypes.add(new SupportPrintType(MergedTicketPrinter.class, i));
                supportedTypes.add(new SupportPrintType(UnmergedTicketPrinter.class, i));
            }
        }
    }

    /**
     * A write failure is printed and swallowed, so the job carries on even if the header bytes
     * never reached the stream.
     */
    @Override
    protected void writeHeader() {
        try {
            outputStream.write(PrintHelper.jobHeaderBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like writeHeader, an IOException here is printed and not rethrown.
     */
    @Override
    protected void writeFooter() {
        try {
            outputStream.write(PrintHelper.jobFooterBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The device check comes first. Job types and the stream are set up only after it passes, so a
     * failed call leaves outputStream as it was.
     */
    @Override
    public boolean initialize() {
        initialized = hasDevice();
        DebugLog.logDebug("XXXXX isInitedOK = " + initialized);
        if (!initialized) return false;
        registerSupportedTypes();
        outputStream = new UsbOutputStream(this);
        DebugLog.logDebug("XXXXX outputStream = " + outputStream);
        return true;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Closes only the stream. The field is not cleared and initialized stays true, so isConnected
     * still reports true after close.
     */
    @Override
    public void close() {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
