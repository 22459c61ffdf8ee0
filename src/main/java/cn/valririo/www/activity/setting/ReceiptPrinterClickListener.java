/*
 * Handles clicks on the receipt printer row by branching on the fragment's receiptPrinterStatus.
 * With no status yet it opens the add screen for protocol 0, and without permission it requests
 * permission for the configured receipt printers. When permitted or not connected, it confirms a
 * re-add through the warning screen, whose result DeviceFragment.onActivityResult turns into the
 * add screen.
 */
package cn.valririo.www.activity.setting;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.activity.main.ActivityWarning;
import cn.valririo.www.activity.setting.usb_printer.UsbPrinterAddActivity;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.mo.SdkUsbInfo;

import java.util.Iterator;

class ReceiptPrinterClickListener implements View.OnClickListener {
    final DeviceFragment fragment;

    ReceiptPrinterClickListener(DeviceFragment paramDeviceFragment) {
        this.fragment = paramDeviceFragment;
    }

    public void onClick(View paramView) {
        if (this.fragment.receiptPrinterStatus == -1) {
            Intent localIntent = new Intent(this.fragment.hostActivity, UsbPrinterAddActivity.class);
            localIntent.putExtra("addType", 0);
            this.fragment.startActivity(localIntent);
        } else if (this.fragment.receiptPrinterStatus == 1) {
            // Requests permission for each type 2, protocol 0 entry; each call acts only on the
            // first matching attached device lacking permission.
            Iterator localIterator = GlobalState.usbDevices.iterator();
            while (localIterator.hasNext()) {
                SdkUsbInfo localSdkUsbInfo = (SdkUsbInfo) localIterator.next();
                if ((localSdkUsbInfo != null) && (localSdkUsbInfo.getType() == 2) && (localSdkUsbInfo.getProtocolType() == 0)) {
                    this.fragment.requestUsbPermission(localSdkUsbInfo);
                }
            }
        } else {
            // Stored on the fragment because the add screen is opened later, from
            // onActivityResult, not here.
            fragment.addType = 0;
            Intent intent = new Intent(this.fragment.hostActivity, ActivityWarning.class);
            intent.putExtra("msg", this.fragment.getString(R.string.readd_receipt_printer));
            this.fragment.startActivityForResult(intent, 112230);
        }
    }
}
