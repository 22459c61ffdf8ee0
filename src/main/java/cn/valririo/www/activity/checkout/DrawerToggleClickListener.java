/*
 * Opens or closes the content drawer of ActivityPayMemthor. Opening points inputType and
 * inputBuffer at whichever panel is visible: 115 with the coupon text, or 114 with the discount
 * text. It also resets the colours of allMoneyText, takeText and markNoText, and fills the
 * discount text with the rate implied by the amount now shown. Closing hides the drawer and clicks
 * takeText, so that field's own listener takes over input.
 */
package cn.valririo.www.activity.checkout;

import android.graphics.Color;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

class DrawerToggleClickListener implements View.OnClickListener {

    final ActivityPayMemthor payActivity;

    DrawerToggleClickListener(ActivityPayMemthor payActivity) {
        this.payActivity = payActivity;
    }

    @Override
    public void onClick(View v) {
        if (payActivity.contentLayout.getVisibility() == View.GONE) {
            payActivity.contentLayout.setVisibility(View.VISIBLE);
            payActivity.handlerImage.setImageResource(R.drawable.drawer_close);

            if (payActivity.couponLayout.getVisibility() == View.VISIBLE) {
                payActivity.inputType = 115;
                payActivity.inputBuffer.delete(0, payActivity.inputBuffer.length());
                payActivity.inputBuffer.append(payActivity.inputCouponText.getText().toString());
            } else {
                payActivity.inputType = 114;
                payActivity.inputBuffer.delete(0, payActivity.inputBuffer.length());
                payActivity.inputBuffer.append(payActivity.inputDstText.getText().toString());
            }

            payActivity.allMoneyText.setTextColor(Color.BLACK);
            payActivity.allMoneyText.setBackgroundResource(0);
            payActivity.takeText.setTextColor(Color.BLACK);
            payActivity.takeText.setBackgroundColor(Color.TRANSPARENT);
            payActivity.markNoText.setTextColor(Color.rgb(180, 108, 109));
            payActivity.markNoText.setBackgroundColor(Color.TRANSPARENT);

            String currentPriceStr = payActivity.allMoneyText.getText().toString();
            BigDecimal currentPrice = BigDecimal.ZERO;

            DebugLog.logDebug("GGGG currentPriceStr = " + currentPriceStr);
            // An empty amount text is read as zero. Any other text must be a valid decimal, since
            // new BigDecimal throws on anything else.
            if (!currentPriceStr.equals("")) {
                currentPrice = new BigDecimal(currentPriceStr);
            }

            // The rate is derived only when something is due and payAmount differs from
            // changePayAuto. For example, 80 shown with allDiscount 100 gives 80*100/100 = 80.000,
            // and 45 with 60 gives 75.000. Otherwise the text falls back to 100.
            if (payActivity.payAmount.compareTo(BigDecimal.ZERO) > 0 && payActivity.payAmount.compareTo(payActivity.changePayAuto) != 0) {
                BigDecimal currentDst = currentPrice.multiply(DecimalUtil.HUNDRED).divide(payActivity.allDiscount, 3, RoundingMode.HALF_UP);

                DebugLog.logDebug("GGGG currentDst = " + currentDst);
                payActivity.inputDstText.setText(DecimalUtil.toStringOrZero(currentDst));
            } else {
                payActivity.inputDstText.setText("100");
            }
        } else if (payActivity.contentLayout.getVisibility() == View.VISIBLE) {
            payActivity.contentLayout.setVisibility(View.GONE);
            payActivity.handlerImage.setImageResource(R.drawable.drawer_open);
            payActivity.takeText.performClick();
        }
    }
}
