/*
 * Cancel on the scanner screen closes ActivityWaitOnlinePayScanner with RESULT_CANCELED and no
 * data, unlike BarcodeTextWatcher, which returns the scanned code with RESULT_OK.
 */
package cn.valririo.www.activity.checkout;

import android.app.Activity;
import android.view.View;

class ScannerCancelClickListener implements View.OnClickListener {

    final ActivityWaitOnlinePayScanner scannerActivity;

    ScannerCancelClickListener(ActivityWaitOnlinePayScanner scannerActivity) {
        this.scannerActivity = scannerActivity;
    }

    @Override
    public void onClick(View v) {
        scannerActivity.setResult(Activity.RESULT_CANCELED);
        scannerActivity.exitActivity(0);
    }
}
