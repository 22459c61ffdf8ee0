/*
 * Toggles the exchange-product selection at the tapped row; tapping the selected row again clears
 * the selection, since the adapter resets it to -1.
 */
package cn.valririo.www.activity.customer;

import android.view.View;
import android.widget.AdapterView;

class ExchangeItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityExchangeProduct activity;

    ExchangeItemClickListener(ActivityExchangeProduct activityExchangeProduct) {
        this.activity = activityExchangeProduct;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.productAdapter.toggleSelect(i);
    }
}
