/*
 * Gates an action behind a cashier login. It reads the requested permission id from the launching
 * intent, and the user types a job number and password, which findCashier matches against the
 * enabled cashiers in CashierStore. The auth button here and the password field's Go action in
 * ClerkPasswordEditorListener run the same permission check on requestAuthor. On success they
 * return result code 125 with requestAuthor echoed back, while cancel and the back key return 126.
 * View setup relies on initContent setting the layout before initData looks up views and bindViews
 * attaches listeners to them.
 */
package cn.valririo.www.activity.author;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.database.CashierStore;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkCashier;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityAuthorLogin extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private EditText clerkNameField;
    private Button authButton, cancelButton;
    /**
     * Package-private so ClerkNameEditorListener can move focus to it.
     */
    EditText clerkPasswordField;
    /**
     * Permission id asked for by the caller, or -1 when the intent has no "requestAuthor" extra,
     * in which case any matching cashier is accepted. ClerkPasswordEditorListener reads it
     * directly.
     */
    long requestAuthor;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_author_login);
        Intent intent = getIntent();
        requestAuthor = intent.getLongExtra("requestAuthor", -1L);
        DebugLog.logDebug("XXXXXXX requestAuthor = " + requestAuthor);
    }

    @Override
    protected void initData() {
        // These lookups need the layout set in initContent, and bindViews dereferences every field
        // assigned here, so it must run after this.
        titleView = (TextView) findViewById(R.id.title_tv);
        clerkNameField = (EditText) findViewById(R.id.clerk_name_et);
        clerkPasswordField = (EditText) findViewById(R.id.clerk_psw_et);
        authButton = (Button) findViewById(R.id.auth_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
    }

    @Override
    protected void bindViews() {

        titleView.getPaint().setFakeBoldText(true);
        clerkNameField.setOnEditorActionListener(new ClerkNameEditorListener(this));
        clerkPasswordField.setOnEditorActionListener(new ClerkPasswordEditorListener(this));
        authButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void markBusy() {
        // Disables both buttons and both fields together so no second login or cancel can start
        // while busy; markIdle re-enables exactly this set.
        authButton.setEnabled(false);
        cancelButton.setEnabled(false);
        clerkNameField.setEnabled(false);
        clerkPasswordField.setEnabled(false);
    }

    @Override
    protected void markIdle() {
        authButton.setEnabled(true);
        cancelButton.setEnabled(true);
        clerkNameField.setEnabled(true);
        clerkPasswordField.setEnabled(true);
    }

    @Override
    protected void recycle() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth_btn:
                // findCashier has already shown the reason (an empty field or no match), so a null
                // here just leaves the screen open for another try.
                SdkCashier cashier = findCashier();
                if (cashier == null) return;

                // this request is checked against the backend permission only
                if (requestAuthor == 1369619075620940667L) {
                    if (cashier.getAuthBackend() == 1) {
                        Intent data = new Intent();
                        data.putExtra("requestAuthor", requestAuthor);
                        setResult(125, data);
                        exitActivity(0);
                    } else {
                        sendSimpleCommand(R.string.cashier_has_no_auth);
                    }
                } else if (requestAuthor != -1) {
                    // For example, requestAuthor 7 with hasAuth(7) false shows the no-permission
                    // message, and the activity stays open with the typed text.
                    if (cashier.hasAuth(requestAuthor)) {
                        Intent data = new Intent();
                        data.putExtra("requestAuthor", requestAuthor);
                        setResult(125, data);
                        exitActivity(0);
                    } else {
                        sendSimpleCommand(R.string.cashier_has_no_auth);
                    }
                } else {
                    // No permission was requested, so any valid login is enough.
                    Intent data = new Intent();
                    data.putExtra("requestAuthor", requestAuthor);
                    setResult(125, data);
                    exitActivity(0);
                }
                break;
            case R.id.cancel_btn:
                setResult(126);
                exitActivity(0);
                break;
        }
    }

    /**
     * Package-private so ClerkPasswordEditorListener can reuse it. Returns the first enabled
     * cashier whose job number (not display name) and password both equal the typed text exactly,
     * or returns null after showing a message.
     */
    final SdkCashier findCashier() {
        String userName = clerkNameField.getText() == null ? null : clerkNameField.getText().toString();
        String pass = clerkPasswordField.getText() == null ? null : clerkPasswordField.getText().toString();
        // An empty name is reported before the password is checked, so each attempt shows only one
        // message.
        if (userName == null || userName.equals("")) {
            sendSimpleCommand(R.string.not_input_cashier);
            return null;
        }
        if (pass == null || pass.equals("")) {
            sendSimpleCommand(R.string.not_input_password);
            return null;
        }

        // Only rows with enable = 1 are loaded, so a disabled cashier fails with the same message
        // as a wrong password.
        ArrayList<SdkCashier> sdkCashiers = CashierStore.getInstance().findCashiers("enable=?", new String[] {"1"});
        if (sdkCashiers.size() > 0) {
            SdkCashier sdkCashier;
            for (Iterator<SdkCashier> iterator = sdkCashiers.iterator(); iterator.hasNext(); ) {
                sdkCashier = iterator.next();
                DebugLog.logDebug("sdkCashier = " + sdkCashier.getName() + ", jobNumber = " + sdkCashier.getJobNumber());
                if (sdkCashier.getJobNumber().equals(userName) && sdkCashier.getPassword().equals(pass))
                    return sdkCashier;
            }
        }
        // Reached both when no enabled cashiers exist and when none matched.
        sendSimpleCommand(R.string.cashier_password_error);
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back reports a cancel with the same 126 code as the cancel button, before the
                // default key handling runs.
                setResult(126);
                exitActivity(0);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
