/*
 * Acts when the IME sends a search or unspecified action: the keyboard input loses spaces,
 * semicolons and question marks, is copied into the card-number view, and is routed to
 * validateQrCode when longer than 32 characters or to searchCustomer otherwise. The input field is
 * cleared and the keypad hidden either way, and false is returned so the event is not consumed.
 */
package cn.valririo.www.activity.customer;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final ActivityCustomerSelect select;

    SearchEditorActionListener(ActivityCustomerSelect activity) {
        select = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        DebugLog.logDebug("actionId = " + actionId);
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {

            // For example "12 34;?" becomes "1234".
            String inputStr = select.inputEt.getText().toString()
                    .replace(" ", "")
                    .replace(";", "")
                    .replace("?", "");
            DebugLog.logDebug("inputStr = " + inputStr);
            select.cardNumTv.setText(inputStr);

            if (inputStr == null || inputStr.equals("")) {
                select.sendSimpleCommand(R.string.input_search);
            } else {
                // 33 or more characters take the QR path; exactly 32 still goes to searchCustomer.
                if (inputStr.length() > 32){ // 认为是二维码
                    select.customerApi.validateQrCode(inputStr);
                }else {
                    select.customerApi.searchCustomer(inputStr);
                }
            }
            select.inputEt.setText("");
            select.keyboardLayout.setVisibility(View.GONE);
        }
        return false;
    }
}
