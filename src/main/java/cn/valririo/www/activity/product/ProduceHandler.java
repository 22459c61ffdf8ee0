/*
 * Turns produce request outcomes into UI updates and ignores messages once the weakly held
 * activity is gone. Code 132525 shows loading, 132523 announces success and closes the screen, and
 * 132524 hides loading and shows the message text.
 */
package cn.valririo.www.activity.product;

import android.app.Activity;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;

class ProduceHandler extends WeakActivityHandler {
    final ActivityProductProduce produce;

    ProduceHandler(ActivityProductProduce produce, Activity activity) {
        super(activity);
        this.produce = produce;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef.get() == null) {
            return;
        }

        switch (msg.what) {
            case 132523:
                produce.sendSimpleCommand(R.string.product_produce_success);
                produce.hideLoading();
                produce.exitActivity(0);
                break;
            case 132524:
                produce.hideLoading();
                // msg.obj must be a String here; the cast fails on any other type.
                produce.showToast((String) msg.obj);
                break;
            case 132525:
                produce.showDefaultLoading();
                break;
            default:
                break;
        }
    }
}
