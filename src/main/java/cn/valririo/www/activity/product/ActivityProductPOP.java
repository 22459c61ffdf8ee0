/*
 * Message screen that shows msg with one or two buttons and reports the choice through its result
 * code. Left gives RESULT_CANCELED. Right gives 1 and also opens ActivityProductFlow with
 * isOrderIn false. Back gives 2.
 */
package cn.valririo.www.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.log.DebugLog;

public class ActivityProductPOP extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;

    private TextView msgTv;

    private Button leftBtn;

    private Button rightBtn;

    /**
     * 显示信息类型。1-隐藏右按钮；2-使用自定义的按钮文字
     */
    private int showType;
    /**
     * 显示的信息
     */
    private String msg;
    /**
     * Button captions are read only when showType is 2; otherwise they stay null and the layout's
     * own texts are kept.
     */
    private String leftAction;
    private String rightAction;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_warning);
        // The starting Intent must carry extras. A missing msg shows as empty, and a missing
        // show_type means 0, which keeps both buttons with their default texts.
        Bundle extras = getIntent().getExtras();
        msg = extras.getString("msg", "");
        showType = extras.getInt("show_type", 0);
        if (showType == 2) {
            leftAction = extras.getString("left_action", "");
            rightAction = extras.getString("right_action", "");
        }
    }

    @Override
    protected void initData() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        msgTv = (TextView) findViewById(R.id.msg_tv);
        leftBtn = (Button) findViewById(R.id.btn_left);
        rightBtn = (Button) findViewById(R.id.btn_right);
    }

    @Override
    protected void bindViews() {
        // The title text comes from the layout; only its weight is changed here.
        titleTv.getPaint().setFakeBoldText(true);
        if (showType == 1) {
            rightBtn.setVisibility(View.GONE);
        } else if (showType == 2) {
            leftBtn.setText(leftAction);
            rightBtn.setText(rightAction);
        }
        msgTv.setText(msg);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    @Override
    protected void markBusy() {

    }

    @Override
    protected void markIdle() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                setResult(RESULT_CANCELED);
                DebugLog.logDebug("DDDDDD LLLL");
                exitActivity(0);
                break;
            case R.id.btn_right:
                DebugLog.logDebug("DDDDDD RRRR");
                // The flow screen is started from here and this screen then closes, so the caller
                // gets result 1 while the flow screen opens.
                setResult(1);
                Intent intent = new Intent(this, ActivityProductFlow.class);
                intent.putExtra("isOrderIn", false);
                startActivity(intent);
                exitActivity(0);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: //处理返回键
                DebugLog.logDebug("DDDDDD BBBB");
                // Back reports 2, distinct from the left button's RESULT_CANCELED, so the caller
                // can tell the two apart.
                setResult(2);
                exitActivity(0);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void recycle() {

    }
}
