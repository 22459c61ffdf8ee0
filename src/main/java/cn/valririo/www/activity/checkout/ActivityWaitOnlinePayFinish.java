/*
 * Starts one online payment and keeps the screen open while it runs. initContent builds
 * WaitOnlinePayHandler, hands it to PaymentApi, and reads the method code, ticket id, amount and
 * QR code from the intent; any invalid value closes the screen with RESULT_CANCELED. bindViews
 * picks the confirm button's listener based on the method code, then calls payOnline, whose
 * replies go to the handler. Back is consumed, and recycle clears pending messages and releases
 * the handler.
 */
package cn.valririo.www.activity.checkout;

import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net.PaymentApi;
import cn.valririo.www.net2.DecimalUtil;

import java.math.BigDecimal;

public class ActivityWaitOnlinePayFinish extends BaseActivity {

    private TextView titleTv;
    ProgressBar progressBar;
    TextView msgTv;
    Button confirmBtn;
    private Button cancelBtn;

    private WeakActivityHandler handler;
    String qrCode;
    BigDecimal totalAmount;
    int payMethodCode;
    long ticketUid;

    PaymentApi payRequester;


    @Override
    protected void markBusy() {
    }

    @Override
    protected void markIdle() {
    }

    private void createHandler() {
        handler = new WaitOnlinePayHandler(this, selfActivity);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

        setContentView(R.layout.activity_wait_pay_finish);
        createHandler();
        // PaymentApi receives the handler, so createHandler must run first.
        payRequester = new PaymentApi(handler);

        // -1 marks a missing value for both numeric extras, and the check below rejects it.
        payMethodCode = getIntent().getIntExtra("paymethodCode", -1);
        ticketUid = getIntent().getLongExtra("ticketUid", -1);
        totalAmount = (BigDecimal) getIntent().getSerializableExtra("totalAmount");
        // The key is read exactly as written, so the caller must use the same letter case.
        qrCode = getIntent().getStringExtra("qrCOde");

        // Also rejects any amount smaller than DecimalUtil.CENT, including zero and negative
        // amounts.
        if (payMethodCode == -1 || ticketUid == -1 || totalAmount == null || totalAmount.compareTo(DecimalUtil.CENT) < 0 || qrCode == null || qrCode.equals("")) {
            sendSimpleCommand(R.string.receipt_error);
            setResult(RESULT_CANCELED);
            finish();
        }


    }

    @Override
    protected void initData() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        msgTv = (TextView) findViewById(R.id.msg_tv);
        confirmBtn = (Button) findViewById(R.id.comfirm_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        DebugLog.logDebug("findViews");
    }

    @Override
    protected void bindViews() {

        TextPaint tp = titleTv.getPaint(); //设置标题字体加粗
        tp.setFakeBoldText(true);

        // Method code 11 gets a button that confirms the result and a visible progress bar; every
        // other code gets a retry listener instead.
        if (payMethodCode == 11) { //支付宝
            confirmBtn.setText(getString(R.string.wait_online_pay_ali_btn));
            progressBar.setVisibility(View.VISIBLE);

            confirmBtn.setOnClickListener(new ConfirmResultClickListener(this));
        } else {
            confirmBtn.setOnClickListener(new RetryPayClickListener(this));
        }

        cancelBtn.setOnClickListener(new CancelResultClickListener(this));

        DebugLog.logDebug("setViews");

        // The request is sent last, so the labels and listeners are already set when it goes out.
        payRequester.payOnline(ticketUid, qrCode, totalAmount, payMethodCode);
    }

    @Override
    protected void recycle() {
        if (handler != null) {
            try {
                // Queued messages are dropped first so that a late payment reply is not handled
                // after teardown. Exceptions are printed and ignored so cleanup does not throw.
                handler.removeCallbacksAndMessages(null);
                handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: { //后退
                // Returning true consumes Back, so it does not close the screen and never reaches
                // the superclass.
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
