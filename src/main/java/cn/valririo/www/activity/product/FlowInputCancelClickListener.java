/*
 * Cancel handler for the flow input screen: sets result code 126 and calls finish directly rather
 * than exitActivity.
 */
package cn.valririo.www.activity.product;

import android.view.View;

class FlowInputCancelClickListener implements View.OnClickListener {
    final ActivityProductFlowInput flowInput;

    FlowInputCancelClickListener(ActivityProductFlowInput input) {
        flowInput = input;
    }

    @Override
    public void onClick(View arg0) {
        flowInput.setResult(126);
        flowInput.finish();
    }
}
