/*
 * Cancels pass-product consumption by setting result code 0 before exiting, so the caller receives
 * 0 and not a success code.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

class ConsumePassProductCancelListener implements View.OnClickListener {
    final ActivityConsumePassProduct consumeActivity;

    ConsumePassProductCancelListener(ActivityConsumePassProduct consumeActivity) {
        this.consumeActivity = consumeActivity;
    }

    @Override
    public void onClick(View v) {
        consumeActivity.setResult(0);
        consumeActivity.exitActivity(0);
    }
}
