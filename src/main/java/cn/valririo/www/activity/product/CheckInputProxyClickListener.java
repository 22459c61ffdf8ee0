/*
 * Forwards a click on this view to the check input screen's unit spinner, which opens the
 * spinner's choice list.
 */
package cn.valririo.www.activity.product;

import android.view.View;

class CheckInputProxyClickListener implements View.OnClickListener {
    final ActivityProductCheckInput checkInput;

    CheckInputProxyClickListener(ActivityProductCheckInput input) {
        checkInput = input;
    }

    @Override
    public void onClick(View v) {
        checkInput.unitSpinner.performClick();
    }
}
