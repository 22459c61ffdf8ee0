/*
 * Close button of the exchange screen, acting like the cancel button: bus unregistration first,
 * then RESULT_CANCELED (0) and exit of the activity.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

import cn.valririo.www.otto.BusProvider;

class ExchangeCloseListener implements View.OnClickListener {
    final ActivityExchangeProduct activity;

    ExchangeCloseListener(ActivityExchangeProduct activityExchangeProduct) {
        this.activity = activityExchangeProduct;
    }

    @Override
    public void onClick(View view) {
        BusProvider.getInstance().unregister(this.activity);
        this.activity.setResult(0);
        this.activity.exitActivity(0);
    }
}
