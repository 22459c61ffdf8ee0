/*
 * On the keyboard's Go action, takes the trimmed mark number from the popup's input. If
 * isValidMarkNo accepts it, the number is returned as the "markNO" extra with result code 0 and
 * the popup closes.
 */
package cn.valririo.www.activity.hangreceipt;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.valririo.www.log.DebugLog;

class MarkNoEditorActionListener implements TextView.OnEditorActionListener {
    final ActivityHangReceiptPOP popActivity;

    MarkNoEditorActionListener(ActivityHangReceiptPOP popActivity) {
        this.popActivity = popActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        DebugLog.logDebug("AAAAAASSSSS");

        if (actionId == EditorInfo.IME_ACTION_GO) {
            String inputStr = popActivity.msgView.getText().toString().trim();
            DebugLog.logDebug("QQQQQ inputStr = " + inputStr);

            if (!popActivity.isValidMarkNo(inputStr)) {
                // Returning true consumes the Go action, so the popup stays open for the entry to
                // be corrected.
                return true;
            }

            Intent intent = new Intent();
            intent.putExtra("markNO", inputStr);
            popActivity.setResult(0, intent);
            popActivity.exitActivity(0);
        }

        // Other actions, and a valid Go after the popup has been closed, return false, so the
        // default editor handling still runs.
        return false;
    }
}
