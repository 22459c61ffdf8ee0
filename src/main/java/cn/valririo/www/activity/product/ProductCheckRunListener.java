/*
 * Click handler that starts the stock check by calling submitStockTaking on the check screen.
 */
package cn.valririo.www.activity.product;

import android.view.View;

class ProductCheckRunListener implements View.OnClickListener {
    final ActivityProductCheck checkActivity;

    ProductCheckRunListener(ActivityProductCheck activity) {
        checkActivity = activity;
    }

    @Override
    public void onClick(View view) {
        checkActivity.submitStockTaking();
    }
}
