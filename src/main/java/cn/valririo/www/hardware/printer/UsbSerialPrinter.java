/*
 * Drives a printer reached through a USB-to-serial adapter. initialize opens the UsbDevice through
 * the UsbManager and claims its first interface. It then repeats one control request until it
 * returns 0, and sends the seven-byte line settings. Only after all of that does it register job
 * types and create a SerialOutputStream over this printer. A failure at any step falls through to
 * releasing and closing the connection, and initialize returns false. The header and footer hooks
 * write the PrintHelper bytes through that stream, and close shuts both the stream and the USB
 * connection.
 */
package cn.valririo.www.hardware.printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.receipt.CustomerAmountReceipt;
import cn.valririo.www.hardware.receipt.CustomerReceiptJob;
import cn.valririo.www.hardware.receipt.ItemDetailReceipt;
import cn.valririo.www.hardware.receipt.MergedTicketPrinter;
import cn.valririo.www.hardware.receipt.NullReceipt;
import cn.valririo.www.hardware.receipt.ProductListReceipt;
import cn.valririo.www.hardware.receipt.ProductRequestPrintJob;
import cn.valririo.www.hardware.receipt.ProductStockPrintJob;
import cn.valririo.www.hardware.receipt.ProductSummaryPrintJob;
import cn.valririo.www.hardware.receipt.ReceiptBuilder;
import cn.valririo.www.hardware.receipt.SaleSummaryPrinter;
import cn.valririo.www.hardware.receipt.ShiftSummaryReceipt;
import cn.valririo.www.hardware.receipt.SyncPrintJob;
import cn.valririo.www.hardware.receipt.TableReceiptJob;
import cn.valririo.www.hardware.receipt.UnmergedTicketPrinter;
import cn.valririo.www.log.DebugLog;

import java.io.IOException;
import java.io.OutputStream;

public class UsbSerialPrinter extends BasePrinter {
    private final int timeout = 500;
    /**
     * Becomes true only at the very end of a fully successful initialize. close does not reset it,
     * so isConnected can stay true after the connection is released.
     */
    private boolean initialized = false;
    private SerialOutputStream outputStream;
    private UsbManager usbManager;
    /**
     * Package-visible. Opened in initialize, and set back to null both on an initialize failure
     * and in close.
     */
    UsbDeviceConnection connection;
    UsbDevice usbDevice;

    /**
     * Only stores the device and looks up the UsbManager. Opening the device and configuring the
     * line are left to initialize.
     */
    public UsbSerialPrinter(Context context, UsbDevice usbDevice) {
        maxRetries = 2;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.usbDevice = usbDevice;
        // 32 characters per line when GlobalState.isW58 is set, otherwise 42.
        lineWidth = GlobalState.isW58 ? 32 : 42;
    }

    @Override
    public String getName() {
        return "USB转串口小票机";
    }

    @Override
    public boolean isConnected() {
        return initialized;
    }

    @Override
    protected OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Appends each time it is called. Table and ticket entries depend on the app settings at that
     * moment, as listed below.
     */
    @Override
    protected void registerSupportedTypes() {
        supportedTypes.add(new SupportPrintType(CustomerAmountReceipt.class, 0L));
        supportedTypes.add(new SupportPrintType(ShiftSummaryReceipt.class, 0L));
        supportedTypes.add(new SupportPrintType(ProductStockPrintJob.class, 0L));
        supportedTypes.add(new SupportPrintType(SyncPrintJob.class, 0L));
        supportedTypes.add(new SupportPrintType(ProductRequestPrintJob.class, 0L));
        supportedTypes.add(new SupportPrintType(ReceiptBuilder.class, 0L));
        supportedTypes.add(new SupportPrintType(ProductListReceipt.class, 0L));
        supportedTypes.add(new SupportPrintType(NullReceipt.class, 0L));
        supportedTypes.add(new SupportPrintType(CustomerReceiptJob.class, 0L));
        supportedTypes.add(new SupportPrintType(ItemDetailReceipt.class, 0L));
        supportedTypes.add(new SupportPrintType(SaleSummaryPrinter.class, 0L));
        supportedTypes.add(new SupportPrintType(ProductSummaryPrintJob.class, 0L));

        if (AppSettings.getTableReceiptMode() == 0) {
            supportedTypes.add(new SupportPrintType(TableReceiptJob.class, 0L));
        }

        // With ticket mode 0, both ticket printer classes are added for each key from 0 to 3,
        // eight entries in total.
        if (AppSettings.getTicketPrintMode() == 0) {
            for (int i = 0; i < 4; i++) {
                supportedTypes.add(new SupportPrintType(MergedTicketPrinter.class, i));
                supportedTypes.add(new SupportPrintType(UnmergedTicketPrinter.class, i));
            }
        }
    }

    /**
     * An IOException is printed and swallowed, so the caller does not learn that the header was
     * not written.
     */
    @Override
    protected void writeHeader() {
        try {
            outputStream.write(PrintHelper.jobHeaderBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void writeFooter() {
        try {
            outputStream.write(PrintHelper.jobFooterBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Five checks must pass in order: the device is present, openDevice returns a connection,
     * interface 0 is claimed, the first control request returns 0 within ten tries, and the line
     * settings are accepted within ten tries.
     */
    @Override
    public boolean initialize() {
        if (hasDevice()) {
            DebugLog.logDebug("XXXXX initPrinter start");
            connection = usbManager.openDevice(usbDevice);//连接串口

            if (connection != null) {
                DebugLog.logDebug("XXXXX initPrinter start 111");
                if (connection.claimInterface(usbDevice.getInterface(0), true)) {

                    // Retry the control request up to 10 times until it returns 0
                    int i;
                    // Counts down from 10, and a result of 0 breaks out with i still positive. For
                    // example, success on the third try leaves i at 8. Ten non-zero results leave
                    // i at 0, which the following check treats as failure. Each try waits up to
                    // 200 ms.
                    for (i = 10; i > 0; i--) {
                        if (connection.controlTransfer(0x21, 34, 0, 0, null, 0, 200) == 0) {
                            break;
                        }
                    }

                    // Maybe proceed only if the init was ok
                    if (i > 0) {
                        // Sent as the data stage of the second control request; the length
                        // argument 7 matches this array.
                        final byte[] PL2303_LINE_REQUEST = new byte[]{
                                (byte) 0x80,// 波特率为0x000025 80（9600）
                                0x25,
                                0x00,
                                0x00,
                                0x00, // 1 stop bit
                                0x00, // None parity
                                0x08
                        }; // 8 data bits
                        // Reuses i as a fresh countdown from 10. Unlike the first loop, any
                        // non-negative result counts as success, because controlTransfer returns a
                        // negative value on failure.
                        for (i = 10; i > 0; i--) {
                            // set the data format
                            if (connection.controlTransfer(0x21, 32, 0, 0, PL2303_LINE_REQUEST, 7, 200) >= 0) {
                                break;
                            }
                        }

                        // i is positive only if the line settings were accepted within ten tries.
                        // Only then are job types registered and the stream created, so every
                        // failed initialize leaves outputStream untouched.
                        if (i > 0) {
                            DebugLog.logDebug("XXXXX initPrinter start 444");

                            registerSupportedTypes();
                            this.outputStream = new SerialOutputStream(this);
                            initialized = true;
                            DebugLog.logDebug("XXXXX initPrinter end");
                            return true;
                        }
                    }
                }
            }
        }

        // Reached from every failure path. When a connection was opened, interface 0 is released
        // even if claiming it failed. The field is cleared so close does not repeat the release.
        if (connection != null) {
            connection.releaseInterface(usbDevice.getInterface(0));
            connection.close();
            connection = null;
        }
        return false;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    /**
     * Checks only that a device object was supplied.
     */
    public boolean hasDevice() {
        if (usbDevice == null) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }


    /**
     * Closes the stream first, then releases interface 0 and closes the connection. An IOException
     * from the stream is printed and does not stop the USB release. Clearing connection keeps a
     * second close from releasing again.
     */
    @Override
    public void close() {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (connection != null) {
            connection.releaseInterface(usbDevice.getInterface(0));
            connection.close();
            connection = null;
        }
    }
}
