/*
 * Checks the typed password when the keyboard's GO action fires in ActivityCustomerPasswoPOP,
 * using the same trimmed, exact comparison as the screen's left button. A match closes the screen
 * with result 0; a mismatch shows an error and leaves the screen open.
 */
package cn.valririo.www.activity.checkout;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;

class PasswordEditorListener implements TextView.OnEditorActionListener {
    final ActivityCustomerPasswoPOP activity;

    PasswordEditorListener(ActivityCustomerPasswoPOP activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        DebugLog.logDebug("AAAAAASSSSS");
        boolean result = false;
        // Other editor actions skip the check and return false, leaving them to default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            String inputStr = activity.inputEt.getText().toString().trim();
            DebugLog.logDebug("QQQQQ inputStr length = " + inputStr.length());
            if (inputStr.equals("")) {//为空
                // Only the empty-input branch reports the action as handled.
                result = true;
                activity.sendSimpleCommand(R.string.input_null);
            } else {
                if (activity.sdkCustomer.getPassword().equals(inputStr)) { // 输入密码正确
                    activity.setResult(0);
                    activity.exitActivity(0);
                } else {
                    activity.sendSimpleCommand(R.string.password_error);
                }
            }

        }


        return result;
    }
}
