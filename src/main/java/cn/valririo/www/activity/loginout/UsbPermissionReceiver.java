/*
 * Receives the app's USB permission broadcast and decides how the welcome flow continues. If the
 * activity has no usbInfo, it moves straight to the next activity. If permission is granted for a
 * device whose vendor and product ids both match usbInfo, it reports success and calls
 * requestUsbPermissions again. A mismatch or a denial reports the result and moves on to the next
 * activity.
 */
package cn.valririo.www.activity.loginout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import cn.valririo.www.R;

/**
 * USB权限广播
 *
 */

class UsbPermissionReceiver extends BroadcastReceiver {
    final ActivityWelcome welcomeActivity;

    UsbPermissionReceiver(ActivityWelcome activityWelcome) {
        this.welcomeActivity = activityWelcome;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if ("cn.valririo.www.action.USB_PERMISSION".equals(intent.getAction())) {
            synchronized (this) {
                if (welcomeActivity.usbInfo == null) {
                    welcomeActivity.startNextActivity();
                    return;
                }

                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    // If permission is granted but the device extra is missing, no message is
                    // shown and startNextActivity is not called.
                    if (usbDevice != null) {
                        int vendorIdCur = usbDevice.getVendorId();
                        int productIdCur = usbDevice.getProductId();
                        int vendorIdInWeb = welcomeActivity.usbInfo.getVendorId();
                        int productIdInWeb = welcomeActivity.usbInfo.getProductId();
                        // Both ids must match; the same vendor id with a different product id
                        // counts as failure.
                        if (vendorIdCur == vendorIdInWeb && productIdCur == productIdInWeb) {
                            welcomeActivity.sendSimpleCommand(R.string.printer_permise_success);
                            welcomeActivity.requestUsbPermissions();
                        } else {
                            welcomeActivity.sendSimpleCommand(R.string.printer_permise_fail);
                            welcomeActivity.startNextActivity();
                        }
                    }
                } else {
                    welcomeActivity.sendSimpleCommand(R.string.printer_not_found);
                    welcomeActivity.startNextActivity();
                }
            }
        }
    }
}
