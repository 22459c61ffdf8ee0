/*
 * Shows a popup for entering a return quantity. The caller passes currentNum and maxNum as
 * BigDecimal extras, and the field opens showing currentNum. An on-screen number keyboard fragment
 * and physical key events delivered over the Otto bus both edit the text. Typed characters collect
 * in keywordBuf and are mirrored into msgTv, but confirmation reads msgTv, so confirming without
 * typing returns the original currentNum. A value that is non-empty, non-zero and no greater than
 * maxNum goes back as the currentNum extra with RESULT_OK, while the right button and the back key
 * return RESULT_CANCELED.
 */
package cn.valririo.www.activity.receipt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import cn.valririo.www.R;
import cn.valririo.www.activity.keyboard.NumKeyboardFragment;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

import java.math.BigDecimal;

/**
 * 退货数量弹框
 */
public class ActivityBackNumPOP extends BaseActivity implements View.OnClickListener {
    private NumKeyboardFragment numberKeyboard;
    private Button btnLeft;
    private Button btnRight;
    private TextView titleTv;
    private TextView msgTv;
    private LinearLayout keyboardLayout;
    /**
     * Prefilled value from the intent; it stays in msgTv until the first typed digit replaces it.
     */
    private BigDecimal currentNum;
    /**
     * Upper bound for validateInput; it is compared with compareTo, so scale does not matter.
     */
    private BigDecimal maxNum;

    /**
     * Holds only characters typed since the last clear; it starts empty even though msgTv shows
     * currentNum.
     */
    private StringBuffer keywordBuf = new StringBuffer(10);
    // 在下一此输入前，首先清空已经输入的数量
    private boolean clearOnNextInput = true;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_back_num_pop);

        currentNum = (BigDecimal) getIntent().getSerializableExtra("currentNum");
        // maxNum must be supplied by the caller, since validateInput compares every accepted value
        // against it.
        maxNum = (BigDecimal) getIntent().getSerializableExtra("maxNum");

        if (savedInstanceState != null) {
            // After recreation the keyboard is taken back from the bundle under the same key
            // onSaveInstanceState writes, so the restored instance is reused instead of a fresh
            // one.
            numberKeyboard = (NumKeyboardFragment) getFragmentManager().getFragment(savedInstanceState, "numberKeyboardFragment");

            if (numberKeyboard == null) {
                numberKeyboard = new NumKeyboardFragment();
            }
        } else {
            numberKeyboard = new NumKeyboardFragment();
        }
    }

    @Override
    protected void initData() {
        titleTv = (TextView) findViewById(R.id.title);
        msgTv = (TextView) findViewById(R.id.msg_tv);
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnRight = (Button) findViewById(R.id.btn_right);
        keyboardLayout = (LinearLayout) findViewById(R.id.keyboard_ll);
        DebugLog.logDebug("QQQQQQQQQQQ findViews");
    }

    @Override
    protected void bindViews() {
        titleTv.getPaint().setFakeBoldText(true);
        msgTv.setText(DecimalUtil.toStringOrZero(currentNum));
        btnLeft.setOnClickListener(ActivityBackNumPOP.this);
        btnRight.setOnClickListener(ActivityBackNumPOP.this);

        //设置键盘高度
        if (GlobalState.screenHeight <= 600 || GlobalState.screenHeight >= 1000) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) keyboardLayout.getLayoutParams();
            lp.height = 250;
            keyboardLayout.setLayoutParams(lp);
        }

        // The isAdded check keeps a fragment that the framework already re-attached after
        // recreation from being added a second time.
        if (numberKeyboard != null && !numberKeyboard.isAdded()) {
            getFragmentManager().beginTransaction().add(R.id.keyboard_ll, numberKeyboard).commit();
        }
        DebugLog.logDebug("QQQQQQQQQQQ setViews");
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

    /**
     * On an empty buffer nothing changes, so the prefilled currentNum stays visible after DEL.
     */
    public void deleteLastChar() {
        if (keywordBuf.length() > 0) {
            keywordBuf.deleteCharAt(keywordBuf.length() - 1);
            if (keywordBuf.length() > 0) {
                msgTv.setText(keywordBuf.toString());
            } else {
                msgTv.setText("");
            }
        }
    }

    /**
     * Always blanks the display, even when nothing had been typed, which also removes the
     * prefilled value.
     */
    public void clearInput() {
        if (keywordBuf.length() > 0) {
            keywordBuf.delete(0, keywordBuf.length());
        }
        msgTv.setText("");
    }

    public void appendInput(String appendStr) {
        keywordBuf.append(appendStr);
        // The display is only updated for a non-empty buffer, so an empty append on an empty
        // buffer leaves the prefilled text in place.
        if (keywordBuf.length() > 0) {
            msgTv.setText(keywordBuf.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left://左键
                confirmInput();
                break;
            case R.id.btn_right: //右键
                setResult(Activity.RESULT_CANCELED);
                exitActivity(0);
                break;
        }
    }

    private void confirmInput() {
        // Reads the displayed text rather than keywordBuf, so it sees either the typed digits or
        // the untouched currentNum.
        String inputStr = msgTv.getText().toString().trim();
        DebugLog.logDebug("QQQQQ inputStr = " + inputStr);

        if (validateInput(inputStr)) {
            Intent intent = new Intent();
            // The entered quantity goes back under the same key it arrived with.
            intent.putExtra("currentNum", new BigDecimal(inputStr));
            setResult(Activity.RESULT_OK, intent);
            exitActivity(0);
        }
    }

    /**
     * Empty text and a zero value such as "0" or "0.0" are rejected with a message. Any other value
     * is accepted when it is at most maxNum, so a value equal to maxNum passes.
     */
    private boolean validateInput(String value) {
        boolean result = false;
        if (value.equals("")) {
            sendSimpleCommand(R.string.input_null);
        } else if (new BigDecimal(value).signum() == 0) {
            sendSimpleCommand(R.string.can_not_input_0);
        } else {
            BigDecimal inputQty = new BigDecimal(value);
            // Because compareTo ignores scale, with maxNum 5 the input "5.0" compares equal and
            // passes, while "5.01" is rejected.
            if (inputQty.compareTo(maxNum) > 0) {
                // 输入的退货数量有误
                sendSimpleCommand(R.string.return_num_error);
            } else {
                result = true;
            }
        }
        return result;
    }

    // 物理键盘
    @Subscribe
    public void onDFKey(InputEvent event) {
        // Only events of type 4 with non-null data are handled; the data string is either a
        // control key name or a digit key.
        if (event != null && event.getType() == 4) {
            String data = event.getData();
            if (data != null) {
                DebugLog.logDebug("XXXXX onDFKey.data = " + data);
                DebugLog.logDebug("XXXXX onDFKey.keywordBuf.length = " + keywordBuf.length());
                if (data.equals("DEL")) { // 删除键“<-”，清除最后一个字符
                    deleteLastChar();
                    // Editing with DEL or ALL_DEL cancels the pending clear, so the next digit
                    // appends instead of wiping the field.
                    clearOnNextInput = false;
                } else if (data.equals("ALL_DEL")) { // 删除所有已输入字符
                    clearInput();
                    clearOnNextInput = false;
                } else if (data.equals("EXCHANGE") || data.equals("CAPS")) { // 中英文输入切换键、大小写输入切换键
                    // 未作改动
                } else if (data.equals("OK")) { // 回车，确认
                    // OK takes the same validation and return path as the left button.
                    confirmInput();
                } else if (keywordBuf.length() < 6) {
                    if (DecimalUtil.isDigitKey(data)) {
                        // The first digit after opening clears the field, so typing 3 over a
                        // prefilled 10 gives 3, not 103.
                        if (clearOnNextInput) {
                            clearInput();
                            clearOnNextInput = false;
                        }
                        appendInput(data);
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back returns the same RESULT_CANCELED as the right button; super.onKeyDown still
            // runs afterwards.
            case KeyEvent.KEYCODE_BACK:
                DebugLog.logDebug("DDDDDD BBBB");
                setResult(Activity.RESULT_CANCELED);
                exitActivity(0);
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registration in onResume, so onDFKey receives key events only while this
        // popup is in the foreground.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    // Invoked when Activity is being put into background
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the number keyboard state
        getFragmentManager().putFragment(outState, "numberKeyboardFragment", numberKeyboard);

    }

}
