/*
 * Triggers attemptLogin on the clerk login screen when the keyboard's Go action fires; other
 * actions pass through untouched.
 */
package cn.valririo.www.activity.loginout;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ClerkLoginEditorListener implements TextView.OnEditorActionListener {
    final ActivityClerkLogin login;

    ClerkLoginEditorListener(ActivityClerkLogin login) {
        this.login = login;
    }

    @Override
    public boolean onEditorAction(TextView v, int id, KeyEvent event) {
        switch (id) {
            case EditorInfo.IME_ACTION_GO:
                login.attemptLogin();
                break;
        }
        // Returning false does not consume the action, so default IME behaviour still runs.
        return false;
    }

}
