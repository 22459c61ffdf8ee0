/*
 * Runs one payment transaction through VerifoneTransactionTask and keeps a waiting screen open
 * until it reports back. initContent reads an SdkVerifonePay from the "sdkVerifonePay" extra,
 * finishing with result 1122332 when it is absent, and builds the task around UnionPayHandler,
 * which receives the task's messages. bindViews attaches UnionPayConfirmClickListener to the
 * confirm button and starts the task. Back is consumed, and recycle clears and releases the
 * handler.
 */
package cn.valririo.www.activity.checkout;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.hardware.verifone.VerifoneTransactionTask;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SdkVerifonePay;

public class ActivityWaitUionPay extends BaseActivity {


    ProgressBar progressBar;
    TextView msgTv;
    Button confirmBtn;
    private WeakActivityHandler handler;

    private SdkVerifonePay payData;
    private VerifoneTransactionTask controller;
    boolean paying = false;

    @Override
    protected void markBusy() {
    }

    @Override
    protected void markIdle() {
    }

    private void createHandler() {
        handler = new UnionPayHandler(this, selfActivity);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

        setContentView(R.layout.activity_wait_pay);
        // Must run before the task is built, because the task takes the handler.
        createHandler();

        payData = (SdkVerifonePay) getIntent().getSerializableExtra("sdkVerifonePay");
        DebugLog.logDebug("init data");
        if (payData == null) {
            sendSimpleCommand(R.string.receipt_error);
            setResult(1122332);
            finish();
        }


        controller = new VerifoneTransactionTask(handler, payData);
    }

    @Override
    protected void initData() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        msgTv = (TextView) findViewById(R.id.msg_tv);
        confirmBtn = (Button) findViewById(R.id.comfirm_btn);
        DebugLog.logDebug("findViews");

    }

    @Override
    protected void bindViews() {


        confirmBtn.setOnClickListener(new UnionPayConfirmClickListener(this));

        DebugLog.logDebug("setViews");

        // Started last, so the confirm button is already wired when the task begins.
        controller.startAsync();
    }

    @Override
    protected void recycle() {
        if (handler != null) {
            try {
                // Drops queued task messages before releasing the handler, so none are handled
                // after teardown; failures are only printed.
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
