/*
 * Cancel button while waiting for an online recharge: sets RESULT_CANCELED (0) and exits without
 * contacting the presenter.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

class WaitOnlineCancelListener implements View.OnClickListener {
    final ActivityWaitOnlineRechargeFinish activity;

    WaitOnlineCancelListener(ActivityWaitOnlineRechargeFinish activityWaitOnlineRechargeFinish) {
        this.activity = activityWaitOnlineRechargeFinish;
    }

    @Override
    public void onClick(View view) {
        this.activity.setResult(0);
        this.activity.exitActivity(0);
    }
}
