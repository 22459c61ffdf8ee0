/*
 * Moves the USB printer wizard forward; the activity's step field records where it is. Step 0
 * snapshots the attached devices before the printer is plugged in. Step 1 snapshots them again and
 * compares the two lists to find the new device. Step 2 gets USB permission for that device, which
 * hands over to UsbPermissionReceiver for a test print. Step 3 saves the printer and step 4 closes
 * the screen. Only a single new device lets the user go past step 2; finding none or several hides
 * the next button there.
 */
package cn.valririo.www.activity.setting.usb_printer;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;

import cn.valririo.www.R;

import java.util.ArrayList;
import java.util.HashMap;

class UsbNextStepClickListener implements View.OnClickListener {

    final UsbPrinterAddActivity activity;

    UsbNextStepClickListener(UsbPrinterAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.step == 0) {
            activity.step = 1;
            // The before snapshot; its devices are later removed from the after list to leave only
            // newly attached ones.
            activity.deviceListBefore = new ArrayList<UsbDevice>();
            HashMap<String, UsbDevice> usbHashMap = activity.usbManager.getDeviceList();
            for (String key : usbHashMap.keySet()) {
                activity.deviceListBefore.add(usbHashMap.get(key));
            }
            activity.messageView.setText(activity.getText(R.string.add_printer_step_2));
            activity.lastStepButton.setVisibility(View.VISIBLE);
        } else if (activity.step == 1) {
            activity.step = 2;
            activity.deviceListAfter = new ArrayList<UsbDevice>();
            HashMap<String, UsbDevice> usbHashMap = activity.usbManager.getDeviceList();
            for (String key : usbHashMap.keySet()) {
                activity.deviceListAfter.add(usbHashMap.get(key));
            }
            // A count that did not grow means no device was added, for example 2 before and 2
            // after. The next button is hidden, so the user can only go back.
            if (activity.deviceListAfter.size() <= activity.deviceListBefore.size()) {
                activity.messageView.setText(activity.getText(R.string.add_printer_step_fail));
                activity.nextStepButton.setVisibility(View.INVISIBLE);
            } else if (activity.deviceListAfter.size() > activity.deviceListBefore.size()) {
                // removeAll uses UsbDevice.equals to drop devices present in both snapshots. With
                // 2 before and 3 after, the one left is the new printer.
                activity.deviceListAfter.removeAll(activity.deviceListBefore);
                activity.newDevices = activity.deviceListAfter;
                // Exactly one new device is required because both the permission step and
                // saveUsbPrinter use element 0. With several, a hint is shown and the next button
                // is hidden.
                if (activity.newDevices.size() == 1) {
                    UsbDevice device = activity.newDevices.get(0);
                    String dv = activity.getString(R.string.printer_info_str) + activity.getString(R.string.vid_str) + device.getVendorId()
                            + activity.getString(R.string.pid_str) + device.getProductId()
                            + activity.getString(R.string.dname_str) + device.getDeviceName();
                    activity.messageView.setText(activity.getText(R.string.add_printer_step_3) + "\n" + dv);
                } else {
                    activity.messageView.setText(activity.getText(R.string.add_printer_step_3_more));
                    activity.nextStepButton.setVisibility(View.INVISIBLE);
                }
            }
        } else if (activity.step == 2) {
            // When permission is already held, no request is sent, so the granted result is
            // delivered to the receiver directly.
            if (activity.newDevices != null && activity.newDevices.size() == 1) {
                UsbDevice device = activity.newDevices.get(0);
                if (!activity.usbManager.hasPermission(device)) {
                    // 申请USB权限
                    PendingIntent pi = PendingIntent.getBroadcast(activity.selfActivity, 0, new Intent("cn.valririo.www.action.USB_PERMISSION"), 0);
                    activity.usbManager.requestPermission(device, pi);
                } else {
                    Intent granted = new Intent("cn.valririo.www.action.USB_PERMISSION");
                    granted.putExtra(UsbManager.EXTRA_DEVICE, device);
                    granted.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
                    new UsbPermissionReceiver(activity).onReceive(activity, granted);
                }
            }
        } else if (activity.step == 3) {
            // 选择“是”时以 extraType 0 保存USB打印机
            activity.saveUsbPrinter(0);
        } else if (activity.step == 4) {
            // saveUsbPrinter sets step 4 and relabels this button as finish.
            activity.exitActivity(Activity.RESULT_CANCELED);
        }
    }
}
