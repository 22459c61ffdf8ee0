/*
 * Drives ActivityWaitOnlinePayFinish from message codes while an online payment is pending, and
 * ignores them once the activity reference is cleared. Codes 29460 to 29463 follow the payment
 * request: progress, success with RESULT_OK, failure with RESULT_CANCELED, and a waiting text.
 * Codes 29470 to 29472 follow a status check. The confirm button is disabled during the check and
 * enabled again when the check ends without payment.
 */
package cn.valririo.www.activity.checkout;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.log.DebugLog;

class WaitOnlinePayHandler extends WeakActivityHandler {

    final ActivityWaitOnlinePayFinish waitActivity;

    WaitOnlinePayHandler(ActivityWaitOnlinePayFinish waitActivity, Activity originActivity) {
        super(originActivity);
        this.waitActivity = waitActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are ignored once the screen is gone (activityRef cleared).
        if (activityRef.get() == null) {
            return;
        }
        switch (msg.what) {
            case 29460:
                waitActivity.progressBar.setVisibility(View.VISIBLE);
                break;
            case 29461:
                waitActivity.sendSimpleCommand(R.string.pay_success);
                waitActivity.setResult(Activity.RESULT_OK);
                waitActivity.exitActivity(0);
                break;
            case 29462:
                // Some request failures are retried instead of ending the wait
                if (msg.arg1 == 11 && (msg.arg2 == 97820 || msg.arg2 == 97821)) {
                    DebugLog.logDebug("TTTTTTTT retry");
                    waitActivity.payRequester.payOnline(waitActivity.ticketUid, waitActivity.qrCode, waitActivity.totalAmount, waitActivity.payMethodCode);
                } else {
                    waitActivity.showToast((String) msg.obj);
                    waitActivity.setResult(Activity.RESULT_CANCELED);
                    waitActivity.exitActivity(0);
                }
                break;
            case 29463:
                waitActivity.progressBar.setVisibility(View.INVISIBLE);
                waitActivity.msgTv.setText(waitActivity.getString(R.string.wait_online_pay_wx_msg));
                break;

            case 29470:
                waitActivity.confirmBtn.setText(waitActivity.getString(R.string.check_now));
                waitActivity.confirmBtn.setEnabled(false);
                waitActivity.progressBar.setVisibility(View.VISIBLE);
                break;
            case 29471:
                // An arg1 of 1 counts as paid and closes with RESULT_OK. Any other value keeps the
                // screen open, prompts retry_pay and restores the button to btn_ok so the check
                // can run again.
                if (msg.arg1 == 1) {
                    waitActivity.sendSimpleCommand(R.string.pay_success);
                    waitActivity.setResult(Activity.RESULT_OK);
                    waitActivity.exitActivity(0);
                } else {
                    waitActivity.sendSimpleCommand(R.string.retry_pay);
                    waitActivity.progressBar.setVisibility(View.INVISIBLE);
                    waitActivity.confirmBtn.setEnabled(true);
                    waitActivity.confirmBtn.setText(waitActivity.getString(R.string.btn_ok));
                }
                break;
            case 29472:
                // A check error, unlike a not-yet-paid result, restores the button and then leaves
                // the screen with RESULT_CANCELED.
                waitActivity.progressBar.setVisibility(View.INVISIBLE);
                waitActivity.confirmBtn.setEnabled(true);
                waitActivity.confirmBtn.setText(waitActivity.getString(R.string.btn_ok));
                waitActivity.showToast((String) msg.obj);
                waitActivity.setResult(Activity.RESULT_CANCELED);
                waitActivity.exitActivity(0);
                break;
            default:
                break;
        }
    }
}
