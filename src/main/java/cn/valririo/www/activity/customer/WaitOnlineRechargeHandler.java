/*
 * Reacts to progress and result messages of an online recharge: it shows progress, finishes with
 * success or failure, resends the request for two arg2 values, or switches to a waiting message.
 * Messages are handled only while the activity exists and is not finishing, and they are not
 * passed to the base handler.
 */
package cn.valririo.www.activity.customer;

import android.app.Activity;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;

class WaitOnlineRechargeHandler extends WeakActivityHandler {
    final ActivityWaitOnlineRechargeFinish activity;

    WaitOnlineRechargeHandler(ActivityWaitOnlineRechargeFinish activityWaitOnlineRechargeFinish, Activity activity) {
        super(activity);
        this.activity = activityWaitOnlineRechargeFinish;
    }

    @Override
    public void handleMessage(Message message) {
        // Skipping messages for a gone or finishing activity keeps a closed screen's views and
        // result from being touched.
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            switch (message.what) {
                case 10:
                    // Visibility 0 is View.VISIBLE; the check avoids re-setting a bar that is
                    // already visible.
                    if (this.activity.progressBar.getVisibility() != 0) {
                        this.activity.progressBar.setVisibility(0);
                    }
                    break;
                case 11:
                    this.activity.sendSimpleCommand(R.string.pay_success);
                    this.activity.setResult(-1);
                    this.activity.exitActivity(0);
                    break;
                case 12:
                    // Any other arg2 ends the wait with the message text from obj and
                    // RESULT_CANCELED; arg2 97820 or 97821 instead resends the same recharge with
                    // the activity's stored values.
                    if (message.arg2 != 97820 && message.arg2 != 97821) {
                        this.activity.showToast((String) message.obj);
                        this.activity.setResult(0);
                        this.activity.exitActivity(0);
                        break;
                    }
                    DebugLog.logDebug("TTTTTTTT retry");
                    String stringOrZero = DecimalUtil.toStringOrZero(this.activity.rechargeMoney);
                    String stringOrZero2 = DecimalUtil.toStringOrZero(this.activity.giftMoney);
                    this.activity.presenter.rechargeOnline("" + this.activity.customerUid, stringOrZero, stringOrZero2,
                            this.activity.payMethod, "" + this.activity.uid, this.activity.code, this.activity.datetime);
                    break;
                case 78924:
                    // Visibility 4 is View.INVISIBLE, which keeps the bar's space while the wait
                    // text changes.
                    this.activity.progressBar.setVisibility(4);
                    this.activity.msgTv.setText(R.string.wait_online_pay_wx_msg);
                    break;
                case 98765:
                    this.activity.sendSimpleCommand(R.string.no_net_msg);
                    this.activity.setResult(0);
                    this.activity.exitActivity(0);
                    break;
                default:
                    break;
            }
        }
    }
}
