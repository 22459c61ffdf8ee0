/*
 * Shows a three-button popup for deleting a receipt and returns the choice as the activity result.
 * Left gives RESULT_OK, middle gives the custom code 128, and right or the back key give
 * RESULT_CANCELED. The caller can pass the boolean extra notReuse to hide the middle button, which
 * leaves only the OK and cancel outcomes. ReceiptMessageHandler maps a pending code of RESULT_OK
 * to refundTicket(false) and 128 to refundTicket(true).
 */
package cn.valririo.www.activity.receipt;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.log.DebugLog;

/**
 * 单据删除弹框
 */
public class ActivityReceiptDelPop extends BaseActivity implements View.OnClickListener {
    private Button btnLeft;
    private Button btnRight;
    private Button btnMiddle;
    private TextView titleTv;
    // 为 true 时隐藏中间按钮
    private boolean notReuse = false;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reverse_pop);
        // A missing extra defaults to false, so the middle button is shown unless the caller asks
        // otherwise.
        notReuse = getIntent().getBooleanExtra("notReuse", false);
    }

    @Override
    protected void initData() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnMiddle = (Button) findViewById(R.id.btn_middle);
        btnRight = (Button) findViewById(R.id.btn_right);
    }

    @Override
    protected void bindViews() {
        titleTv.getPaint().setFakeBoldText(true);
        btnLeft.setOnClickListener(this);
        btnMiddle.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        if (notReuse) {
            // The listener stays attached, but a hidden button cannot be clicked, so 128 is never
            // returned in this mode.
            btnMiddle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void markBusy() {

    }

    @Override
    protected void markIdle() {

    }

    @Override
    protected void recycle() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left://左键
                setResult(Activity.RESULT_OK);
                DebugLog.logDebug("DDDDDD LLLL");
                exitActivity(0);
                break;
            case R.id.btn_right: //右键
                DebugLog.logDebug("DDDDDD RRRR");
                setResult(Activity.RESULT_CANCELED);
                exitActivity(0);
                break;
            case R.id.btn_middle: //中键
                DebugLog.logDebug("DDDDDD RRRR");
                // 128 differs from RESULT_OK (-1) and RESULT_CANCELED (0), which lets the caller
                // tell the third choice apart.
                setResult(128);
                exitActivity(0);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DebugLog.logDebug("DDDDDD BBBB");
                setResult(Activity.RESULT_CANCELED);
                exitActivity(0);
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

}
