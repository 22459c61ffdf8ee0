/*
 * Switches ActivityPayMemthor from the discount panel to the coupon panel, mirroring
 * DiscountPanelClickListener. It swaps the highlights and visibility, sets inputType to 115 and
 * reloads inputBuffer with the coupon code text. When a coupon is already held, it refills that
 * coupon's name, validity range and rule text. Nothing happens if the coupon panel is already
 * visible.
 */
package cn.valririo.www.activity.checkout;

import android.graphics.Color;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;

class InputPanelClickListener implements View.OnClickListener {

    final ActivityPayMemthor payActivity;

    InputPanelClickListener(ActivityPayMemthor payActivity) {
        this.payActivity = payActivity;
    }

    @Override
    public void onClick(View v) {
        if (payActivity.couponLayout.getVisibility() == View.GONE) {
            payActivity.couponText.setBackgroundColor(Color.WHITE);
            payActivity.dstText.setBackgroundColor(Color.TRANSPARENT);
            payActivity.couponLayout.setVisibility(View.VISIBLE);
            payActivity.dstLayout.setVisibility(View.GONE);

            payActivity.inputType = 115;
            payActivity.inputBuffer.delete(0, payActivity.inputBuffer.length());
            payActivity.inputBuffer.append(payActivity.inputCouponText.getText().toString());
            DebugLog.logDebug("KKKKKK inputBuffer = " + payActivity.inputBuffer);

            if (payActivity.sdkPromotionCoupon != null) {
                payActivity.couponNameText.setText(payActivity.sdkPromotionCoupon.getName());
                String dateStart = payActivity.sdkPromotionCoupon.getStartDate();
                // A value containing a space keeps only the text before the first space, so a
                // value of the form "day time" shows just the day part. A value without a space is
                // used as is.
                if (dateStart.contains(" ")) {
                    dateStart = dateStart.split(" ")[0];
                }
                String dateEnd = payActivity.sdkPromotionCoupon.getEndDate();
                if (dateEnd.contains(" ")) {
                    dateEnd = dateEnd.split(" ")[0];
                }
                payActivity.couponDateText.setText(dateStart + payActivity.getString(R.string.to_str) + dateEnd);

                String description = payActivity.sdkPromotionCoupon.getDescription();
                // A missing description shows as an empty rule text rather than failing on
                // setText.
                if (description == null) {
                    description = "";
                }

                payActivity.couponRuleText.setText(description);
            }
        }
    }
}
