/*
 * Reacts to messages posted to the consume screen. On message 986 it shows a success prompt,
 * returns RESULT_OK with the screen's own intent, and exits.
 */
package cn.valririo.www.activity.customer;

import android.app.Activity;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;

class ConsumePassProductHandler extends WeakActivityHandler {
    final ActivityConsumePassProduct consumeActivity;

    ConsumePassProductHandler(ActivityConsumePassProduct consumeActivity, Activity activity) {
        super(activity);
        this.consumeActivity = consumeActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 986:
                consumeActivity.sendSimpleCommand(R.string.pass_product_success);
                consumeActivity.setResult(Activity.RESULT_OK, consumeActivity.getIntent());
                consumeActivity.exitActivity(0);
                break;
        }

        // Every message, including 986, is still passed on to the base handler after the switch.
        super.handleMessage(msg);
    }
}
