/*
 * Asks for a revolving amount and returns it to the caller through the activity result. The left
 * button sends the trimmed text in the "revolvingAmount" extra with result 0. Result 1 comes from
 * the right button, which bindViews hides, and result 2 comes from the close view or Back. Along
 * with results 0 and 1, the check box is saved through AppSettings.setUseRevolving, with checked
 * stored as 0 and unchecked as 1.
 */
package cn.valririo.www.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.log.DebugLog;

public class ActivityRevolvingPOP extends BaseActivity implements View.OnClickListener {

    private TextView titleTv, revolvingTv;
    private Button leftButton, rightButton;
    EditText msgEditText;
    CheckBox checkBox;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_revolving);
    }


    @Override
    protected void initData() {
        titleTv = (TextView) findViewById(R.id.title);
        msgEditText = (EditText) findViewById(R.id.msg_tv);
        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        revolvingTv = (TextView) findViewById(R.id.revolving_tv);

        DebugLog.logDebug("QQQQQQQQQQQ findViews");
    }

    @Override
    protected void bindViews() {
        titleTv.getPaint().setFakeBoldText(true);
        // Editor actions on the amount field are handled by RevolvingPopEditorListener, and taps
        // on revolvingTv are handled by RevolvingPopClickListener.
        msgEditText.setOnEditorActionListener(new RevolvingPopEditorListener(this));

        leftButton.setOnClickListener(this);

        rightButton.setVisibility(View.GONE);
        revolvingTv.setOnClickListener(new RevolvingPopClickListener(this));
        DebugLog.logDebug("QQQQQQQQQQQ setViews");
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
                // The text is passed on as a string without parsing, so an empty field returns an
                // empty extra and the caller has to handle it.
                String inputStr = msgEditText.getText().toString().trim().trim();
                DebugLog.logDebug("QQQQQ inputStr = " + inputStr);
                Intent intent = new Intent();
                intent.putExtra("revolvingAmount", inputStr);
                AppSettings.setUseRevolving(checkBox.isChecked() ? 0 : 1);
                setResult(0, intent);
                exitActivity(0);
                break;
            case R.id.btn_right:
                // Only the check box setting is saved on this path; no amount is returned with
                // result 1.
                AppSettings.setUseRevolving(checkBox.isChecked() ? 0 : 1);
                setResult(1);
                exitActivity(0);
                break;
            case R.id.close:
                setResult(2);
                exitActivity(0);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back counts as closing without a value, giving result 2 like the close view, and the
            // key still reaches super.onKeyDown.
            case KeyEvent.KEYCODE_BACK:
                DebugLog.logDebug("DDDDDD BBBB");
                setResult(2);
                exitActivity(0);
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void recycle() {

    }
}
