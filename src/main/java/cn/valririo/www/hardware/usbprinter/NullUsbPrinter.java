/*
 * PrinterDevice with no hardware behind it. getInstance returns null, send reports false, the
 * queries give null or false, and the other methods do nothing.
 */
package cn.valririo.www.hardware.usbprinter;

import cn.valririo.www.hardware.printer.PrinterDevice;
import cn.valririo.www.hardware.receipt.PrintJob;

import java.io.OutputStream;

/**
 * Printer without a device; getInstance() returns null.
 */
public class NullUsbPrinter extends PrinterDevice {
    /**
     * Because this returns null, UsbPrinterRegistry.registerPrinters adds no custom printer.
     */
    public static synchronized NullUsbPrinter getInstance() { return null; }
    @Override
    public boolean send(PrintJob job) { return false; }
    @Override
    public String getName() { return null; }
    @Override
    protected boolean isConnected() { return false; }
    @Override
    protected OutputStream getOutputStream() { return null; }
    @Override
    protected void registerSupportedTypes() {}
    @Override
    protected boolean isInitialized() { return false; }
    @Override
    public void close() {}
}
