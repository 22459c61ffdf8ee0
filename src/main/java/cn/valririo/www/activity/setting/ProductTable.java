/*
 * Follows the table receipt-printer checkbox. Checked disables the table IP field, the w58 table
 * checkbox and the table test button, and unchecked enables them again.
 */
package cn.valririo.www.activity.setting;

import android.widget.CompoundButton;

class ProductTable implements CompoundButton.OnCheckedChangeListener {
    final KitchenPrinterFragment fragment;

    ProductTable(KitchenPrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.tableIpEt.setEnabled(false);
            fragment.w58TableCb.setEnabled(false);
            fragment.testTableBtn.setEnabled(false);
        } else {
            fragment.tableIpEt.setEnabled(true);
            fragment.w58TableCb.setEnabled(true);
            fragment.testTableBtn.setEnabled(true);
        }
    }
}
