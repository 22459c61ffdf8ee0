/*
 * Long-pressing the clear control empties the check input screen's shared input buffer in place,
 * keeping the same buffer object.
 */
package cn.valririo.www.activity.product;

import android.view.View;

class CheckInputClearLongClickListener implements View.OnLongClickListener {
    final ActivityProductCheckInput checkInput;

    CheckInputClearLongClickListener(ActivityProductCheckInput input) {
        checkInput = input;
    }

    @Override
    public boolean onLongClick(View v) {
        checkInput.inputBuffer.delete(0, checkInput.inputBuffer.length());
        // Returning true consumes the long press, so Android does not also fire an ordinary click.
        return true;
    }
}
