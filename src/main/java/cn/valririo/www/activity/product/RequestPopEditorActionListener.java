/*
 * Handles the keyboard action in the request remark popup. On the Go action it returns the trimmed
 * text as the "remark" extra with result code 0 and exits.
 */
package cn.valririo.www.activity.product;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.valririo.www.log.DebugLog;

class RequestPopEditorActionListener implements TextView.OnEditorActionListener {
    final ActivityProductRequestPOP pop;

    RequestPopEditorActionListener(ActivityProductRequestPOP pop) {
        this.pop = pop;
    }

    @Override
    public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
        DebugLog.logDebug("AAAAAASSSSS");
        if (arg1 == EditorInfo.IME_ACTION_GO) {
            String inputStr = pop.msgEdit.getText().toString().trim();
            DebugLog.logDebug("QQQQQ inputStr = " + inputStr);

            Intent data = new Intent();
            data.putExtra("remark", inputStr);
            pop.setResult(0, data);
            pop.exitActivity(0);
        }

        // Returning false, even after handling Go, lets the editor also run its default handling
        // for the action.
        return false;
    }
}
