/*
 * Handles the USB permission result for the wizard's new device. When permission is granted, it
 * moves to step 3, relabels the buttons as no and yes, and sends a test print through the receipt
 * or label printer class chosen by addType. When permission is denied, it shows a
 * could-not-find-device message. It receives both the system broadcast and a direct call from
 * UsbNextStepClickListener when permission was already held.
 */
package cn.valririo.www.activity.setting.usb_printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import cn.valririo.www.R;
import cn.valririo.www.hardware.printer.UsbLabelPrinter;
import cn.valririo.www.hardware.printer.UsbPrinter;

class UsbPermissionReceiver extends BroadcastReceiver {

    final UsbPrinterAddActivity activity;

    UsbPermissionReceiver(UsbPrinterAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored.
        if ("cn.valririo.www.action.USB_PERMISSION".equals(action)) {
            synchronized (this) {
                boolean permission = intent.getBooleanExtra(
                        UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (permission) {
                    UsbDevice usbDevice = intent
                            .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (usbDevice != null) {
                        // The device must be the first of the new devices found at step 1. A grant
                        // for any other device changes nothing.
                        if (activity.newDevices != null && activity.newDevices.size() > 0 && usbDevice.equals(activity.newDevices.get(0))) {
                            activity.step = 3;
                            activity.messageView.setText(activity.getText(R.string.add_printer_step_4));
                            activity.lastStepButton.setText(activity.getText(R.string.no));
                            activity.nextStepButton.setText(activity.getString(R.string.yes));
                            // addType 0 selects the receipt printer; any other value selects the
                            // label printer, the same rule the activity uses for its title.
                            if (activity.addType == 0) {
                                UsbPrinter usbPrinter = new UsbPrinter(context, usbDevice);
                                // The test print lets the user answer yes or no at step 3, and
                                // that answer decides the extra type saved.
                                usbPrinter.test();
                            } else {
                                UsbLabelPrinter usbLabelPrinter = new UsbLabelPrinter(context, usbDevice);
                                usbLabelPrinter.test();
                            }
                        }
                    }
                } else {
                    activity.sendSimpleCommand(R.string.can_not_find_device);
                }
            }
        }
    }
}
