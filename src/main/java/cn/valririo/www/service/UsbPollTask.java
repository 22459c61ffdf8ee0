/*
 * Polls attached USB devices every three seconds while SystemService.running is set. It compares
 * the device count with the service's connectedDevices map and calls onDeviceAttached when the
 * count grows or onDeviceDetached when it shrinks.
 */
package cn.valririo.www.service;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.Map;

class UsbPollTask implements Runnable {
    final SystemService systemService;

    UsbPollTask(SystemService systemService) {
        this.systemService = systemService;
    }

    @Override
    public void run() {
        while (systemService.running) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Re-checks running after the sleep so a stop during the wait ends the loop without
            // one more poll.
            if (systemService.running) {
                systemService.usbManager = (UsbManager) systemService.getSystemService(Context.USB_SERVICE);
                Map<String, UsbDevice> usbDeviceMap = systemService.usbManager.getDeviceList();

                // Only counts are compared, so swapping one device for another within a single
                // interval triggers neither callback.
                if (usbDeviceMap.keySet().size() > systemService.connectedDevices.keySet().size()) {
                    systemService.onDeviceAttached();
                } else if (usbDeviceMap.keySet().size() < systemService.connectedDevices.keySet().size()) {
                    systemService.onDeviceDetached();
                }
            } else {
                break;
            }
        }
    }
}
