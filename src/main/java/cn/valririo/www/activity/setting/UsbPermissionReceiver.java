/*
 * Reports the outcome of the USB permission request made by DeviceFragment.requestUsbPermission as
 * a toast. Broadcasts with another action, or arriving while the fragment has no usbInfo, are
 * ignored.
 */
package cn.valririo.www.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

class UsbPermissionReceiver extends BroadcastReceiver {
    final DeviceFragment fragment;

    UsbPermissionReceiver(DeviceFragment paramDeviceFragment) {
        this.fragment = paramDeviceFragment;
    }

    public void onReceive(Context paramContext, Intent paramIntent) {
        String str = paramIntent.getAction();
        if ("cn.valririo.www.action.USB_PERMISSION".equals(str)) {
            synchronized (this) {
                if (fragment.usbInfo != null) {
                    // The "device" and "permission" keys match UsbManager's EXTRA_DEVICE and
                    // EXTRA_PERMISSION_GRANTED.
                    UsbDevice localUsbDevice = paramIntent.getParcelableExtra("device");
                    // A grant for a device whose vendor and product IDs differ from usbInfo shows
                    // the failure toast; a grant with no device shows nothing, and a denial shows
                    // the not-found toast.
                    if (paramIntent.getBooleanExtra("permission", false)) {
                        if (localUsbDevice != null) {
                            if ((localUsbDevice.getVendorId() == fragment.usbInfo.getVendorId()) && (localUsbDevice.getProductId() == fragment.usbInfo.getProductId())) {
                                fragment.showToast("USB打印机授权成功");
                            } else {
                                fragment.showToast("USB打印机授权失败");
                            }
                        }
                    } else {
                        fragment.showToast("找不到打印机设备！");
                    }
                }
            }
        }
    }
}
