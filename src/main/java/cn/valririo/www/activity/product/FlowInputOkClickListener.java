/*
 * Confirms the flow input screen: it returns result code 1949 with the screen's position in the
 * "position" extra, then exits.
 */
package cn.valririo.www.activity.product;

import android.content.Intent;
import android.view.View;

class FlowInputOkClickListener implements View.OnClickListener {
    final ActivityProductFlowInput flowInput;

    FlowInputOkClickListener(ActivityProductFlowInput input) {
        flowInput = input;
    }

    @Override
    public void onClick(View arg0) {
        flowInput.setResult(1949);
        Intent data = new Intent();
        data.putExtra("position", flowInput.position);
        // This call replaces the earlier bare result and attaches the intent that carries the
        // position.
        flowInput.setResult(1949, data);
        flowInput.exitActivity(0);
    }
}
