package cn.valririo.www.hardware.printer;

/**
 * Bulk-OUT stream to a USB label printer (see UsbOutputStream).
 */
class UsbLabelOutputStream extends UsbOutputStream {
    UsbLabelOutputStream(UsbLabelPrinter printer) {
        super(printer.usbManager, printer.device, null);
    }
}
