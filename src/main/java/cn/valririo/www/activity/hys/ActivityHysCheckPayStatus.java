/*
 * Requires an enabled cashier to confirm with job number and password before one order's payment
 * status can be queried. The order number arrives in the localOrderNo extra. The OK button sends a
 * status query for both payment methods through PaymentApi, which is built around a
 * PayStatusHandler. Cancel and the back key set result 0 after a valid login, and
 * ActivityCustomerPayQrcode turns that result into message 29492.
 */
package cn.valririo.www.activity.hys;

import android.os.Bundle;
import android.os.Handler;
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
import cn.valririo.www.net.OrderPaymentInfo;
import cn.valririo.www.net.PaymentApi;
import cn.valririo.www.vo.SdkCashier;

import java.util.ArrayList;

public class ActivityHysCheckPayStatus
extends BaseActivity
implements View.OnClickListener {
    EditText clerkPswEdit;
    private TextView titleView;
    private EditText clerkNameEdit;
    private Button okButton;
    private Button cancelButton;
    private PaymentApi payRequest;
    private String localOrderNo;
    private Handler handler;

    @Override
    protected void markBusy() {
        // Disables both buttons and both fields while busy; markIdle enables all four again.
        this.okButton.setEnabled(false);
        this.cancelButton.setEnabled(false);
        this.clerkNameEdit.setEnabled(false);
        this.clerkPswEdit.setEnabled(false);
    }

    @Override
    protected void markIdle() {
        this.okButton.setEnabled(true);
        this.cancelButton.setEnabled(true);
        this.clerkNameEdit.setEnabled(true);
        this.clerkPswEdit.setEnabled(true);
    }

    // Returns the enabled cashier matching the entered job number and password, or null
    private SdkCashier checkCashier() {
        // Both fields must be non-empty, the name first; each failure shows its own message and
        // returns null.
        String clerkName = this.clerkNameEdit.getText() == null ? null : this.clerkNameEdit.getText().toString();
        String clerkPsw = null;
        if (this.clerkPswEdit.getText() != null) {
            clerkPsw = this.clerkPswEdit.getText().toString();
        }
        if (clerkName == null || clerkName.equals("")) {
            this.sendSimpleCommand(R.string.not_input_cashier);
            return null;
        }
        if (clerkPsw == null || clerkPsw.equals("")) {
            this.sendSimpleCommand(R.string.not_input_password);
            return null;
        }
        // Only cashiers stored with enable=1 are considered; the name field is compared with the
        // job number, and the password must match exactly.
        ArrayList<SdkCashier> cashiers = CashierStore.getInstance().findCashiers("enable=?", new String[]{"1"});
        if (cashiers.size() > 0) {
            for (SdkCashier sdkCashier : cashiers) {
                DebugLog.logDebug("sdkCashier = " + sdkCashier.getName() + ", jobNumber = " + sdkCashier.getJobNumber());
                if (!sdkCashier.getJobNumber().equals(clerkName) || !sdkCashier.getPassword().equals(clerkPsw)) continue;
                return sdkCashier;
            }
        }
        // Also reached when no enabled cashier exists.
        this.sendSimpleCommand(R.string.cashier_password_error);
        return null;
    }

    private void initHandler() {
        this.handler = new PayStatusHandler(this, this.selfActivity);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_hys_shopowner_comfirm);
        // The order number must be read before any query, and the handler must exist before
        // PaymentApi is constructed.
        this.localOrderNo = this.getIntent().getStringExtra("localOrderNo");
        this.initHandler();
        this.payRequest = new PaymentApi(this.handler);
    }

    @Override
    protected void initData() {
        this.titleView = (TextView)this.findViewById(R.id.title_tv);
        this.clerkNameEdit = (EditText)this.findViewById(R.id.clerk_name_et);
        this.clerkPswEdit = (EditText)this.findViewById(R.id.clerk_psw_et);
        this.okButton = (Button)this.findViewById(R.id.ok_btn);
        this.cancelButton = (Button)this.findViewById(R.id.cancel_btn);
    }

    @Override
    protected void bindViews() {
        this.titleView.getPaint().setFakeBoldText(true);
        this.clerkNameEdit.setOnEditorActionListener(new EditorActionFocusListener(this));
        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.sendCommand(R.string.hys_shopowner_comfirm_hint, Toast.LENGTH_LONG);
    }

    @Override
    public void onClick(View v) {
        // Credentials are checked before the clicked view is identified, so both OK and cancel
        // need a valid cashier.
        if (this.checkCashier() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ok_btn: {
                // Replies arrive through the handler; no result is set here.
                this.queryPayStatus();
                break;
            }
            case R.id.cancel_btn: {
                // Result 0 reaches ActivityCustomerPayQrcode, which posts 29492.
                this.setResult(0);
                this.exitActivity(0);
            }
        }
    }

    void queryPayStatus() {
        // Builds the same list as the QR screen: one entry per method string for this order.
        ArrayList<OrderPaymentInfo> orderPaymentInfos = new ArrayList<OrderPaymentInfo>();
        OrderPaymentInfo orderPaymentInfo = new OrderPaymentInfo();
        orderPaymentInfo.setLocalOrderNo(this.localOrderNo);
        orderPaymentInfo.setPaymethod("\u5fae\u4fe1");
        orderPaymentInfos.add(orderPaymentInfo);
        orderPaymentInfo = new OrderPaymentInfo();
        orderPaymentInfo.setLocalOrderNo(this.localOrderNo);
        orderPaymentInfo.setPaymethod("\u652f\u4ed8\u5b9d");
        orderPaymentInfos.add(orderPaymentInfo);
        this.payRequest.validatePaymentStatus(orderPaymentInfos);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 4: {
                // The back key closes with result 0 only after valid credentials; super.onKeyDown
                // is still called in every case.
                if (this.checkCashier() != null) {
                    this.setResult(0);
                    this.exitActivity(0);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void recycle() {
    }
}
