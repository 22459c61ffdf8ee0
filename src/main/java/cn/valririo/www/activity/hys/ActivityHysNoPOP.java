/*
 * Collects a number typed on an embedded numeric keyboard and returns it to the calling activity
 * as the "markNO" result extra. Key presses arrive as InputEvents on the event bus, which this
 * activity listens to only between onResume and onPause. Each key edits inputBuffer, and msgTv is
 * updated to match after every change. OK reads the text back from msgTv, rejects an empty value
 * or "0", and finishes with RESULT_OK. The close icon and the back key finish with
 * RESULT_CANCELED, and the keyboard fragment is reused from saved state when the activity is
 * recreated.
 */
package cn.valririo.www.activity.hys;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.activity.keyboard.NumKeyboardFragment;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

import com.squareup.otto.Subscribe;

public class ActivityHysNoPOP extends BaseActivity implements View.OnClickListener {

    private NumKeyboardFragment numberKeyboardFragment;

    private TextView msgTv;

    private LinearLayout keyboardLl;

    private ImageView closeIv;

    /**
     * Typed characters; msgTv mirrors it after every edit, but the OK path validates the label
     * text rather than this buffer.
     */
    private StringBuffer inputBuffer = new StringBuffer(10);

    /**
     * Starting value from the caller's "markNO" extra, normalised in initContent so it is never
     * null when bindViews reads it.
     */
    private String markNo;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hys_markno);

        Intent intent = getIntent();
        markNo = intent.getStringExtra("markNO");
        // A missing extra or "0" starts the input empty, e.g. an extra of "0" gives an empty
        // buffer instead of a zero that isInputValid would reject on OK.
        if (markNo == null || markNo.equals("0")) {
            markNo = "";
        }
        inputBuffer.append(markNo);

        // On recreation the fragment saved in onSaveInstanceState under the same key is taken
        // back, so bindViews finds it already added; a new fragment is made only if nothing was
        // stored.
        if (savedInstanceState != null) {
            numberKeyboardFragment = (NumKeyboardFragment) getFragmentManager().getFragment(savedInstanceState, "numberKeyboardFragment");
            if (numberKeyboardFragment == null) {
                numberKeyboardFragment = new NumKeyboardFragment();
            }
        } else {
            numberKeyboardFragment = new NumKeyboardFragment();
        }
    }

    @Override
    protected void initData() {
        msgTv = (TextView) findViewById(R.id.msg_tv);
        closeIv = (ImageView) findViewById(R.id.close_iv);
        keyboardLl = (LinearLayout) findViewById(R.id.keyboard_ll);

        DebugLog.logDebug("QQQQQQQQQQQ findViews");
    }

    @Override
    protected void bindViews() {
        if (!markNo.equals("0")) {
            msgTv.setText(markNo);
        }
        closeIv.setOnClickListener(this);

        DebugLog.logDebug("QQQQQQQQQQQ setViews");

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // A restored keyboard that is already attached is not added a second time; the transaction
        // is committed either way, empty in that case.
        if (!numberKeyboardFragment.isAdded()) {
            transaction.add(R.id.keyboard_ll, numberKeyboardFragment);
        }
        transaction.commit();
    }

    @Override
    protected void recycle() {

    }

    @Override
    protected void markBusy() {

    }

    @Override
    protected void markIdle() {

    }

    /**
     * Appends a key's text and shows the whole buffer; appending an empty string to an empty
     * buffer leaves the label untouched.
     */
    public void appendInput(String num) {
        inputBuffer.append(num);
        if (inputBuffer.length() > 0) {
            msgTv.setText(inputBuffer.toString());
        }
    }

    /**
     * Removes the last character if there is one and clears the label when that empties the
     * buffer; an empty buffer is left as is.
     */
    public void deleteLastChar() {
        if (inputBuffer.length() > 0) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            if (inputBuffer.length() > 0) {
                msgTv.setText(inputBuffer.toString());
            } else {
                msgTv.setText("");
            }
        }
    }

    /**
     * Empties both buffer and label; does nothing when the buffer is already empty.
     */
    public void clearInput() {
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
            msgTv.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                setResult(RESULT_CANCELED);
                exitActivity(0);
                break;
        }
    }

    @Subscribe
    public void onDFKey(InputEvent event) {
        // Keys are ignored while the activity is loading, not visible or finishing, and only
        // events of type 4 are handled.
        if (loading || !visible || isFinishing()) {
            return;
        }

        if (event == null || event.getType() != 4) {
            return;
        }

        // The key text picks the action: DEL, ALL_DEL and OK are commands, EXCHANGE and CAPS do
        // nothing, and any other string, such as "7", is appended as typed.
        String keyStr = event.getData();
        if (keyStr != null) {
            if (keyStr.equals("DEL")) {
                deleteLastChar();
            } else if (keyStr.equals("ALL_DEL")) {
                clearInput();
            } else if (keyStr.equals("EXCHANGE")) {
                // 不处理
            } else if (keyStr.equals("OK")) {
                // The label text is trimmed before validation and returned under the same "markNO"
                // key the caller supplied, so the activity only finishes on input that passes
                // isInputValid.
                String inputStr = msgTv.getText().toString().trim();
                DebugLog.logDebug("QQQQQ inputStr = " + inputStr);
                if (isInputValid(inputStr)) {
                    Intent data = new Intent();
                    data.putExtra("markNO", inputStr);
                    setResult(RESULT_OK, data);
                    exitActivity(0);
                }
            } else if (keyStr.equals("CAPS")) {
                // 不处理
            } else {
                appendInput(keyStr);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with RESULT_CANCELED, and the default key handling still runs afterwards
        // through super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DebugLog.logDebug("DDDDDD BBBB");
                setResult(RESULT_CANCELED);
                exitActivity(0);
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a message resource and returns false for "" or exactly "0"; anything else passes, e.g.
     * "00" or "12".
     */
    private boolean isInputValid(String inputNo) {
        boolean b = false;
        if (inputNo.equals("")) {
            sendSimpleCommand(R.string.input_null);
        } else if (inputNo.equals("0")) {
            sendSimpleCommand(R.string.can_not_input_0);
        } else {
            b = true;
        }

        return b;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the bus on pause keeps key events away from a paused screen; onResume registers
        // again.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the keyboard fragment under the key that initContent reads back.
        getFragmentManager().putFragment(outState, "numberKeyboardFragment", numberKeyboardFragment);
    }
}
