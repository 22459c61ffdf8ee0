/*
 * Moves focus to the clerk password field when the keyboard's Next action (IME_ACTION_NEXT, 5)
 * fires; returning false leaves the event unconsumed so default editor handling still applies.
 */
package cn.valririo.www.activity.customer;

import android.view.KeyEvent;
import android.widget.TextView;

class FocusNextOnEditorActionListener implements TextView.OnEditorActionListener {
    final ActivityPassProductCheckPayStatus activity;

    FocusNextOnEditorActionListener(ActivityPassProductCheckPayStatus activityPassProductCheckPayStatus) {
        this.activity = activityPassProductCheckPayStatus;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == 5) {
            this.activity.clerkPswEt.requestFocus();
        }
        return false;
    }
}
