/*
 * Routes each cash keypad click to the owning fragment by view id: digit and amount keys go
 * through appendNumber, the double-zero and dot keys through appendText, and delete edits the
 * fragment's buffer directly. Ids with no case are ignored.
 */
package cn.valririo.www.activity.keyboard;

import android.view.View;

import cn.valririo.www.R;

class CashKeyClickListener implements View.OnClickListener {
    final CashKeyboardFragment fragment;

    CashKeyClickListener(CashKeyboardFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn1:
                fragment.appendNumber(1); break;
            case R.id.btn2:
                fragment.appendNumber(2); break;
            case R.id.btn3:
                fragment.appendNumber(3); break;
            case R.id.btn4:
                fragment.appendNumber(4); break;
            case R.id.btn5:
                fragment.appendNumber(5); break;
            case R.id.btn6:
                fragment.appendNumber(6); break;
            case R.id.btn7:
                fragment.appendNumber(7); break;
            case R.id.btn8:
                fragment.appendNumber(8); break;
            case R.id.btn9:
                fragment.appendNumber(9); break;
            case R.id.btn0:
                fragment.appendNumber(0); break;
            // Sent as text rather than as two zeros, so appendText's rule applies: "00" is added
            // only after a nonempty start other than "0".
            case R.id.btn00:
                fragment.appendText("00"); break;
            // Values of 50 and above make appendNumber replace the whole buffer, so "12" becomes
            // "100" after btn100.
            case R.id.btn50:
                fragment.appendNumber(50); break;
            case R.id.btn100:
                fragment.appendNumber(100); break;
            case R.id.btn200:
                fragment.appendNumber(200); break;
            case R.id.btn300:
                fragment.appendNumber(300); break;
            case R.id.btn_dot:
                fragment.appendText("."); break;
            // Backspace drops the last character, e.g. "12.5" to "12.", without consulting the
            // validator or resetting the first-input flag; on an empty buffer it does nothing.
            case R.id.btn_del:
                int length = fragment.inputBuffer.length();
                if (length > 0) {
                    fragment.inputBuffer.deleteCharAt(length - 1);
                    fragment.display.setText(fragment.inputBuffer.toString());
                }
                break;
        }
    }
}
