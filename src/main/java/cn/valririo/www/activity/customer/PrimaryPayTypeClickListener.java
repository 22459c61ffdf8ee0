/*
 * Makes the recharge amount field the target of the shared on-screen number keyboard and moves the
 * red highlight to it from the gift amount field, the reverse of what
 * SecondaryPayTypeClickListener does.
 */
package cn.valririo.www.activity.customer;

import android.graphics.Color;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.config.GlobalState;

class PrimaryPayTypeClickListener implements View.OnClickListener {
    final ActivityCustomerRecharge rechargeActivity;

    PrimaryPayTypeClickListener(ActivityCustomerRecharge activityCustomerRecharge) {
        rechargeActivity = activityCustomerRecharge;
    }

    @Override
    public void onClick(View view) {
        // Acts only when the keyboard is not already writing to the amount field, so a repeat tap
        // keeps the digits already typed.
        if (rechargeActivity.rechargeMoneyTv != rechargeActivity.numberKeyboard.getInputTv()) {
            rechargeActivity.numberKeyboard.setInputTarget(rechargeActivity.rechargeMoneyTv);

            // The activity has one inputBuffer for whichever field is the target, so it is cleared
            // here to stop digits typed for the gift amount from carrying over.
            if (rechargeActivity.inputBuffer.length() > 0) {
                rechargeActivity.inputBuffer.delete(0, rechargeActivity.inputBuffer.length());
            }
            rechargeActivity.giftMoneyTv.setBackgroundResource(0);
            Integer f = GlobalState.syncUserOption.getCustomerRechargeToHeadquarter();
            // A null or 0 option leaves the gift field black, and any other value turns it grey.
            if (f == null || f == 0) {
                rechargeActivity.giftMoneyTv.setTextColor(Color.BLACK);
            } else {
                rechargeActivity.giftMoneyTv.setTextColor(rechargeActivity.getResources().getColor(R.color.word_gray));
            }
            rechargeActivity.rechargeMoneyTv.setTextColor(Color.WHITE);
            rechargeActivity.rechargeMoneyTv.setBackgroundResource(R.drawable.pay_right_red_rectangle);
        }
    }
}
