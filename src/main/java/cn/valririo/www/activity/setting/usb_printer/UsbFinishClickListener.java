/*
 * Lets the option button finish the USB wizard by saving the detected printer directly, which
 * moves the wizard to step 4.
 */
package cn.valririo.www.activity.setting.usb_printer;

import android.view.View;

class UsbFinishClickListener implements View.OnClickListener {

    final UsbPrinterAddActivity activity;

    UsbFinishClickListener(UsbPrinterAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 以 extraType 1 保存USB打印机
        activity.saveUsbPrinter(1);
    }
}
