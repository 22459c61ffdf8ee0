/*
 * Makes the gift amount field the target of the shared number keyboard and moves the red highlight
 * to it from the recharge amount field.
 */
package cn.valririo.www.activity.customer;

import android.graphics.Color;
import android.view.View;

import cn.valririo.www.R;

class SecondaryPayTypeClickListener implements View.OnClickListener {
    final ActivityCustomerRecharge rechargeActivity;

    SecondaryPayTypeClickListener(ActivityCustomerRecharge activityCustomerRecharge) {
        rechargeActivity = activityCustomerRecharge;
    }

    @Override
    public void onClick(View v) {
        // A tap while the gift field is already the target does nothing, so any digits entered are
        // kept.
        if (rechargeActivity.giftMoneyTv != rechargeActivity.numberKeyboard.getInputTv()) {
            rechargeActivity.numberKeyboard.setInputTarget(rechargeActivity.giftMoneyTv);

            if (rechargeActivity.inputBuffer.length() > 0) {
                rechargeActivity.inputBuffer.delete(0, rechargeActivity.inputBuffer.length());
            }
            // Unlike the opposite switch, this always resets the amount field to black, with no
            // option check.
            rechargeActivity.rechargeMoneyTv.setTextColor(Color.BLACK);
            rechargeActivity.rechargeMoneyTv.setBackgroundResource(0);
            rechargeActivity.giftMoneyTv.setTextColor(Color.WHITE);
            rechargeActivity.giftMoneyTv.setBackgroundResource(R.drawable.pay_right_red_rectangle);
        }
    }
}
