package cn.valririo.www.hardware.printer;

import android.hardware.usb.UsbEndpoint;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Bulk-OUT stream through the USB-to-serial adapter that UsbSerialPrinter.initialize opened and
 * set up. The connection belongs to the printer, so close keeps it open for the next job.
 */
class SerialOutputStream extends OutputStream {
    private final UsbSerialPrinter printer;
    private final UsbEndpoint endpoint;

    SerialOutputStream(UsbSerialPrinter printer) {
        this.printer = printer;
        this.endpoint = UsbOutputStream.bulkOut(printer.usbDevice.getInterface(0));
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        if (printer.connection == null) {
            throw new IOException("USB转串口打印机未打开");
        }
        UsbOutputStream.bulkWrite(printer.connection, endpoint, b, off, len);
    }
}
