/*
 * Leaves the USB wizard with a cancelled result from the back arrow, at any step and without
 * saving the detected printer.
 */
package cn.valririo.www.activity.setting.usb_printer;

import android.app.Activity;
import android.view.View;

class UsbReturnClickListener implements View.OnClickListener {

    final UsbPrinterAddActivity activity;

    UsbReturnClickListener(UsbPrinterAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitActivity(Activity.RESULT_CANCELED);
    }
}
