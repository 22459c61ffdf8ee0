/*
 * Asks the user to confirm a product return and reports the answer through the activity result.
 * The left button, labelled OK, sets RESULT_OK, while the right button (cancel) and the back key
 * set RESULT_CANCELED. Each path closes the popup through exitActivity. The message and button
 * labels come from string resources in bindViews, which depends on the views that initData looks
 * up.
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
 * 商品退货确认框
 */
public class ActivityProductBackPop extends BaseActivity implements View.OnClickListener {
    private Button btnLeft;
    private Button btnRight;
    private TextView titleTv;
    private TextView msgTv;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Reuses the shared warning layout; the return-specific message and labels are set later
        // in bindViews.
        setContentView(R.layout.activity_warning);
    }

    @Override
    protected void initData() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        msgTv = (TextView) findViewById(R.id.msg_tv);
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnRight = (Button) findViewById(R.id.btn_right);
    }

    @Override
    protected void bindViews() {
        titleTv.getPaint().setFakeBoldText(true);
        // The layout's default texts are overwritten here, so this popup always shows the
        // return-confirmation wording and OK/cancel labels.
        msgTv.setText(getString(R.string.comfirm_back_product));
        btnLeft.setText(getString(R.string.btn_ok));
        btnRight.setText(getString(R.string.btn_cancel));
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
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
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back counts as cancel, so the caller cannot tell it apart from a press of the right
            // button.
            case KeyEvent.KEYCODE_BACK:
                DebugLog.logDebug("DDDDDD BBBB");
                setResult(Activity.RESULT_CANCELED);
                exitActivity(0);
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

}
