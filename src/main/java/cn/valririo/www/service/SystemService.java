package cn.valririo.www.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.mo.SdkUsbInfo;

/**
 * Core background service, started at clerk login and from the settings screen, stopped at
 * logout and exit. Holds the USB state that UsbReceiver, UsbPollTask and UsbMessageHandler read.
 */
public class SystemService extends Service {

    /**
     * The configured USB printer; UsbReceiver accepts only a device with its vendor and product.
     */
    SdkUsbInfo printerConfig;
    /**
     * UsbPollTask runs while this is set.
     */
    volatile boolean running = false;
    UsbManager usbManager;
    /**
     * The USB devices seen at the last check, keyed by device name.
     */
    Map<String, UsbDevice> connectedDevices = new HashMap<String, UsbDevice>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        if (usbManager != null) {
            connectedDevices = new HashMap<String, UsbDevice>(usbManager.getDeviceList());
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    /**
     * Called by UsbPollTask when more devices are attached than at the last check.
     */
    void onDeviceAttached() {
        connectedDevices = new HashMap<String, UsbDevice>(usbManager.getDeviceList());
    }

    /**
     * Called by UsbPollTask when fewer devices are attached than at the last check.
     */
    void onDeviceDetached() {
        connectedDevices = new HashMap<String, UsbDevice>(usbManager.getDeviceList());
    }
}
