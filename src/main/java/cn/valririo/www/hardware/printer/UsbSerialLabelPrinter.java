/*
 * Drives a label printer behind a USB-to-serial adapter. initPrinter opens the device and claims
 * its first interface. It then sends two class control requests, each tried up to ten times,
 * before registering the ticket type and creating the serial output stream. isConnected and
 * isReady report only whether that whole sequence finished. Each print goes through the base
 * class, which writes via getOutputStream, then closes the stream and waits 50 ms.
 */
package cn.valririo.www.hardware.printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.hardware.receipt.TicketPrinter;
import cn.valririo.www.log.DebugLog;

import java.io.IOException;
import java.io.OutputStream;

/**
 * USB转串口标签打印机
 */
public class UsbSerialLabelPrinter extends LabelPrinter {
    /**
     * Usb 管理器
     */
    private UsbManager usbManager;

    /**
     * usb 设备
     */
    UsbDevice device;

    UsbDeviceConnection connection;

    private UsbSerialOutputStream outputStream;

    private final int timeoutMillis = 1500;

    public UsbSerialLabelPrinter(Context context, UsbDevice usbDevice) {
        connectionType = 2;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.device = usbDevice;
        // Same rounding as the USB label printer: a row height of 50 gives 24 × 1.25 + 0.5 = 30.5,
        // truncated to 30.
        fontSize = (int)(24 * (GlobalState.tableRowHeight / 40f) + 0.5);
    }

    private boolean initialized = false;


    @Override
    public boolean print(PrintJob printJob) throws PrintException, IOException, InterruptedException {
        boolean result =  super.print(printJob);
        // Reached only when super.print returns normally; if it throws, the exception propagates
        // before the stream is closed.
        closeStream();
        Thread.sleep(50);
        return result;
    }

    @Override
    public String getName() {
        return "USB转串口标签打印机";
    }

    @Override
    public boolean isConnected() {
        // 假定串口打开即连接中
        return initialized;
    }

    @Override
    protected OutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    protected void registerSupportedTypes() {
        supportedTypes.add(new SupportPrintType(TicketPrinter.class, 0L));
    }

    @Override
    public boolean initPrinter() {
        int trials = 0;

        if (hasDevice()){
            connection = usbManager.openDevice(device);
            // Passing true to claimInterface forces the claim even if a kernel driver holds
            // interface 0; a null connection from openDevice falls through to return false.
            if (connection != null && connection.claimInterface(device.getInterface(0), true)){
                // 串口初始化
                while (trials < 10 && connection.controlTransfer(0x21, 34, 0, 0, null, 0, 200) != 0) {
                    trials++;
                }

                // All ten attempts returned non-zero; a zero-length transfer that succeeds returns
                // 0, so any other value is treated as failure.
                if (trials >= 10) {
                    return false;
                }

                // Reset so the second request gets its own ten attempts.
                trials = 0;

                // 波特率等参数初始化
                byte[] toSend = new byte[7];
                // Only bytes 0, 1 and 6 are set; the other four stay zero from array allocation.
                toSend[0] = (byte) 0x80;
                toSend[1] = (byte) 0x25;
                toSend[6] = (byte) 8;
                // Unlike the first request, any non-negative return counts as success, since this
                // one carries 7 data bytes and returns the count transferred.
                while (trials < 10 && connection.controlTransfer(0x21, 32, 0, 0, toSend, 7, 200) < 0) {
                    trials++;
                }

                if (trials >= 10) {
                    return false;
                }else {
                    registerSupportedTypes();
                    outputStream = new UsbSerialOutputStream(this);
                    // Set last, so a failure at any earlier step leaves isConnected and isReady
                    // false.
                    initialized = true;
                    DebugLog.logDebug("XXXXX initPrinter end");
                    return true;
                }
            }
        }
        return false;
    }

    public UsbDevice getDevice() {
        return device;
    }

    public boolean hasDevice() {
        if (device != null){
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        return initialized;
    }

    @Override
    public void closeStream() {
        try {
            // Null until initPrinter fully succeeds; after closing, the field stays assigned until
            // the next successful init.
            if(outputStream != null){
                outputStream.close();
            }
        } catch (IOException e) {
            // Close failures are printed and swallowed, so print still returns its result.
            e.printStackTrace();
        }
    }
}
