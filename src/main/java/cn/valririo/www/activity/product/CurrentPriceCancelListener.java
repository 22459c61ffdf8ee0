/*
 * Click handler for the cancel button on the price screen: it returns result code 126 and closes
 * the screen without saving a price.
 */
package cn.valririo.www.activity.product;

import android.view.View;

class CurrentPriceCancelListener implements View.OnClickListener {
    final CurrentPriceActivity priceActivity;

    CurrentPriceCancelListener(CurrentPriceActivity activity) {
        priceActivity = activity;
    }

    @Override
    public void onClick(View view) {
        priceActivity.setResult(126);
        priceActivity.exitActivity(0);
    }
}
