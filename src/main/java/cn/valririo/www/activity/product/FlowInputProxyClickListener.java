/*
 * Forwards clicks from this view to the flow input screen's unit spinner, opening its choices as
 * if the spinner itself were tapped.
 */
package cn.valririo.www.activity.product;

import android.view.View;

class FlowInputProxyClickListener implements View.OnClickListener {
    final ActivityProductFlowInput flowInput;

    FlowInputProxyClickListener(ActivityProductFlowInput input) {
        flowInput = input;
    }

    @Override
    public void onClick(View arg0) {
        flowInput.unitSpinner.performClick();
    }
}
