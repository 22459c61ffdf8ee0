/*
 * Watches the scanner screen's input field for a code that ends in a newline. A non-blank code
 * goes back to the caller as the result extra "code" with RESULT_OK, and
 * ActivityWaitOnlinePayScanner closes. A blank one shows the input_null message instead. Either
 * way the activity's inputBuffer and the field are emptied, so the next scan starts fresh.
 */
package cn.valririo.www.activity.checkout;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;

class BarcodeTextWatcher implements TextWatcher {

    final ActivityWaitOnlinePayScanner scannerActivity;

    BarcodeTextWatcher(ActivityWaitOnlinePayScanner scannerActivity) {
        this.scannerActivity = scannerActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String inputStr = s.toString();
        char[] inputArr = inputStr.toCharArray();
        // Logs each character's numeric code, one per line, so control characters that the plain
        // string log hides can be seen.
        for (int i = 0; i < inputArr.length; i++) {
            DebugLog.logDebug("charCode=" + (int) inputArr[i]);
        }

        DebugLog.logDebug("inputStr=" + inputStr);
        // The scanner terminates each code with a newline
        if (inputStr.endsWith("\n")) {
            // Drops the final newline and trims, so "12345\n" gives "12345" and " \n" gives an
            // empty code.
            String barcode = inputStr.substring(0, inputStr.length() - 1).trim();
            DebugLog.logDebug("barcode=" + barcode);

            if (!barcode.equals("")) {
                Intent intent = new Intent();
                intent.putExtra("code", barcode);
                scannerActivity.setResult(Activity.RESULT_OK, intent);
                scannerActivity.exitActivity(0);
            } else {
                scannerActivity.sendSimpleCommand(R.string.input_null);
            }

            if (scannerActivity.inputBuffer.length() > 0) {
                scannerActivity.inputBuffer.delete(0, scannerActivity.inputBuffer.length());
            }

            // Clearing the field fires onTextChanged again with an empty string, which has no
            // trailing newline and so is ignored.
            scannerActivity.inputEt.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
