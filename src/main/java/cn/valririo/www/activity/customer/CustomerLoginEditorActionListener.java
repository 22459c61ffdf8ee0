/*
 * Handles the search or enter action on the login input field. The cleaned text is shown and is
 * then either checked as a QR code or used for a customer search. Afterwards the input is cleared
 * and the keypad hidden.
 */
package cn.valririo.www.activity.customer;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;

class CustomerLoginEditorActionListener implements TextView.OnEditorActionListener {
    final ActivityCustomerLogin loginActivity;

    CustomerLoginEditorActionListener(ActivityCustomerLogin loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        DebugLog.logDebug("actionId = " + actionId);
        // Action id 0 is accepted as well, which covers enter keys that send no IME action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == 0) {
            // Spaces, semicolons and question marks are stripped from the input before it is used.
            String inputStr = loginActivity.inputEt.getText().toString().replace(" ", "").replace(";", "").replace("?", "");
            loginActivity.cardNumTv.setText(inputStr);
            DebugLog.logDebug("inputStr = " + inputStr);
            if (inputStr != null && !inputStr.equals("")) {
                // Input longer than 32 characters goes to QR validation, and 32 or fewer is
                // searched as a customer, so a 40-character string takes the QR path and a
                // 12-digit card number the search path.
                if (inputStr.length() > 32) {
                    loginActivity.presenter.validateQrCode(inputStr);
                } else {
                    //search customer
                    loginActivity.searchMode = 123;
                    // The buffer is emptied before appending, so it holds only the latest search
                    // term.
                    if (loginActivity.inputBuffer.length() > 0) {
                        loginActivity.inputBuffer.delete(0, loginActivity.inputBuffer.length());
                    }
                    loginActivity.inputBuffer.append(inputStr);
                    loginActivity.cardNumTv.setText(inputStr);
                    loginActivity.presenter.searchCustomer(inputStr);
                }
            } else {
                // Empty input only shows a prompt; no request is sent.
                loginActivity.sendSimpleCommand(R.string.input_search);
            }

            // The input is cleared and the keypad hidden on every accepted action, even when
            // nothing was typed.
            loginActivity.inputEt.setText("");
            loginActivity.keyboardLayout.setVisibility(View.GONE);
        }

        return false;
    }
}
