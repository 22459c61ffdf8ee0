/*
 * Builds a code in an input field from key events while an online payment waits. Keys arrive on
 * the Otto bus as InputEvents of type 4 and are collected in inputBuffer, which is copied into
 * inputEt after every change, where BarcodeTextWatcher reacts to each text change. A numeric and a
 * character keyboard fragment share one container, with only one shown at a time and is2Char
 * recording which. Both fragments and the flag are saved in onSaveInstanceState and picked up in
 * initContent, so recreation does not add the fragments twice. Bus registration is active only
 * between onResume and onPause.
 */
package cn.valririo.www.activity.checkout;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;

import cn.valririo.www.R;
import cn.valririo.www.activity.keyboard.CharKeyboardFragment;
import cn.valririo.www.activity.keyboard.NumKeyboardFragment;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

public class ActivityWaitOnlinePayScanner extends cn.valririo.www.base.BaseActivity {
    EditText inputEt;
    private Button confirmBtn;

    /**
     * Holds the keyed input; every change goes through this buffer and then rewrites inputEt. The
     * 10 is only the initial capacity, and the buffer grows as needed.
     */
    StringBuffer inputBuffer = new StringBuffer(10);

    private LinearLayout keyboardLayout;
    private NumKeyboardFragment numberKeyboardFragment;
    private CharKeyboardFragment charKeyboardFragment;

    /**
     * True while the character keyboard is shown; saved under "is2Char".
     */
    private boolean is2Char = false;
    /**
     * Set when either fragment is found in saved state; it tells bindViews that the fragments are
     * already in the container and must not be added again.
     */
    private boolean restored = false;

    @Override
    protected void markBusy() {
    }

    @Override
    protected void markIdle() {
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wait_online);
        if (savedInstanceState != null) {
            // getFragment looks up the saved reference; when none was saved, a fresh instance is
            // created instead.
            numberKeyboardFragment = (NumKeyboardFragment) getFragmentManager().getFragment(savedInstanceState, "numberKeyboardFragment");
            if (numberKeyboardFragment == null) {
                numberKeyboardFragment = new NumKeyboardFragment();
            } else {
                restored = true;
            }

            charKeyboardFragment = (CharKeyboardFragment) getFragmentManager().getFragment(savedInstanceState, "charkeyboardFragment");
            if (charKeyboardFragment == null) {
                charKeyboardFragment = new CharKeyboardFragment();
            } else {
                restored = true;
            }

            is2Char = savedInstanceState.getBoolean("is2Char", false);
        } else {
            numberKeyboardFragment = new NumKeyboardFragment();
            charKeyboardFragment = new CharKeyboardFragment();
        }
    }

    public void toggleCharKeyboard() {
        // The flag is flipped first, and the branch then shows the keyboard it now names; for
        // example, false becomes true, which hides the numeric keyboard and shows the character
        // keyboard.
        is2Char = !is2Char;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        //单独切换
        if (is2Char) {
            DebugLog.logDebug("ppppp");
            transaction.hide(numberKeyboardFragment);
            transaction.show(charKeyboardFragment);

            transaction.commit();
        } else {
            DebugLog.logDebug("qqqqq");
            transaction.hide(charKeyboardFragment);
            transaction.show(numberKeyboardFragment);

            transaction.commit();
        }
    }

    /**
     * 删掉最后一位
     */

    public void deleteLastChar() {
        // Deleting from an empty buffer does nothing. When the last character is removed, the
        // field is emptied and the cursor is not repositioned.
        if (inputBuffer.length() > 0) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            if (inputBuffer.length() > 0) {
                // Moves the cursor to the end so it stays after the newest character.
                inputEt.setText(inputBuffer.toString());
                inputEt.setSelection(inputEt.length());

            } else {
                inputEt.setText("");
            }

        }
    }

    /**
     * 清空所有
     */
    public void clearInput() {
        // The field is cleared even when the buffer was already empty.
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }

        inputEt.setText("");
    }

    @Override
    protected void initData() {
        inputEt = (EditText) findViewById(R.id.input_et);
        confirmBtn = (Button) findViewById(R.id.comfirm_btn);
        keyboardLayout = (LinearLayout) findViewById(R.id.keyboard_ll);
        DebugLog.logDebug("findViews");

    }

    @Override
    protected void bindViews() {
        inputEt.setText("");
        inputEt.addTextChangedListener(new BarcodeTextWatcher(this));
        inputEt.requestFocus();
        confirmBtn.setOnClickListener(new ScannerCancelClickListener(this));

        // Screen heights strictly between 600 and 1000 keep the layout's keyboard height; all
        // other heights get a fixed 250.
        if (GlobalState.screenHeight > 600 && GlobalState.screenHeight < 1000) {

        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyboardLayout.getLayoutParams();
            // LayoutParams.height is in pixels, so this is 250 px regardless of screen density.
            params.height = 250;
            keyboardLayout.setLayoutParams(params);
        }


        if (numberKeyboardFragment != null && charKeyboardFragment != null) {

            // On a fresh start both fragments are added to the same container with the character
            // keyboard hidden, so the numeric keyboard shows first.
            if (!restored) {
                getFragmentManager().beginTransaction()
                        .add(R.id.keyboard_ll, numberKeyboardFragment)
                        .add(R.id.keyboard_ll, charKeyboardFragment)
                        .hide(charKeyboardFragment)
                        .commit();
            }

            // The flag is reset because toggleCharKeyboard flips it back to true while showing the
            // character keyboard again.
            if (is2Char) {
                is2Char = false;
                toggleCharKeyboard();
            }

        }

        DebugLog.logDebug("setViews");
    }

    @Override
    protected void recycle() {

    }


    public void appendInput(String action) {
        inputBuffer.append(action);
        // False only when an empty string is appended to an empty buffer.
        if (inputBuffer.length() > 0) {
            inputEt.setText(inputBuffer.toString());
            inputEt.setSelection(inputEt.length());
        }
    }


    @Subscribe
    public void onDFKey(InputEvent inputEvent) {
        // Only type 4 events carry keys; the data is either a command word checked below or
        // literal text to append.
        if (inputEvent != null && inputEvent.getType() == 4) {
            String inputNumber = inputEvent.getData();
            if (inputNumber != null) {
                if (inputNumber.equals("DEL")) {//删除
                    deleteLastChar();
                } else if (inputNumber.equals("ALL_DEL")) {//全部清空
                    clearInput();
                } else if (inputNumber.equals("EXCHANGE")) {//切换1，2键盘
                    toggleCharKeyboard();
                } else if (inputNumber.equals("OK")) {
                    // OK becomes a newline in the text, and BarcodeTextWatcher sees it as a change
                    // like any other character.
                    appendInput("\n");
                } else if (inputNumber.equals("CAPS")){
                    //不处理大写
                } else { //输入
                    appendInput(inputNumber);

                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: { //后退
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered on pause so that key events are not delivered while the screen is in the
        // background; onResume registers again.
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

        outState.putBoolean("is2Char", is2Char);
        // Stored so that initContent can retrieve the same fragment instances after the activity
        // is recreated.
        getFragmentManager().putFragment(outState, "numberKeyboardFragment", numberKeyboardFragment);
        getFragmentManager().putFragment(outState, "charkeyboardFragment", charKeyboardFragment);
    }

}
