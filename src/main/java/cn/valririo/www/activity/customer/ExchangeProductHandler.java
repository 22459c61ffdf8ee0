/*
 * Reacts to messages posted for the exchange screen; every message, handled or not, is then passed
 * on to the base handler.
 */
package cn.valririo.www.activity.customer;

import android.app.Activity;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.otto.BusProvider;

class ExchangeProductHandler extends WeakActivityHandler {
    final ActivityExchangeProduct activity;

    ExchangeProductHandler(ActivityExchangeProduct activityExchangeProduct, Activity activity) {
        super(activity);
        this.activity = activityExchangeProduct;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 986:
                BusProvider.getInstance().unregister(this.activity);
                this.activity.sendSimpleCommand(R.string.exchange_product_success);
                // Unregistering first stops further bus events; the result is RESULT_OK (-1), with
                // the activity's own starting intent returned as the result data.
                this.activity.setResult(-1, this.activity.getIntent());
                this.activity.exitActivity(0);
                break;
        }
        super.handleMessage(message);
    }
}
