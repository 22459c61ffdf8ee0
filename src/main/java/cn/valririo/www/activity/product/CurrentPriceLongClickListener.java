/*
 * Long-press handler for the delete key that empties the price screen's input buffer and consumes
 * the event by returning true.
 */
package cn.valririo.www.activity.product;

import android.view.View;

class CurrentPriceLongClickListener implements View.OnLongClickListener {
    final CurrentPriceActivity priceActivity;

    CurrentPriceLongClickListener(CurrentPriceActivity activity) {
        priceActivity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        priceActivity.inputBuffer.delete(0, priceActivity.inputBuffer.length());
        return true;
    }
}
