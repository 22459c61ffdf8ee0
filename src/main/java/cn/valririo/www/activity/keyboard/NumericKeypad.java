/*
 * Binds the numeric keypad buttons found in an activity's own layout and forwards each press to a
 * NumInputBuffer callback, turning view ids into inputNumber, inputText, backspace or confirmInput
 * calls. Unlike CashKeyboardFragment it keeps no text and applies no rules itself; all editing is
 * the callback's job. The constructor looks the buttons up at once, so the activity's content view
 * must already contain them, and setCallback must be called before the first press.
 */
package cn.valririo.www.activity.keyboard;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.valririo.www.R;

/**
 * 数字键盘
 */

public class NumericKeypad implements View.OnClickListener {

    private Activity activity;

    // 按钮 0-9
    private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0;
    // 整数快捷键
    private Button btn50, btn100, btn200, btn300;
    // 双0
    private Button btn00;
    private Button btn_dot;

    // 清除按钮
    private ImageView btn_del;
    // 确定按钮
    private Button btn_ok;

    private NumInputBuffer callback;

    /**
     * Runs findViews immediately, so construct this only after the activity has set a layout with
     * every keypad id; a missing id yields null and the listener call throws NullPointerException.
     */
    public NumericKeypad(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        findViews();
    }

    /**
     * The keypad registers itself as the listener of every key, OK included, so the single onClick
     * below handles each press.
     */
    private void findViews() {
        btn1 = (Button) activity.findViewById(R.id.btn1);
        btn2 = (Button) activity.findViewById(R.id.btn2);
        btn3 = (Button) activity.findViewById(R.id.btn3);
        btn4 = (Button) activity.findViewById(R.id.btn4);
        btn5 = (Button) activity.findViewById(R.id.btn5);
        btn6 = (Button) activity.findViewById(R.id.btn6);
        btn7 = (Button) activity.findViewById(R.id.btn7);
        btn8 = (Button) activity.findViewById(R.id.btn8);
        btn9 = (Button) activity.findViewById(R.id.btn9);
        btn0 = (Button) activity.findViewById(R.id.btn0);
        btn00 = (Button) activity.findViewById(R.id.btn00);
        btn50 = (Button) activity.findViewById(R.id.btn50);
        btn100 = (Button) activity.findViewById(R.id.btn100);
        btn200 = (Button) activity.findViewById(R.id.btn200);
        btn300 = (Button) activity.findViewById(R.id.btn300);
        btn_dot = (Button) activity.findViewById(R.id.btn_dot);
        btn_del = (ImageView) activity.findViewById(R.id.btn_del);
        btn_ok = (Button) activity.findViewById(R.id.btn_ok);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btn0.setOnClickListener(this);
        btn00.setOnClickListener(this);
        btn50.setOnClickListener(this);
        btn100.setOnClickListener(this);
        btn200.setOnClickListener(this);
        btn300.setOnClickListener(this);
        btn_dot.setOnClickListener(this);
        btn_del.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    /**
     * Until this is called the callback is null, and any key press throws NullPointerException in
     * onClick.
     */
    public void setCallback(NumInputBuffer callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn1:
                callback.inputNumber(1); break;
            case R.id.btn2:
                callback.inputNumber(2); break;
            case R.id.btn3:
                callback.inputNumber(3); break;
            case R.id.btn4:
                callback.inputNumber(4); break;
            case R.id.btn5:
                callback.inputNumber(5); break;
            case R.id.btn6:
                callback.inputNumber(6); break;
            case R.id.btn7:
                callback.inputNumber(7); break;
            case R.id.btn8:
                callback.inputNumber(8); break;
            case R.id.btn9:
                callback.inputNumber(9); break;
            case R.id.btn0:
                callback.inputNumber(0); break;
            // Double zero goes as text, leaving the callback to decide how "00" combines with what
            // is already entered.
            case R.id.btn00:
                callback.inputText("00"); break;
            // Amount keys pass their value as one number, e.g. 100, not as separate digits.
            case R.id.btn50:
                callback.inputNumber(50); break;
            case R.id.btn100:
                callback.inputNumber(100); break;
            case R.id.btn200:
                callback.inputNumber(200); break;
            case R.id.btn300:
                callback.inputNumber(300); break;
            case R.id.btn_dot:
                callback.inputText("."); break;
            // Backspace and confirm pass no argument; the callback acts on whatever input it
            // already holds.
            case R.id.btn_del:
                callback.backspace(); break;
            case R.id.btn_ok:
                callback.confirmInput(); break;
        }
    }
}
