/*
 * Close button of the refund screen, behaving like cancel: RESULT_CANCELED (0) is set and the
 * activity exits.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

class RefundCloseListener implements View.OnClickListener {
    final ActivityRefundPassProduct activity;

    RefundCloseListener(ActivityRefundPassProduct activityRefundPassProduct) {
        this.activity = activityRefundPassProduct;
    }

    @Override
    public void onClick(View view) {
        this.activity.setResult(0);
        this.activity.exitActivity(0);
    }
}
