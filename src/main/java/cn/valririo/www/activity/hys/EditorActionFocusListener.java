/*
 * Moves keyboard focus to the clerk password field when the IME Next action fires on a text field
 * it listens to.
 */
package cn.valririo.www.activity.hys;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionFocusListener implements TextView.OnEditorActionListener {
    final ActivityHysCheckPayStatus payStatusActivity;

    EditorActionFocusListener(ActivityHysCheckPayStatus activity) {
        payStatusActivity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_NEXT) {
            payStatusActivity.clerkPswEdit.requestFocus();
            // Both branches return false, so the event stays unconsumed and the framework's
            // default handling of the action still runs.
            return false;
        }
        return false;
    }
}
