/*
 * Guards a result behind cashier credentials. checkCashierLogin reads the job number and password
 * fields and returns the first enabled cashier from CashierStore whose job number and password
 * both equal them, or null after showing one of three messages. Both buttons and the back key call
 * it first, and only a match lets OK finish with RESULT_OK or Cancel and Back finish with
 * RESULT_CANCELED. markBusy and markIdle switch all four inputs together. A long toast hint is
 * shown when the views are bound.
 */
package cn.valririo.www.activity.customer;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.database.CashierStore;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkCashier;

import java.util.ArrayList;

public class ActivityPassProductCheckPayStatus extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    EditText clerkPswEt;
    private EditText clerkNameEt;
    private Button okBtn;
    private Button cancelBtn;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_pass_product_shopowner_comfirm);
    }

    /**
     * Checks run in order: empty job number, then empty password, then the lookup; for example a
     * filled job number with a blank password shows not_input_password and never queries the
     * store.
     */
    private SdkCashier checkCashierLogin() {
        SdkCashier sdkCashier;

        String jobNumber = clerkNameEt.getText() == null ? null : clerkNameEt.getText().toString();
        String password = clerkPswEt.getText() == null ? null : clerkPswEt.getText().toString();

        if (jobNumber == null || jobNumber.equals("")) {
            sendSimpleCommand(R.string.not_input_cashier);

        } else if (password == null || password.equals("")) {
            sendSimpleCommand(R.string.not_input_password);

        } else {
            // Only rows with enable = 1 are considered; an empty result ends in
            // cashier_password_error, the same as a mismatch.
            ArrayList<SdkCashier> sdkCashiers = CashierStore.getInstance().findCashiers("enable=?", new String[]{"1"});
            if (sdkCashiers.size() > 0) {
                for (SdkCashier sc : sdkCashiers) {
                    DebugLog.logDebug("sdkCashier = " + sc.getName() + ", jobNumber = " + sc.getJobNumber());
                    // Both comparisons are exact and case-sensitive, and the first match in query
                    // order wins.
                    if (sc.getJobNumber().equals(jobNumber) && sc.getPassword().equals(password)) {
                        sdkCashier = sc;
                        return sdkCashier;
                    }
                }
            }
            sendSimpleCommand(R.string.cashier_password_error);
        }
        return null;
    }

    @Override
    protected void initData() {
        titleView = (TextView) findViewById(R.id.title_tv);
        clerkNameEt = (EditText) findViewById(R.id.clerk_name_et);
        clerkPswEt = (EditText) findViewById(R.id.clerk_psw_et);
        okBtn = (Button) findViewById(R.id.ok_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
    }

    @Override
    protected void bindViews() {
        titleView.getPaint().setFakeBoldText(true);

        clerkNameEt.setOnEditorActionListener(new FocusNextOnEditorActionListener(this));

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        sendCommand(R.string.buy_pass_product_hint, Toast.LENGTH_LONG);
    }

    @Override
    protected void markBusy() {
        okBtn.setEnabled(false);
        cancelBtn.setEnabled(false);
        clerkNameEt.setEnabled(false);
        clerkPswEt.setEnabled(false);
    }

    @Override
    protected void markIdle() {
        okBtn.setEnabled(true);
        cancelBtn.setEnabled(true);
        clerkNameEt.setEnabled(true);
        clerkPswEt.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Credentials are checked before looking at which button was pressed, so Cancel also needs
        // a valid login; on failure the activity stays open with the message checkCashierLogin
        // already showed.
        SdkCashier sdkCashier = checkCashierLogin();
        if (sdkCashier == null) {
        } else {

            switch (v.getId()) {
                case R.id.ok_btn:
                    setResult(Activity.RESULT_OK);
                    exitActivity(0);
                    break;
                case R.id.cancel_btn:
                    setResult(Activity.RESULT_CANCELED);
                    exitActivity(0);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back sets RESULT_CANCELED and exits only when the credentials match. In both
                // cases the key is consumed here and not passed to super.
                SdkCashier sdkCashier = checkCashierLogin();
                if (sdkCashier == null) {
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    exitActivity(0);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Nothing was acquired that needs releasing.
     */
    @Override
    protected void recycle() {

    }
}
