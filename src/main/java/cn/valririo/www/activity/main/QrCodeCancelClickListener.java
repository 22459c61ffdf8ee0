/*
 * Closes the QR code screen on a tap, returning RESULT_CANCELED with no result data by calling
 * finish directly.
 */
package cn.valririo.www.activity.main;

import android.app.Activity;
import android.view.View;

class QrCodeCancelClickListener implements View.OnClickListener {
    final ActivityQrCode activity;

    QrCodeCancelClickListener(ActivityQrCode activityQrCode) {
        this.activity = activityQrCode;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
