/*
 * Collects a free-text remark and reports the user's choice to the calling activity through the
 * result code. The left button gives 0, the right button gives 1 with the typed text in a
 * "remarks" extra, and the back key gives 2.
 */
package cn.valririo.www.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.log.DebugLog;

public class ActivityProductRefuse extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private EditText remarksEdit;
    private Button leftBtn;
    private Button rightBtn;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plu_refuse);
    }

    @Override
    protected void initData() {
        titleView = (TextView) findViewById(R.id.title_tv);
        remarksEdit = (EditText) findViewById(R.id.remarks);
        leftBtn = (Button) findViewById(R.id.btn_left);
        rightBtn = (Button) findViewById(R.id.btn_right);
    }

    @Override
    protected void bindViews() {
        titleView.getPaint().setFakeBoldText(true);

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
    protected void recycle() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // The left button returns code 0 with no data intent, so a caller must check the
                // code before reading extras.
                setResult(0);
                DebugLog.logDebug("DDDDDD LLLL");
                exitActivity(0);
                break;
            case R.id.btn_right:
                DebugLog.logDebug("DDDDDD RRRR");
                // Only this path attaches data: the EditText text as typed, without trimming,
                // under the key "remarks".
                Bundle data = new Bundle();
                data.putString("remarks", remarksEdit.getText().toString());
                Intent mIntent = new Intent();
                mIntent.putExtras(data);
                setResult(1, mIntent);
                exitActivity(0);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DebugLog.logDebug("DDDDDD BBBB");
                // Back gives code 2, distinct from both buttons, then the key still reaches the
                // superclass handler.
                setResult(2);
                exitActivity(0);
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
