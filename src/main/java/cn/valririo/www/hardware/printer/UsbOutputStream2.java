package cn.valririo.www.hardware.printer;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Bulk-OUT stream to a USB label printer. The first write opens the device and claims interface
 * 0; close releases it, and the next write opens it again.
 */
class UsbOutputStream2 extends OutputStream {
    private final UsbLabelPrinter printer;
    private UsbEndpoint endpoint;

    UsbOutputStream2(UsbLabelPrinter printer) {
        this.printer = printer;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return;
        }
        if (printer.connection == null) {
            UsbDeviceConnection connection = printer.usbManager.openDevice(printer.device);
            if (connection == null) {
                throw new IOException("无法打开USB标签打印机");
            }
            UsbInterface usbInterface = printer.device.getInterface(0);
            connection.claimInterface(usbInterface, true);
            endpoint = UsbOutputStream.bulkOut(usbInterface);
            printer.connection = connection;
        }
        UsbOutputStream.bulkWrite(printer.connection, endpoint, b, off, len);
    }

    @Override
    public synchronized void close() throws IOException {
        if (printer.connection != null) {
            printer.connection.releaseInterface(printer.device.getInterface(0));
            printer.connection.close();
            printer.connection = null;
        }
    }
}
