/*
 * Starts an online recharge as soon as the views are bound and waits for its result. initContent
 * builds the handler and the CustomerApi before reading the intent extras, so both exist even when
 * the extras are invalid; any missing or empty extra shows receipt_error and finishes with
 * RESULT_CANCELED. bindViews records the current datetime and calls rechargeOnline with the
 * customer uid, both amounts as strings, the pay method, uid, code and that datetime. Replies go
 * to WaitOnlineRechargeHandler, and the confirm and cancel buttons go to listener classes given
 * this activity.
 */
package cn.valririo.www.activity.customer;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net.CustomerApi;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.TimeUtil;

import java.math.BigDecimal;

public class ActivityWaitOnlineRechargeFinish extends BaseActivity {

    String payMethod;
    /**
     * -1 marks a missing extra for both ids.
     */
    long uid, customerUid;
    String code;
    /**
     * Read as Serializable extras, so null when absent.
     */
    BigDecimal rechargeMoney, giftMoney;

    private WeakActivityHandler handler;
    private TextView titleTv;
    TextView msgTv;
    ProgressBar progressBar;
    private Button confirmBtn, cancelBtn;
    CustomerApi presenter;
    /**
     * Set to the same value sent with the recharge request.
     */
    String datetime;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wait_pay_finish);

        initHandler();
        presenter = new CustomerApi(handler);

        payMethod = getIntent().getStringExtra("payMethod");
        uid = getIntent().getLongExtra("uid", -1);
        customerUid = getIntent().getLongExtra("customerUid", -1);
        rechargeMoney = (BigDecimal) getIntent().getSerializableExtra("rechargeMoney");
        giftMoney = (BigDecimal) getIntent().getSerializableExtra("giftMoney");
        code = getIntent().getStringExtra("code");

        // Empty strings count as missing: for example an absent "uid" extra reads as -1 and takes
        // this branch.
        if (payMethod == null || payMethod.equals("") || uid == -1
                || customerUid == -1 || rechargeMoney == null || giftMoney == null ||
                code == null || code.equals("")) {
            sendSimpleCommand(R.string.receipt_error);
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private void initHandler() {
        // selfActivity is the activity the weak handler refers to.
        handler = new WaitOnlineRechargeHandler(this, selfActivity);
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
        titleTv.getPaint().setFakeBoldText(true);
        confirmBtn.setText(getString(R.string.wait_online_pay_ali_btn));

        progressBar.setVisibility(View.VISIBLE);
        confirmBtn.setOnClickListener(new WaitOnlineConfirmListener(this));
        cancelBtn.setOnClickListener(new WaitOnlineCancelListener(this));
        DebugLog.logDebug("setViews");
        datetime = TimeUtil.getDateTimeStr();
        // Ids are concatenated into strings and the amounts go through DecimalUtil.toStringOrZero.
        presenter.rechargeOnline(customerUid + "", DecimalUtil.toStringOrZero(rechargeMoney), DecimalUtil.toStringOrZero(giftMoney),
                payMethod, uid + "", code, datetime);
    }

    @Override
    protected void markBusy() {

    }

    @Override
    protected void markIdle() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(Activity.RESULT_CANCELED);
                exitActivity(0);
                // Unlike the other screens here, Back is consumed and not passed to super.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void recycle() {
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
