/*
 * Dialog callback for the refund screen where both buttons simply exit the activity, without
 * setting a result code here.
 */
package cn.valririo.www.activity.customer;

import cn.valririo.www.base.DialogCallback;

class RefundPassProductCallback extends DialogCallback {
    final ActivityRefundPassProduct activity;

    RefundPassProductCallback(ActivityRefundPassProduct activityRefundPassProduct) {
        this.activity = activityRefundPassProduct;
    }

    @Override
    protected void onRightButtonClick() {
        this.activity.exitActivity(0);
    }

    @Override
    protected void onLeftButtonClick() {
        this.activity.exitActivity(0);
    }
}
