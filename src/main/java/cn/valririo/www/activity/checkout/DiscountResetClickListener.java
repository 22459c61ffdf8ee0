/*
 * Resets the whole-order discount on ActivityPayMemthor to 100, in both the input text and
 * cart.entireDiscount. It also empties the shared inputBuffer and calls refreshDiscount so the
 * totals follow.
 */
package cn.valririo.www.activity.checkout;

import android.view.View;

import cn.valririo.www.net2.DecimalUtil;

class DiscountResetClickListener implements View.OnClickListener {

    final ActivityPayMemthor payActivity;

    DiscountResetClickListener(ActivityPayMemthor payActivity) {
        this.payActivity = payActivity;
    }

    @Override
    public void onClick(View v) {
        if (payActivity.inputBuffer.length() > 0) {
            payActivity.inputBuffer.delete(0, payActivity.inputBuffer.length());
        }

        payActivity.inputDstText.setText("100");
        payActivity.cart.entireDiscount = DecimalUtil.HUNDRED;
        payActivity.refreshDiscount();
    }
}
