/*
 * A long press empties ActivityPayMemthor's shared inputBuffer and calls refreshChange. Returning
 * true consumes the event, so no ordinary click follows.
 */
package cn.valririo.www.activity.checkout;

import android.view.View;

class InputClearLongClickListener implements View.OnLongClickListener {

    final ActivityPayMemthor payActivity;

    InputClearLongClickListener(ActivityPayMemthor payActivity) {
        this.payActivity = payActivity;
    }

    @Override
    public boolean onLongClick(View v) {
        payActivity.inputBuffer.delete(0, payActivity.inputBuffer.length());
        payActivity.refreshChange();
        return true;
    }
}
