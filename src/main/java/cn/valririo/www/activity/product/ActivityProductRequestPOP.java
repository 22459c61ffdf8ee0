/*
 * Edits a request remark in a popup, prefilled from the "remark" extra, and returns it to the
 * caller. The left button returns code 0 and the right button returns 1, both with the trimmed
 * text under "remark". The return button and the back key return 2 with no data.
 */
package cn.valririo.www.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.net2.InputFilters;

public class ActivityProductRequestPOP extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView returnIv;
    EditText msgEdit;
    private Button leftBtn;
    private Button rightBtn;

    /**
     * The remark passed in by the caller; when null or empty, the field starts blank.
     */
    private String comment;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.pop_plu_request);
        Intent intent = getIntent();
        comment = intent.getStringExtra("remark");
    }

    @Override
    protected void initData() {
        titleView = (TextView) findViewById(R.id.title);
        returnIv = (ImageView) findViewById(R.id.return_btn);
        msgEdit = (EditText) findViewById(R.id.msg_tv);
        leftBtn = (Button) findViewById(R.id.btn_left);
        rightBtn = (Button) findViewById(R.id.btn_right);

        DebugLog.logDebug("QQQQQQQQQQQ findViews");
    }

    @Override
    protected void bindViews() {
        titleView.getPaint().setFakeBoldText(true);

        // Input is limited by the filters from InputFilters, and editor actions go to
        // RequestPopEditorActionListener, which holds this activity.
        msgEdit.setFilters(InputFilters.getInputFilters());
        msgEdit.setOnEditorActionListener(new RequestPopEditorActionListener(this));
        returnIv.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        if (comment != null && !comment.equals("")) {
            msgEdit.setText(comment);
            // Places the cursor after the prefilled text.
            msgEdit.setSelection(comment.length());
        }

        DebugLog.logDebug("QQQQQQQQQQQ setViews");

    }

    @Override
    protected void markBusy() {
        leftBtn.setEnabled(false);
        rightBtn.setEnabled(false);
    }

    @Override
    protected void markIdle() {
        leftBtn.setEnabled(true);
        rightBtn.setEnabled(true);
    }

    @Override
    protected void recycle() {
        // Hides the soft keyboard opened for the remark field.
        AppInfo.hideKeyboard(msgEdit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
            case R.id.btn_right:
                // Both buttons are disabled before the result is set and the activity exits, so
                // further taps do nothing.
                markBusy();

                String inputStr = msgEdit.getText().toString().trim();
                DebugLog.logDebug("QQQQQ inputStr = " + inputStr);

                Intent intent = new Intent();
                intent.putExtra("remark", inputStr);
                // The two buttons differ only in result code; what 0 and 1 mean is decided by the
                // caller's onActivityResult.
                setResult(
                        (v.getId() == R.id.btn_left) ? 0 : 1,
                        intent);

                exitActivity(0);

                break;
            case R.id.return_btn: // return clicked
                setResult(2);
                exitActivity(0);
                break;
            case R.id.close:
                setResult(2);
                exitActivity(0);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DebugLog.logDebug("DDDDDD BBBB");
                // Back gives the same code 2 as the return button, and the key still reaches the
                // superclass handler.
                setResult(2);
                exitActivity(0);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
