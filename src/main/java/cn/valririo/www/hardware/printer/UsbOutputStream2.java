package cn.valririo.www.hardware.printer;

/**
 * Bulk-OUT stream to a USB label printer (see UsbOutputStream).
 */
class UsbOutputStream2 extends UsbOutputStream {
    UsbOutputStream2(UsbLabelPrinter printer) {
        super(printer.usbManager, printer.device, null);
    }
}
