package cn.valririo.www.hardware.printer;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Bulk-OUT stream to a USB printer on interface 0. Given a UsbManager, the stream owns the
 * connection: the first write opens the device and claims the interface, close releases it, and the
 * next write opens it again. Given a connection the printer opened and set up (a USB-to-serial
 * adapter), the connection stays the printer's and close keeps it open for the next job.
 */
class UsbOutputStream extends OutputStream {
    private static final int TIMEOUT = 500;
    private static final int CHUNK = 4096;

    private final UsbManager usbManager;
    private final UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbEndpoint endpoint;

    UsbOutputStream(UsbPrinter printer) {
        this(printer.usbManager, printer.usbDevice, null);
    }

    UsbOutputStream(UsbManager usbManager, UsbDevice device, UsbDeviceConnection connection) {
        this.usbManager = usbManager;
        this.device = device;
        this.connection = connection;
        if (connection != null) {
            endpoint = bulkOut(device.getInterface(0));
        }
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
        if (connection == null) {
            UsbDeviceConnection opened = usbManager == null ? null : usbManager.openDevice(device);
            if (opened == null) {
                throw new IOException("无法打开USB打印机");
            }
            UsbInterface usbInterface = device.getInterface(0);
            opened.claimInterface(usbInterface, true);
            endpoint = bulkOut(usbInterface);
            connection = opened;
        }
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

    @Override
    public synchronized void close() throws IOException {
        if (usbManager != null && connection != null) {
            connection.releaseInterface(device.getInterface(0));
            connection.close();
            connection = null;
        }
    }

    /**
     * The bulk-OUT endpoint of the interface, or null when it has none.
     */
    private static UsbEndpoint bulkOut(UsbInterface usbInterface) {
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = usbInterface.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                return ep;
            }
        }
        return null;
    }
}
