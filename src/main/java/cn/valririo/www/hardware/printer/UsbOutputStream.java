package cn.valririo.www.hardware.printer;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Bulk-OUT stream to a USB receipt printer. The first write opens the device and claims interface
 * 0; close releases it, and the next write opens it again.
 */
class UsbOutputStream extends OutputStream {
    private static final int TIMEOUT = 500;
    private static final int CHUNK = 4096;

    private final UsbPrinter printer;
    private UsbEndpoint endpoint;

    UsbOutputStream(UsbPrinter printer) {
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
            UsbDeviceConnection connection = printer.usbManager.openDevice(printer.usbDevice);
            if (connection == null) {
                throw new IOException("无法打开USB打印机");
            }
            UsbInterface usbInterface = printer.usbDevice.getInterface(0);
            connection.claimInterface(usbInterface, true);
            endpoint = bulkOut(usbInterface);
            printer.connection = connection;
        }
        bulkWrite(printer.connection, endpoint, b, off, len);
    }

    @Override
    public synchronized void close() throws IOException {
        if (printer.connection != null) {
            printer.connection.releaseInterface(printer.usbDevice.getInterface(0));
            printer.connection.close();
            printer.connection = null;
        }
    }

    /**
     * The bulk-OUT endpoint of the interface, or null when it has none.
     */
    static UsbEndpoint bulkOut(UsbInterface usbInterface) {
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = usbInterface.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                return ep;
            }
        }
        return null;
    }

    static void bulkWrite(UsbDeviceConnection connection, UsbEndpoint endpoint, byte[] b, int off, int len) throws IOException {
        if (endpoint == null) {
            throw new IOException("USB打印机没有输出端点");
        }
        while (len > 0) {
            int sent = connection.bulkTransfer(endpoint, b, off, Math.min(len, CHUNK), TIMEOUT);
            if (sent < 0) {
                throw new IOException("USB打印机写入失败");
            }
            off += sent;
            len -= sent;
        }
    }
}
