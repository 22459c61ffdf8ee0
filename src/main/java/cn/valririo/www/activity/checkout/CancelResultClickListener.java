/*
 * Click handler that closes ActivityWaitOnlinePayFinish with RESULT_CANCELED and no result data,
 * so the starting screen sees the wait as cancelled.
 */
package cn.valririo.www.activity.checkout;

import android.app.Activity;
import android.view.View;

class CancelResultClickListener implements View.OnClickListener {

    final ActivityWaitOnlinePayFinish waitActivity;

    CancelResultClickListener(ActivityWaitOnlinePayFinish waitActivity) {
        this.waitActivity = waitActivity;
    }

    @Override
    public void onClick(View v) {
        waitActivity.setResult(Activity.RESULT_CANCELED);
        waitActivity.exitActivity(0);
    }
}
