package cn.valririo.www.hardware.printer;

import android.hardware.usb.UsbEndpoint;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Bulk-OUT stream through the USB-to-serial adapter that UsbSerialLabelPrinter.initPrinter opened and
 * set up. The connection belongs to the printer, so close keeps it open for the next job.
 */
class SerialOutputStream2 extends OutputStream {
    private final UsbSerialLabelPrinter printer;
    private final UsbEndpoint endpoint;

    SerialOutputStream2(UsbSerialLabelPrinter printer) {
        this.printer = printer;
        this.endpoint = UsbOutputStream.bulkOut(printer.device.getInterface(0));
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        if (printer.connection == null) {
            throw new IOException("USB转串口标签打印机未打开");
        }
        UsbOutputStream.bulkWrite(printer.connection, endpoint, b, off, len);
    }
}
