/*
 * Confirm button while waiting for an online recharge: sets RESULT_OK (-1) and exits, letting the
 * caller treat the wait as done.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

class WaitOnlineConfirmListener implements View.OnClickListener {
    final ActivityWaitOnlineRechargeFinish activity;

    WaitOnlineConfirmListener(ActivityWaitOnlineRechargeFinish activityWaitOnlineRechargeFinish) {
        this.activity = activityWaitOnlineRechargeFinish;
    }

    @Override
    public void onClick(View view) {
        this.activity.setResult(-1);
        this.activity.exitActivity(0);
    }
}
