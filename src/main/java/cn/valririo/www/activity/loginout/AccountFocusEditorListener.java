/*
 * Moves focus from the account field to the account login screen's passwordEdit when the
 * keyboard's Next action fires.
 */
package cn.valririo.www.activity.loginout;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class AccountFocusEditorListener implements TextView.OnEditorActionListener {
    final ActivityAccountLogin login;

    AccountFocusEditorListener(ActivityAccountLogin login) {
        this.login = login;
    }

    @Override
    public boolean onEditorAction(TextView v, int id, KeyEvent event) {
        switch (id) {
            case EditorInfo.IME_ACTION_NEXT:
                login.passwordEdit.requestFocus();
                break;
        }
        // Returning false leaves the action unconsumed, so the framework's default handling still
        // runs.
        return false;
    }

}
