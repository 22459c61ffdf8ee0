/*
 * Handles the password field's Go keyboard action as a second way to submit the login. It applies
 * the same checks as ActivityAuthorLogin.onClick does for the auth button, so both must be changed
 * together.
 */
package cn.valririo.www.activity.author;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.vo.SdkCashier;

class ClerkPasswordEditorListener implements TextView.OnEditorActionListener {

    ActivityAuthorLogin login;

    ClerkPasswordEditorListener(ActivityAuthorLogin activityAuthorLogin) {
        login = activityAuthorLogin;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            SdkCashier sdkCashier = login.findCashier();
            // findCashier has already shown the error message, so the fields stay editable for a
            // retry.
            if (sdkCashier == null) return false;

            if (login.requestAuthor == 1369619075620940667L) {
                if (sdkCashier.getAuthBackend() == 1) {
                    Intent data = new Intent();
                    data.putExtra("requestAuthor", login.requestAuthor);
                    login.setResult(125, data);
                    login.exitActivity(0);
                } else {
                    login.sendSimpleCommand(R.string.cashier_has_no_auth);
                }
            } else if (login.requestAuthor != -1) {
                if (sdkCashier.hasAuth(login.requestAuthor)) {
                    Intent data = new Intent();
                    data.putExtra("requestAuthor", login.requestAuthor);
                    login.setResult(125, data);
                    login.exitActivity(0);
                } else {
                    login.sendSimpleCommand(R.string.cashier_has_no_auth);
                }
            } else {
                // A requestAuthor of -1 means no permission was asked for, so any valid cashier
                // completes with result code 125.
                Intent data = new Intent();
                data.putExtra("requestAuthor", login.requestAuthor);
                login.setResult(125, data);
                login.exitActivity(0);
            }
        }
        // The result is false even after the activity exits, so the editor's default action
        // handling still runs.
        return false;
    }
}
