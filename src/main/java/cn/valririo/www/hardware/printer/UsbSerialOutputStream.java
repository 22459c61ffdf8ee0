package cn.valririo.www.hardware.printer;

/**
 * Bulk-OUT stream through the USB-to-serial adapter that UsbSerialLabelPrinter.initPrinter opened
 * and set up (see UsbOutputStream).
 */
class UsbSerialOutputStream extends UsbOutputStream {
    UsbSerialOutputStream(UsbSerialLabelPrinter printer) {
        super(null, printer.device, printer.connection);
    }
}
