/*
 * Moves the USB wizard one step back and clears the device snapshot taken at the step being
 * undone, so the next forward press takes it again. At step 3 the permission receiver has
 * relabelled this button as no, so the same press saves the printer instead.
 */
package cn.valririo.www.activity.setting.usb_printer;

import android.view.View;

import cn.valririo.www.R;

class UsbBackStepClickListener implements View.OnClickListener {

    final UsbPrinterAddActivity activity;

    UsbBackStepClickListener(UsbPrinterAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.step == 1) {
            activity.step = 0;
            activity.deviceListBefore = null;
            activity.lastStepButton.setVisibility(View.INVISIBLE);
            activity.messageView.setText(activity.getText(R.string.add_printer_step_1));
            activity.nextStepButton.setText(activity.getString(R.string.btn_step_next));
        } else if (activity.step == 2) {
            activity.step = 1;
            activity.deviceListAfter = null;
            activity.lastStepButton.setVisibility(View.VISIBLE);
            // The next button is shown again because step 1 may have hidden it when it did not
            // find exactly one new device.
            activity.nextStepButton.setVisibility(View.VISIBLE);
            activity.messageView.setText(activity.getText(R.string.add_printer_step_2));
            activity.nextStepButton.setText(activity.getString(R.string.btn_step_next));
        } else if (activity.step == 3) {
            // 选择“否”时以 extraType 1 保存USB打印机
            activity.saveUsbPrinter(1);
        }
    }
}
