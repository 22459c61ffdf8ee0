/*
 * Numeric keypad fragment for entering amounts: key listeners call appendNumber and appendText,
 * which edit a buffer mirrored into a TextView the host supplies. The host wires it up through the
 * setters before the view exists, since type and the confirm listener are read only when the view
 * is inflated. setDisplay must come before any key press, because the append methods and both
 * listeners write to display. Each edit is checked by the optional validator and rolled back if
 * rejected, while the confirm button's click goes straight to the host's listener.
 */
package cn.valririo.www.activity.keyboard;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.config.GlobalState;

/**
 * 为商家录入方便用的数字键盘
 */
public class CashKeyboardFragment extends Fragment {
    private View.OnClickListener confirmListener;
    private InputValidator validator;
    private BaseActivity host;
    /**
     * Target text view, written by the append methods and by both listeners; set only through
     * setDisplay.
     */
    TextView display;
    /**
     * Shared working copy of the amount; the listeners read this field on every event, so a buffer
     * swapped in by setDisplay takes effect at once.
     */
    StringBuffer inputBuffer;
    /**
     * True until the first append after construction or setDisplay; that key replaces any
     * prefilled text instead of adding to it.
     */
    private boolean firstInput;

    private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0;
    private Button btn50, btn100, btn200, btn300;
    // 点号
    private Button btn_dot;
    // 双0
    private Button btn00;
    // 清除按钮
    private ImageView btn_del;
    // 确定按钮
    private Button btn_ok;

    /**
     * Picks the confirm label: 0 for btn_ok, 1 for btn_step_finish, 2 for btn_return; any other
     * value leaves the layout's own text.
     */
    private int type = 0;

    public CashKeyboardFragment() {
        this.inputBuffer = new StringBuffer(12);
        this.firstInput = true;
    }

    private void initViews(View rootView) {
        btn1 = (Button) rootView.findViewById(R.id.btn1);
        btn2 = (Button) rootView.findViewById(R.id.btn2);
        btn3 = (Button) rootView.findViewById(R.id.btn3);
        btn4 = (Button) rootView.findViewById(R.id.btn4);
        btn5 = (Button) rootView.findViewById(R.id.btn5);
        btn6 = (Button) rootView.findViewById(R.id.btn6);
        btn7 = (Button) rootView.findViewById(R.id.btn7);
        btn8 = (Button) rootView.findViewById(R.id.btn8);
        btn9 = (Button) rootView.findViewById(R.id.btn9);
        btn0 = (Button) rootView.findViewById(R.id.btn0);
        btn00 = (Button) rootView.findViewById(R.id.btn00);
        btn50 = (Button) rootView.findViewById(R.id.btn50);
        btn100 = (Button) rootView.findViewById(R.id.btn100);
        btn200 = (Button) rootView.findViewById(R.id.btn200);
        btn300 = (Button) rootView.findViewById(R.id.btn300);
        btn_dot = (Button) rootView.findViewById(R.id.btn_dot);
        btn_del = (ImageView) rootView.findViewById(R.id.btn_del);
        btn_ok = (Button) rootView.findViewById(R.id.btn_ok);


        // Relies on type being set before onCreateView; a later setType does not relabel an
        // existing button.
        if (type == 0) {
            btn_ok.setText(R.string.btn_ok);
        } else if (type == 1) {
            btn_ok.setText(R.string.btn_step_finish);
        } else if (type == 2) {
            btn_ok.setText(R.string.btn_return);
        }

        View.OnClickListener clickListener = new CashKeyClickListener(this);

        btn0.setOnClickListener(clickListener);
        btn1.setOnClickListener(clickListener);
        btn2.setOnClickListener(clickListener);
        btn3.setOnClickListener(clickListener);
        btn4.setOnClickListener(clickListener);
        btn5.setOnClickListener(clickListener);
        btn6.setOnClickListener(clickListener);
        btn7.setOnClickListener(clickListener);
        btn8.setOnClickListener(clickListener);
        btn9.setOnClickListener(clickListener);
        btn50.setOnClickListener(clickListener);
        btn100.setOnClickListener(clickListener);
        btn200.setOnClickListener(clickListener);
        btn300.setOnClickListener(clickListener);
        btn_del.setOnClickListener(clickListener);
        btn00.setOnClickListener(clickListener);
        btn_dot.setOnClickListener(clickListener);

        // Long-press clears everything, while a plain click on the same key deletes one character.
        btn_del.setOnLongClickListener(new CashClearListener(this));

        btn_dot.setOnClickListener(clickListener);
        // Reads confirmListener as it is now; a listener set after the view is created is not
        // attached.
        btn_ok.setOnClickListener(confirmListener);
    }

    /**
     * Digits append and amounts of 50 or more replace. Example: after setDisplay the buffer holds
     * "12.5"; pressing 3 first clears it because firstInput is set, giving "3".
     */
    final void appendNumber(int number) {
        // 记住原先的值，好在后继检查不合格时恢复
        String old = inputBuffer.toString();

        if (firstInput) {
            firstInput = false;
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }
        }

        // 只有一个0时不再追加0
        if (number == 0) {
            // Keeps a lone "0" from becoming "00"; "10" plus 0 still gives "100".
            if (inputBuffer.length() != 1 || inputBuffer.charAt(0) != '0') {
                inputBuffer.append(0);
            }
        }
        // 如果输入了整数快捷键，则清空之前输入的数字
        else if (number >= 50){
            // Shortcut amounts replace what was typed: "12" plus 100 gives "100".
            inputBuffer.delete(0, inputBuffer.length());
            inputBuffer.append(number);
        }
        else {
            inputBuffer.append(number);
        }

        // 如果设置了验证器且检查不合法，则恢复原值
        if (validator != null && !validator.validate(inputBuffer.toString())) {
            // Rejected: the buffer is restored and the display keeps its old text, but firstInput
            // stays false, so the next key appends to the restored value.
            inputBuffer.delete(0, inputBuffer.length());
            inputBuffer.append(old);
        } else {
            display.setText(inputBuffer.toString());
        }
    }

    final void appendText(String text) {
        String old = inputBuffer.toString();

        if (firstInput) {
            firstInput = false;
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }
        }

        // "00" is added only to a nonempty buffer that is not exactly "0": "5" becomes "500",
        // while "" and "0" stay as they are.
        if (text.equals("00")) {
            if (inputBuffer.length() != 1 || inputBuffer.charAt(0) != '0') {
                if (inputBuffer.length() > 0) {
                    inputBuffer.append("00");
                }
            }
        }
        else if (text.equals(".")) {
            // 只允许有一个小数点
            if ( -1 == inputBuffer.indexOf(".") ) {
                // An empty buffer gives "."; "12" gives "12."; "1.2" is left unchanged. Any text
                // other than "00" or "." changes nothing beyond the firstInput reset.
                inputBuffer.append(".");
            }
        }

        // 如果设置了验证器则要检查
        if (validator != null && !validator.validate(inputBuffer.toString())) {
            inputBuffer.delete(0, inputBuffer.length());
            inputBuffer.append(old);
        } else {
            display.setText(inputBuffer.toString());
        }
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Copies the view's current text into a fresh buffer and rearms firstInput, so the shown value
     * stays until the first key replaces it; backspace instead edits it in place.
     */
    public void setDisplay(TextView display) {
        this.display = display;
        inputBuffer = new StringBuffer(12);
        // 将输入框的值放入缓冲区
        inputBuffer.append(display.getText().toString());
        // 接着输入
        firstInput = true;
    }

    public void setHost(BaseActivity host) {
        this.host = host;
    }

    public void setValidator(InputValidator validator) {
        this.validator = validator;
    }

    /**
     * Read only in initViews, so call before the fragment's view is created.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, with its buffer, display, validator and listener, across activity
        // recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;

        // Heights of 600 or less get the compact layout; both layouts must contain every id
        // initViews looks up.
        if (GlobalState.screenHeight <= 600) {
            rootView = inflater.inflate(R.layout.fragment_cash_keyboard_600, container, false);
        }
        else {
            rootView = inflater.inflate(R.layout.fragment_cash_keyboard, container, false);
        }
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
