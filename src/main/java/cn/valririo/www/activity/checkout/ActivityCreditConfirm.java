/*
 * Shows a confirmation dialog whose body text comes from the "msg" intent extra, and reports the
 * user's choice to the caller as the activity result. BaseActivity calls initContent, initData and
 * bindViews, so the message is read first, the views are then looked up, and finally the text and
 * listeners are applied. The left button returns RESULT_CANCELED (0), the right button returns 1,
 * and the close view or the Back key returns 2.
 */
package cn.valririo.www.activity.checkout;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;

public class ActivityCreditConfirm extends cn.valririo.www.base.BaseActivity implements View.OnClickListener {
    private TextView titleTv;
    private TextView msgTv;
    private Button leftBtn;
    private Button rightBtn;

    private String msg;

    @Override
    protected void markBusy() {
    }

    @Override
    protected void markIdle() {
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_credit_confirm);

        // Kept in a field because the message view is not looked up until initData; bindViews puts
        // this value into it.
        msg = getIntent().getStringExtra("msg");
    }

    @Override
    protected void initData() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        msgTv = (TextView) findViewById(R.id.msg_tv);
        leftBtn = (Button) findViewById(R.id.btn_left);
        rightBtn = (Button) findViewById(R.id.btn_right);
        DebugLog.logDebug("QQQQQQQQQQQ findViews");
    }

    @Override
    protected void bindViews() {
        TextPaint tp = titleTv.getPaint(); //设置标题字体加粗
        tp.setFakeBoldText(true);

        // Both buttons share this activity's onClick, which tells them apart by view id.
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        msgTv.setText(msg);

        DebugLog.logDebug("QQQQQQQQQQQ setViews");
    }

    @Override
    protected void recycle() {
    }


    @Override
    public void onClick(View view) {
        // Each branch sets the result before exitActivity, so the caller receives that code when
        // the screen closes.
        switch (view.getId()) {
            case R.id.btn_left:
                setResult(Activity.RESULT_CANCELED);
                exitActivity(0);
                break;
            case R.id.btn_right:
                setResult(1);
                exitActivity(0);
                break;
            case R.id.close://关闭
                setResult(2);
                exitActivity(0);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: { //后退
                DebugLog.logDebug("DDDDDD BBBB");
                // Back returns the same code as the close view, 2, so the caller can tell it apart
                // from the left button's 0.
                setResult(2);
                exitActivity(0);
            }
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
