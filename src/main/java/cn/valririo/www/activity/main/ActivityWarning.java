/*
 * Shows a message with two buttons and reports how it was left through the result code. Extras are
 * read in initContent and applied in bindViews, so bindViews needs initContent and initData to
 * have run first. The show_type extra picks the button layout: 1 hides the right button, 2
 * relabels both buttons from left_action and right_action, and any other value keeps the layout's
 * own labels.
 */
package cn.valririo.www.activity.main;

import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.log.DebugLog;

/**
 * 通用提醒界面，左键或者右键之后均会Finish自己<br>
 * 通过Intent传递Warning Msg过来<br>
 * 点击左键，setResult(0)<br>
 * 点击右键，setResult(1)<br>
 * 返回键，setResult(2)
 */
public class ActivityWarning extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView msgView;
    private Button leftButton;
    private Button rightButton;

    private String msg;
    private int showType;
    private String leftAction;
    private String rightAction;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_warning);
        // getExtras returns null for an intent that carries no extras, so callers must put at
        // least one extra or the next line throws.
        Bundle bundle = this.getIntent().getExtras();
        msg = bundle.getString("msg", "");
        showType = bundle.getInt("show_type", 0);
        if (showType == 2) {
            // Read only for show_type 2; otherwise both labels stay null, and bindViews never uses
            // them.
            leftAction = bundle.getString("left_action", "");
            rightAction = bundle.getString("right_action", "");
        }
    }

    @Override
    protected void initData() {
        titleView = (TextView) findViewById(R.id.title_tv);
        msgView = (TextView) findViewById(R.id.msg_tv);
        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
    }

    @Override
    protected void bindViews() {
        TextPaint tp = titleView.getPaint();
        tp.setFakeBoldText(true);
        if (showType == 1) {
            rightButton.setVisibility(View.GONE);
        } else if (showType == 2) {
            leftButton.setText(leftAction);
            rightButton.setText(rightAction);
        }
        msgView.setText(msg);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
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

            case R.id.btn_left:
                // The result is set before exitActivity, so it is already in place when the screen
                // closes.
                setResult(0);
                DebugLog.logDebug("DDDDDD LLLL");
                exitActivity(0);
                break;
            case R.id.btn_right:
                DebugLog.logDebug("DDDDDD RRRR");
                setResult(1);
                exitActivity(0);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DebugLog.logDebug("DDDDDD BBBB");
                setResult(2);
                exitActivity(0);
                break;
            default:
                break;
        }
        // After setting result 2 and calling exitActivity, the back key is still passed on to the
        // base handling, and its return value is returned.
        return super.onKeyDown(keyCode, event);
    }
}
