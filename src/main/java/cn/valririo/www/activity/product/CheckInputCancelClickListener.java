/*
 * Cancel handler for the stock check input screen: it sets result code 126 and closes the screen
 * through exitActivity without returning any product.
 */
package cn.valririo.www.activity.product;

import android.view.View;

class CheckInputCancelClickListener implements View.OnClickListener {
    final ActivityProductCheckInput checkInput;

    CheckInputCancelClickListener(ActivityProductCheckInput input) {
        checkInput = input;
    }

    @Override
    public void onClick(View v) {
        checkInput.setResult(126);
        checkInput.exitActivity(0);
    }
}
