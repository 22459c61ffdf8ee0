/*
 * Starts the account login through doLogin when the keyboard's Go action fires; every other editor
 * action is ignored.
 */
package cn.valririo.www.activity.loginout;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class AccountLoginEditorListener implements TextView.OnEditorActionListener {
    final ActivityAccountLogin login;

    AccountLoginEditorListener(ActivityAccountLogin login) {
        this.login = login;
    }

    @Override
    public boolean onEditorAction(TextView v, int id, KeyEvent event) {
        switch (id) {
            case EditorInfo.IME_ACTION_GO:
                login.doLogin();
                break;
        }
        // False leaves the action unconsumed, so default IME handling still follows the login
        // call.
        return false;
    }

}
