/*
 * Receives the app's USB permission broadcast. When permission was granted for the device whose
 * vendor and product IDs match SystemService.printerConfig, it builds a printer object, adds it to
 * BackgroundTaskExecutor and posts a DeviceEvent on the bus. Extra type 0 selects the direct USB
 * classes and any other value the serial classes; protocol type 0 selects the receipt class over
 * the label class. Other actions, or a null printerConfig, are ignored.
 */
package cn.valririo.www.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.PrinterDevice;
import cn.valririo.www.hardware.printer.UsbPrinter;
import cn.valririo.www.hardware.printer.UsbLabelPrinter;
import cn.valririo.www.hardware.printer.UsbSerialPrinter;
import cn.valririo.www.hardware.printer.UsbSerialLabelPrinter;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;

class UsbReceiver extends BroadcastReceiver {
    final SystemService systemService;

    UsbReceiver(SystemService systemService) {
        this.systemService = systemService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.logDebug("UsbReceiver action = " + action);
        if ("cn.valririo.www.action.USB_PERMISSION".equals(action)) {
            // Locks on the receiver so two permission broadcasts cannot set up printers at the
            // same time.
            synchronized (this) {
                if (systemService.printerConfig != null) {
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    // When permission is denied, the printer-not-found message is shown; when it
                    // is granted but the device extra is null, nothing happens, and a device with
                    // other IDs gets the authorization-failed message.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usbDevice != null) {
                            if (usbDevice.getVendorId() == systemService.printerConfig.getVendorId()
                                    && usbDevice.getProductId() == systemService.printerConfig.getProductId()) {

                                ManagerApp.getInstance().showMessage("USB打印机授权成功");
                                PrinterDevice device;
                                // Example: extra type 0 with protocol 0 gives UsbPrinter and with
                                // protocol 1 gives UsbLabelPrinter; extra type 2 with protocol 0
                                // gives UsbSerialPrinter.
                                if (systemService.printerConfig.getExtraType() == 0) {
                                    if (systemService.printerConfig.getProtocolType() == 0) {
                                        device = new UsbPrinter(context, usbDevice);
                                        BackgroundTaskExecutor.getInstance().add(device);
                                    } else {
                                        device = new UsbLabelPrinter(context, usbDevice);
                                        BackgroundTaskExecutor.getInstance().add(device);
                                    }
                                } else {
                                    if (systemService.printerConfig.getProtocolType() == 0) {
                                        device = new UsbSerialPrinter(context, usbDevice);
                                        BackgroundTaskExecutor.getInstance().add(device);
                                    } else {
                                        device = new UsbSerialLabelPrinter(context, usbDevice);
                                        BackgroundTaskExecutor.getInstance().add(device);
                                    }
                                }

                                // The device and type fields are always set to the constants 0 and
                                // 1; only the name varies with the printer built.
                                DeviceEvent event = new DeviceEvent();
                                event.setDevice(0);
                                event.setType(1);
                                event.setDeviceName(device.getName());

                                BusProvider.getInstance().post(event);
                            } else {
                            ManagerApp.getInstance().showMessage("USB打印机授权失败");
                        }
                        }
                    } else {
                        ManagerApp.getInstance().showMessage("找不到打印机设备！");
                    }
                }
            }
        }
    }
}
