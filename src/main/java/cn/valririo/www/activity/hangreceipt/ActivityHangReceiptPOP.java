/*
 * Pop-up for entering or editing a mark number; it is prefilled from the markNO extra and returns
 * the accepted text under the same extra. A number keyboard and a character keyboard share one
 * container, and EXCHANGE switches which one is shown. Keys reach onDFKey over the Otto bus only
 * between onResume and onPause. The confirm button validates the trimmed text of msgView. The
 * caller tells the outcome by result code: 0 with data on confirm, RESULT_FIRST_USER from the
 * right button, and 2 from close or back.
 */
package cn.valririo.www.activity.hangreceipt;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import cn.valririo.www.R;
import cn.valririo.www.activity.keyboard.CharKeyboardFragment;
import cn.valririo.www.activity.keyboard.NumKeyboardFragment;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

public class ActivityHangReceiptPOP extends BaseActivity implements View.OnClickListener {

    TextView msgView;
    private TextView titleView;
    private String markNo;
    private Button leftButton;
    private LinearLayout keyboardLayout;
    private Button rightButton;
    private NumKeyboardFragment numberKeyboardFragment;
    private CharKeyboardFragment charKeyboardFragment;
    private ImageView closeImage;
    /**
     * Defaults to 1010 when the intent has no "request" extra; 1010 picks the item_hang title and
     * any other value picks item_hang_get.
     */
    private int requestCode = 1010;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // show the activity view
        setContentView(R.layout.activity_hang_receipt_markno);

        Intent intent = getIntent();
        markNo = intent.getStringExtra("markNO");
        // Null and "0" both become empty, so the field starts blank.
        if (markNo == null || markNo.equals("0")) {
            markNo = "";
        }
        keywordBuffer.append(markNo);

        requestCode = intent.getIntExtra("request", 1010);

        // Both fragments and the keyboard that was showing are restored from the keys written in
        // onSaveInstanceState; a fragment that is not found is replaced by a new one.
        if (savedInstanceState != null) {
            numberKeyboardFragment = (NumKeyboardFragment) getFragmentManager().getFragment(
                    savedInstanceState, "numberKeyboardFragment");
            if (numberKeyboardFragment == null) {
                numberKeyboardFragment = new NumKeyboardFragment();
            }
            charKeyboardFragment = (CharKeyboardFragment) getFragmentManager().getFragment(
                    savedInstanceState, "charkeyboardFragment");
            if (charKeyboardFragment == null) {
                charKeyboardFragment = new CharKeyboardFragment();
            }

            isCharKeyboard = savedInstanceState.getBoolean("is2Char", false);
        } else {
            numberKeyboardFragment = new NumKeyboardFragment();
            charKeyboardFragment = new CharKeyboardFragment();
        }
    }

    /**
     * Records which keyboard is showing; it is saved as "is2Char" so a recreated screen reopens on
     * the same keyboard.
     */
    private boolean isCharKeyboard = false;

    /**
     * Flips the flag first, then hides the other keyboard and shows the one the flag now names,
     * all in one committed transaction.
     */
    public void toggleKeyboard() {
        isCharKeyboard = !isCharKeyboard;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (isCharKeyboard) {
            DebugLog.logDebug("ppppp");
            fragmentTransaction.hide(numberKeyboardFragment);
            fragmentTransaction.show(charKeyboardFragment);
            fragmentTransaction.commit();
        } else {
            DebugLog.logDebug("qqqqq");
            fragmentTransaction.hide(charKeyboardFragment);
            fragmentTransaction.show(numberKeyboardFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Rejects blank text, "0", and any text of up to three characters that parses to a whole
     * number from 1 to 999, such as "7", "123" or "007". "1234" passes by length alone. "00" and
     * "-5" pass because they parse outside the range. Short text that is not an integer, such as
     * "A1", passes through the catch.
     */
    final boolean isValidMarkNo(String inputStr) {
        boolean isValid = false;
        if (inputStr.equals("")) {
            sendSimpleCommand(R.string.input_null);
        } else if (inputStr.equals("0")) {
            sendSimpleCommand(R.string.can_not_input_0);
        } else {
            if (inputStr.length() <= 3) {
                try {
                    int markNo = Integer.parseInt(inputStr);
                    if (markNo > 0 && markNo < 1000) {
                        sendSimpleCommand(R.string.not_input_bys);
                        return isValid;
                    }
                } catch (Exception e) {
                    return true;
                }
            }

            isValid = true;
        }

        return isValid;
    }

    @Override
    protected void initData() {
        titleView = (TextView) findViewById(R.id.title);
        closeImage = (ImageView) findViewById(R.id.close);
        msgView = (TextView) findViewById(R.id.msg_tv);
        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
        keyboardLayout = (LinearLayout) findViewById(R.id.keyboard_ll);
        DebugLog.logDebug("QQQQQQQQQQQ findViews");
    }

    @Override
    // 处理页面展示后的其他初始化操作，比如添加监听器
    protected void bindViews() {
        // functionMode 4 overrides the title chosen from the request code.
        if (GlobalState.functionMode == 4) {
            titleView.setText(getString(R.string.hys_buy));
        } else {
            if (requestCode == 1010) {
                titleView.setText(getString(R.string.item_hang));
            } else {//取单
                titleView.setText(getString(R.string.item_hang_get));
            }
        }

        titleView.getPaint().setFakeBoldText(true);

        closeImage.setOnClickListener(this);

        if (!markNo.equals("0")) {
            msgView.setText(markNo);
        }

        msgView.setOnEditorActionListener(new MarkNoEditorActionListener(this));
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        DebugLog.logDebug("QQQQQQQQQQQ setViews");
        // Both keyboards go into the same container with the char one hidden; which one is shown
        // is then decided by toggleKeyboard.
        FragmentTransaction keyboardTransaction = getFragmentManager().beginTransaction();
        if (!numberKeyboardFragment.isAdded()) {
            keyboardTransaction.add(R.id.keyboard_ll, numberKeyboardFragment);
        }
        if (!charKeyboardFragment.isAdded()) {
            keyboardTransaction.add(R.id.keyboard_ll, charKeyboardFragment);
        }
        keyboardTransaction.hide(charKeyboardFragment).commit();
        // A restored char keyboard has its flag reset to false and is then toggled, so the flip
        // lands back on true and shows the char keyboard after the hide that was just committed.
        if (isCharKeyboard) {
            isCharKeyboard = false;
            toggleKeyboard();
        }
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:

                String inputStr = msgView.getText().toString().trim();
                DebugLog.logDebug("QQQQQ inputStr = " + inputStr);

                // Only valid text is returned; on failure isValidMarkNo has already sent its
                // message and the pop-up stays open.
                if (isValidMarkNo(inputStr)) {
                    Intent intent = new Intent();
                    intent.putExtra("markNO", inputStr);

                    // Confirm uses code 0, the same value as RESULT_CANCELED, with the markNO
                    // extra attached.
                    setResult(0, intent);
                    exitActivity(0);
                }

                break;

            case R.id.btn_right:
                setResult(RESULT_FIRST_USER);
                exitActivity(0);
                break;

            case R.id.close://关闭弹窗
                setResult(2);
                exitActivity(0);
                break;
        }
    }

    @Subscribe
    public void onDFKey(InputEvent event) {
        if (loading || !visible || isFinishing()) {
            return;
        }

        if (event != null && event.getType() == 4) {
            String eventData = event.getData();
            if (eventData != null) {
                if (eventData.equals("DEL")) {
                    deleteLastChar();
                } else if (eventData.equals("ALL_DEL")) {
                    clearInput();
                } else if (eventData.equals("EXCHANGE")) {
                    toggleKeyboard();
                } else if (eventData.equals("OK")) {
                    // OK clicks the confirm button, so keyboard entry goes through the same
                    // validation.
                    leftButton.performClick();
                } else if (eventData.equals("CAPS")) {
                    // do nothing
                } else {
                    // This path has no length limit and no digit check: any other key text is
                    // appended as it is, and a prefilled mark number is extended rather than
                    // replaced.
                    appendInput(eventData);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DebugLog.logDebug("DDDDDD BBBB");
                // Back returns 2, like the close icon, then still passes the key on to the
                // superclass.
                setResult(2);
                exitActivity(0);
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private StringBuffer keywordBuffer = new StringBuffer(10);

    public void appendInput(String inputStr) {
        keywordBuffer.append(inputStr);
        if (keywordBuffer.length() > 0) {
            msgView.setText(keywordBuffer.toString());
        }
    }

    public void deleteLastChar() {
        // An empty buffer is a no-op; deleting the last character leaves the view blank.
        if (keywordBuffer.length() > 0) {
            keywordBuffer.deleteCharAt(keywordBuffer.length() - 1);
            if (keywordBuffer.length() > 0) {
                msgView.setText(keywordBuffer.toString());
            } else {
                msgView.setText("");
            }
        }
    }

    public void clearInput() {
        if (keywordBuffer.length() > 0) {
            keywordBuffer.delete(0, keywordBuffer.length());
            msgView.setText("");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        // These keys must match the ones initContent reads, including the lower-case k in
        // charkeyboardFragment.
        saveInstanceState.putBoolean("is2Char", isCharKeyboard);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.putFragment(saveInstanceState, "numberKeyboardFragment", numberKeyboardFragment);
        fragmentManager.putFragment(saveInstanceState, "charkeyboardFragment", charKeyboardFragment);
    }
}
