package cn.valririo.www.hardware.printer;

/**
 * Bulk-OUT stream through the USB-to-serial adapter that UsbSerialPrinter.initialize opened and
 * set up (see UsbOutputStream).
 */
class SerialOutputStream extends UsbOutputStream {
    SerialOutputStream(UsbSerialPrinter printer) {
        super(null, printer.usbDevice, printer.connection);
    }
}
