/*
 * Refund button: ignored while the activity is loading; otherwise it asks the presenter to delete
 * the selected customer pass product, identified by customer uid and pass uid.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

import cn.valririo.www.R;

class RefundClickListener implements View.OnClickListener {
    final ActivityRefundPassProduct activity;

    RefundClickListener(ActivityRefundPassProduct activityRefundPassProduct) {
        this.activity = activityRefundPassProduct;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.loading) {
            if (this.activity.adapter.getSelectedCustomerPassProduct() != null) {
                this.activity.presenter.deletePassProduct(this.activity.sdkCustomer.getUid(), this.activity.adapter.getSelectedCustomerPassProduct().getUid().longValue());
                return;
            }
            // Reached only when nothing is selected; the user is prompted to pick a pass product
            // first.
            this.activity.sendSimpleCommand(R.string.select_refund_pass_product_first);
        }
    }
}
