/*
 * Queues printers on the BackgroundTaskExecutor and then connects and starts them all.
 * registerPrinters first adds a custom printer if NullUsbPrinter yields a named one. It then walks
 * the saved SdkUsbInfo entries in GlobalState.usbDevices and matches each entry of type 2 against
 * the attached USB devices. An exact match picks the printer class from the saved extra and
 * protocol types. Failing that, a single attached device of the same type is used, with the class
 * chosen from its product id. Devices without USB permission are skipped.
 */
package cn.valririo.www.hardware.usbprinter;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.printer.PrinterDevice;
import cn.valririo.www.hardware.printer.UsbLabelPrinter;
import cn.valririo.www.hardware.printer.UsbPrinter;
import cn.valririo.www.hardware.printer.UsbPrinterFlags;
import cn.valririo.www.hardware.printer.UsbSerialLabelPrinter;
import cn.valririo.www.hardware.printer.UsbSerialPrinter;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Registers the custom printer and the saved USB printers.
 */
public class UsbPrinterRegistry {

    /**
     * 注册USB打印设备
     */
    public static void registerPrinters() {
        // NullUsbPrinter gives null, so nothing is added here; both the null check and the name
        // check must pass for a printer to be queued.
        PrinterDevice printer = NullUsbPrinter.getInstance();
        if (printer != null && printer.getName() != null) {
            DebugLog.logDebug("XXXXXX registCustomerPrinters：" + printer.getName());
            BackgroundTaskExecutor.getInstance().add(printer);
        }

        registerUsbInfos();

        // Connecting and starting come after all registrations so that the printers queued above
        // are included.
        BackgroundTaskExecutor.getInstance().connectAll();
        BackgroundTaskExecutor.getInstance().startAll();
    }

    /**
     * 注册独立USB设备
     */
    private static void registerUsbInfos() {
        for (SdkUsbInfo saveUsbInfo : GlobalState.usbDevices) {
            DebugLog.logDebug("vid=" + saveUsbInfo.getVendorId() + ", pid = " + saveUsbInfo.getProductId());
            DebugLog.logDebug("ptype=" + saveUsbInfo.getProtocolType() + ", name = " + saveUsbInfo.getDeviceName());

            // Saved entries of any type other than 2 are logged and skipped.
            if (saveUsbInfo.getType() == 2) {
                registerUsbDevice(saveUsbInfo);
            }
        }
    }

    private static void registerUsbDevice(SdkUsbInfo saveUsbInfo) {
        DebugLog.logDebug("XXXXXX saveUsbInfo.type = " + saveUsbInfo.getProtocolType());
        android.content.Context ctx = ManagerApp.getAppContext();
        UsbManager usbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
        // The map is keyed by device name; only its values are used, copied into a list.
        HashMap<String, UsbDevice> deviceHashMap = usbManager.getDeviceList();
        Set<String> deviceNameSet = deviceHashMap.keySet();

        List<UsbDevice> attachedDevices = new ArrayList<UsbDevice>();
        for (String deviceName : deviceNameSet) {
            attachedDevices.add(deviceHashMap.get(deviceName));
        }
        DebugLog.logDebug("XXXXXX attachedDevices = " + attachedDevices);

        List<UsbDevice> sameTypeDevices = new ArrayList<UsbDevice>();
        for (UsbDevice usbDevice : attachedDevices) {
            DebugLog.logDebug("XXXXXX usbDevice = " + usbDevice.getDeviceName());

            // An exact match needs permission. Without it, continue moves on to the next device,
            // and this one is not collected as a same-type candidate either.
            if (saveUsbInfo.isSameDevice(usbDevice)) {
                //Skip if no permission granted
                if (!usbManager.hasPermission(usbDevice)) {
                    continue;
                }

                int devId = usbDevice.getProductId();
                // Extra type 0 selects the direct USB classes and any other value the serial
                // variants. Protocol type 0 selects UsbPrinter or UsbSerialPrinter, and any other
                // value the label printer.
                if (saveUsbInfo.getExtraType() == 0) {
                    if (saveUsbInfo.getProtocolType() == 0) {
                        BackgroundTaskExecutor.getInstance().add(new UsbPrinter(ctx, usbDevice));
                    } else {
                        BackgroundTaskExecutor.getInstance().add(new UsbLabelPrinter(ctx, usbDevice));
                    }
                } else {
                    if (saveUsbInfo.getProtocolType() == 0) {
                        BackgroundTaskExecutor.getInstance().add(new UsbSerialPrinter(ctx, usbDevice));
                    } else {
                        BackgroundTaskExecutor.getInstance().add(new UsbSerialLabelPrinter(ctx, usbDevice));
                    }
                }
                DebugLog.logDebug("XXXXXX devId = " + devId);

                // Setting sameTypeDevices to null records that an exact match was registered and turns off
                // the same-type fallback below.
                sameTypeDevices = null;
                // Stops at the first exact match, so this path adds at most one printer per saved
                // entry.
                break;
            }

            // Only devices that did not match exactly reach here, so this list holds the same-type
            // candidates.
            if (saveUsbInfo.isSameType(usbDevice)) {
                sameTypeDevices.add(usbDevice);
            }
        }

        // The fallback runs only when no exact match was registered and exactly one same-type
        // device is attached; with two same-type printers attached, nothing is added. A device
        // that matched exactly but lacked permission is absent from the list, so another same-type
        // device can be registered in its place.
        if (sameTypeDevices != null && sameTypeDevices.size() == 1) {
            UsbDevice usbDevice = sameTypeDevices.get(0);

            if (!usbManager.hasPermission(usbDevice)) {
                return;
            }

            int devId = usbDevice.getProductId();

            // Here the choice between direct and serial comes from the product id via
            // UsbPrinterFlags, not from the saved extra type.
            if (UsbPrinterFlags.isDirectUsbPrinter(devId)) {
                if (saveUsbInfo.getProtocolType() == 0) {
                    BackgroundTaskExecutor.getInstance().add(new cn.valririo.www.hardware.printer.UsbPrinter(ctx, usbDevice));
                } else {
                    BackgroundTaskExecutor.getInstance().add(new UsbLabelPrinter(ctx, usbDevice));
                }
            } else {
                if (saveUsbInfo.getProtocolType() == 0) {
                    BackgroundTaskExecutor.getInstance().add(new cn.valririo.www.hardware.printer.UsbSerialPrinter(ctx, usbDevice));
                } else {
                    BackgroundTaskExecutor.getInstance().add(new UsbSerialLabelPrinter(ctx, usbDevice));
                }
            }
            DebugLog.logDebug("XXXXXX devId = " + devId);
        }
    }
}
