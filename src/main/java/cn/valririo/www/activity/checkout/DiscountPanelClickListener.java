/*
 * Switches ActivityPayMemthor from the coupon panel to the discount panel. It swaps the tab
 * highlights and visibility, sets inputType to 114 and reloads inputBuffer with the current
 * discount text, so keypad input goes on editing that value. Nothing happens when the coupon panel
 * is already hidden.
 */
package cn.valririo.www.activity.checkout;

import android.graphics.Color;
import android.view.View;

class DiscountPanelClickListener implements View.OnClickListener {

    final ActivityPayMemthor payActivity;

    DiscountPanelClickListener(ActivityPayMemthor payActivity) {
        this.payActivity = payActivity;
    }

    @Override
    public void onClick(View v) {
        if (payActivity.couponLayout.getVisibility() == View.VISIBLE) {
            payActivity.dstText.setBackgroundColor(Color.WHITE);
            payActivity.couponText.setBackgroundColor(Color.TRANSPARENT);
            payActivity.dstLayout.setVisibility(View.VISIBLE);
            payActivity.couponLayout.setVisibility(View.GONE);

            payActivity.inputType = 114;
            payActivity.inputBuffer.delete(0, payActivity.inputBuffer.length());
            payActivity.inputBuffer.append(payActivity.inputDstText.getText().toString());
        }
    }
}
