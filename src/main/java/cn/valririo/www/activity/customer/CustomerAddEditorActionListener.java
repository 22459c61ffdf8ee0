/*
 * When the keyboard's next action fires, strips spaces, semicolons and question marks from the
 * card field, writes the result back, and moves focus to the name field.
 */
package cn.valririo.www.activity.customer;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.valririo.www.log.DebugLog;

class CustomerAddEditorActionListener implements TextView.OnEditorActionListener {
    final ActivityCustomerAdd customerAddActivity;

    CustomerAddEditorActionListener(ActivityCustomerAdd customerAddActivity) {
        this.customerAddActivity = customerAddActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions leave the card text untouched.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            //清理扫描输入，焦点移到姓名
            String inputStr = customerAddActivity.cardEt.getText().toString().replace(" ", "").replace(";", "").replace("?", "");
            DebugLog.logDebug("inputStr = " + inputStr);
            customerAddActivity.cardEt.setText(inputStr);
            customerAddActivity.nameEt.requestFocus();
            customerAddActivity.nameEt.setSelected(true);
        }

        // Returning false leaves the action unconsumed, so the framework's default handling for it
        // still runs.
        return false;
    }
}
