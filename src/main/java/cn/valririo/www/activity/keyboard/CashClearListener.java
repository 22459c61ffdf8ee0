/*
 * Long-pressing the cash keypad's delete key empties the fragment's shared input buffer and blanks
 * its display, consuming the event so no click follows.
 */
package cn.valririo.www.activity.keyboard;

import android.view.View;

class CashClearListener implements View.OnLongClickListener {
    final CashKeyboardFragment fragment;

    CashClearListener(CashKeyboardFragment f) {
        fragment = f;
    }

    @Override
    public boolean onLongClick(View v) {
        fragment.inputBuffer.delete(0, fragment.inputBuffer.length());
        fragment.display.setText("");
        return true;
    }
}
