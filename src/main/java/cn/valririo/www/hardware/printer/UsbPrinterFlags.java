package cn.valririo.www.hardware.printer;

/**
 * Tells the printers driven straight over USB from those behind a USB-to-serial adapter.
 */
public class UsbPrinterFlags {
    /**
     * Product id of the PL2303 USB-to-serial adapter, the chip the serial printers set up.
     */
    private static final int PL2303_PRODUCT_ID = 0x2303;

    /**
     * true: a USB printer (UsbPrinter, UsbLabelPrinter); false: a printer behind the serial
     * adapter (UsbSerialPrinter, UsbSerialLabelPrinter).
     */
    public static boolean isDirectUsbPrinter(int productId) {
        return productId != PL2303_PRODUCT_ID;
    }
}
