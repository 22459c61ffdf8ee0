/*
 * Wraps a USB device as a label printer that prints ticket-type jobs. The constructor stores the
 * device and scales the font from the global table row height. initPrinter marks the printer ready
 * only when a device was given, registers the ticket type and creates the output stream that the
 * base class writes to through getOutputStream. Each print goes through the base class, then
 * closes that stream and pauses briefly.
 */
package cn.valririo.www.hardware.printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.hardware.receipt.TicketPrinter;
import cn.valririo.www.log.DebugLog;

import java.io.IOException;
import java.io.OutputStream;

/**
 * USB标签打印机
 */
public class UsbLabelPrinter extends LabelPrinter {
    /**
     * Usb 管理器
     */
    UsbManager usbManager;

    /**
     * usb 设备
     */
    UsbDevice device;

    UsbDeviceConnection connection;

    private UsbLabelOutputStream outputStream;

    private final int timeoutMillis = 500;

    public UsbLabelPrinter(Context context, UsbDevice usbDevice) {
        connectionType = 2;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.device = usbDevice;
        // Scales the base size 24 by row height over 40, adding 0.5 before truncating to round: a
        // row height of 40 gives 24, and 30 gives 18.5, truncated to 18.
        fontSize = (int)(24 * (GlobalState.tableRowHeight / 40f) + 0.5);
    }

    private boolean initialized = false;


    @Override
    public boolean print(PrintJob printJob) throws PrintException, IOException, InterruptedException {
        boolean result;
        try {
            result = super.print(printJob);
        } finally {
            // In finally, so the stream is closed even when the base print throws; the 50 ms pause
            // runs only after a normal return.
            closeStream();
        }
        Thread.sleep(50);
        return result;
    }

    @Override
    public String getName() {
        return "USB"+"标签打印机";
    }

    @Override
    public boolean isConnected() {
        return initialized;
    }

    @Override
    protected OutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    protected void registerSupportedTypes() {
        supportedTypes.add(new SupportPrintType(TicketPrinter.class, 0L));
    }

    @Override
    public boolean initPrinter() {
        // Readiness here depends only on a device having been passed in; no connection is opened
        // at this point.
        initialized = hasDevice();
        DebugLog.logDebug("XXXXX isInitedOK = " + initialized);
        if (initialized) {
            registerSupportedTypes();
            outputStream = new UsbLabelOutputStream(this);
            DebugLog.logDebug("XXXXX outputStream = " + outputStream);
            return true;
        }

        return false;
    }

    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public boolean isReady() {
        return initialized;
    }

    @Override
    public void closeStream() {
        try {
            // Null until initPrinter succeeds; after closing, the field stays assigned, and only a
            // later initPrinter replaces it.
            if(outputStream != null){
                outputStream.close();
            }
        } catch (IOException e) {
            // Close failures are printed and swallowed, so print still returns its result.
            e.printStackTrace();
        }
    }

    private boolean hasDevice() {
        if (device != null){
            return true;
        }
        return false;
    }
}
