/*
 * Lets a second view act as the confirm button by replaying a click on okBtn, so both run the same
 * confirm code.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

class ConsumePassProductClickListener implements View.OnClickListener {
    final ActivityConsumePassProduct consumeActivity;

    ConsumePassProductClickListener(ActivityConsumePassProduct consumeActivity) {
        this.consumeActivity = consumeActivity;
    }

    @Override
    public void onClick(View v) {
        consumeActivity.okBtn.performClick();
    }
}
