/*
 * Clears the coupon entry on ActivityPayMemthor. It empties the shared inputBuffer, blanks the
 * coupon code, name, date and rule texts, and drops the held sdkPromotionCoupon.
 */
package cn.valririo.www.activity.checkout;

import android.view.View;

class CouponClearClickListener implements View.OnClickListener {

    final ActivityPayMemthor payActivity;

    CouponClearClickListener(ActivityPayMemthor payActivity) {
        this.payActivity = payActivity;
    }

    @Override
    public void onClick(View v) {
        // The length check only skips a delete on an already empty buffer.
        if (payActivity.inputBuffer.length() > 0) {
            payActivity.inputBuffer.delete(0, payActivity.inputBuffer.length());
        }

        payActivity.inputCouponText.setText("");
        payActivity.couponNameText.setText("");
        payActivity.couponDateText.setText("");
        payActivity.couponRuleText.setText("");
        payActivity.sdkPromotionCoupon = null;
    }
}
