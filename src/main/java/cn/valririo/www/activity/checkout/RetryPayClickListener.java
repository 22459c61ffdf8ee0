/*
 * Asks payRequester to check again the status of the online payment for the waiting screen's
 * ticketUid and payMethodCode. The click itself changes nothing on screen.
 */
package cn.valririo.www.activity.checkout;

import android.view.View;

class RetryPayClickListener implements View.OnClickListener {

    final ActivityWaitOnlinePayFinish waitActivity;

    RetryPayClickListener(ActivityWaitOnlinePayFinish waitActivity) {
        this.waitActivity = waitActivity;
    }

    @Override
    public void onClick(View v) {
        waitActivity.payRequester.validateOnlinePaymentStatus(waitActivity.ticketUid, waitActivity.payMethodCode);
    }
}
