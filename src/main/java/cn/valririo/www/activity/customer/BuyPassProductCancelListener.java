/*
 * Click handler that leaves the pass-product purchase screen without a result: it sets
 * RESULT_CANCELED (0) and then exits the activity.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

class BuyPassProductCancelListener implements View.OnClickListener {
    final ActivityBuyPassProduct activity;

    BuyPassProductCancelListener(ActivityBuyPassProduct activityBuyPassProduct) {
        this.activity = activityBuyPassProduct;
    }

    @Override
    public void onClick(View view) {
        this.activity.setResult(0);
        this.activity.exitActivity(0);
    }
}
