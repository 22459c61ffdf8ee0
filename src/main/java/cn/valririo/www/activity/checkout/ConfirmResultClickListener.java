/*
 * Click handler that closes ActivityWaitOnlinePayFinish with RESULT_OK. setResult comes before
 * exitActivity so the result is already in place when the screen exits.
 */
package cn.valririo.www.activity.checkout;

import android.app.Activity;
import android.view.View;

class ConfirmResultClickListener implements View.OnClickListener {

    final ActivityWaitOnlinePayFinish waitActivity;

    ConfirmResultClickListener(ActivityWaitOnlinePayFinish waitActivity) {
        this.waitActivity = waitActivity;
    }

    @Override
    public void onClick(View v) {
        waitActivity.setResult(Activity.RESULT_OK);
        waitActivity.exitActivity(0);
    }
}
