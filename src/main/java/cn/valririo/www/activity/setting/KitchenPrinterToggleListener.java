/*
 * Enables or disables the fixed kitchen printer inputs to follow the kitchen receipt-printer
 * checkbox. When checked, it disables the four IP fields, the w58 kitchen checkbox and the four
 * test buttons; when unchecked, it enables them again. It reaches these package-visible fields
 * through the fragment, so it must be attached only after initData has found them. The network
 * printer rows are not touched.
 */
package cn.valririo.www.activity.setting;

import android.widget.CompoundButton;

class KitchenPrinterToggleListener implements CompoundButton.OnCheckedChangeListener {
    final KitchenPrinterFragment fragment;

    KitchenPrinterToggleListener(KitchenPrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.kitchenHostIpEt.setEnabled(false);
            fragment.kitchen1IpEt.setEnabled(false);
            fragment.kitchen2IpEt.setEnabled(false);
            fragment.kitchen3IpEt.setEnabled(false);
            fragment.w58KitchenCb.setEnabled(false);
            fragment.testHostBtn.setEnabled(false);
            fragment.test1Btn.setEnabled(false);
            fragment.test2Btn.setEnabled(false);
            fragment.test3Btn.setEnabled(false);
        } else {
            fragment.kitchenHostIpEt.setEnabled(true);
            fragment.kitchen1IpEt.setEnabled(true);
            fragment.kitchen2IpEt.setEnabled(true);
            fragment.kitchen3IpEt.setEnabled(true);
            fragment.w58KitchenCb.setEnabled(true);
            fragment.testHostBtn.setEnabled(true);
            fragment.test1Btn.setEnabled(true);
            fragment.test2Btn.setEnabled(true);
            fragment.test3Btn.setEnabled(true);
        }
    }
}
