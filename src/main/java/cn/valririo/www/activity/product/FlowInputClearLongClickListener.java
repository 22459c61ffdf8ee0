/*
 * A long press empties the flow input screen's input buffer in place and returns true, so no click
 * follows.
 */
package cn.valririo.www.activity.product;

import android.view.View;

class FlowInputClearLongClickListener implements View.OnLongClickListener {
    final ActivityProductFlowInput flowInput;

    FlowInputClearLongClickListener(ActivityProductFlowInput input) {
        flowInput = input;
    }

    @Override
    public boolean onLongClick(View v) {
        flowInput.inputBuffer.delete(0, flowInput.inputBuffer.length());
        return true;
    }
}
