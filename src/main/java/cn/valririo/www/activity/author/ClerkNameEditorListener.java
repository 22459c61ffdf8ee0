/*
 * Moves focus from the clerk name field to the password field when the keyboard's Next action
 * fires.
 */
package cn.valririo.www.activity.author;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ClerkNameEditorListener implements TextView.OnEditorActionListener {
    ActivityAuthorLogin login;

    ClerkNameEditorListener(ActivityAuthorLogin activityAuthorLogin) {
        login = activityAuthorLogin;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            login.clerkPasswordField.requestFocus();
        }
        // Returning false leaves the editor's own default handling of the action in place.
        return false;
    }
}
