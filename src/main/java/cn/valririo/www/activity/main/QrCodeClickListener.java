/*
 * Click handler that opens the QR-code screen with request code 826897. It does not open it while
 * the search fragment is visible and its camera is scanning.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;

class QrCodeClickListener implements View.OnClickListener {
    final ActivityMain mainActivity;

    QrCodeClickListener(ActivityMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // Both conditions must hold to block: a hidden search fragment, or one that is not
        // scanning, lets the QR screen open.
        if (!mainActivity.searchFragment.isHidden() && mainActivity.searchFragment.isScanning()) {
            mainActivity.sendSimpleCommand(R.string.close_camera_first);
        } else {
            Intent intent = new Intent(mainActivity.selfActivity, ActivityQrCode.class);
            mainActivity.startActivityForResult(intent, 826897);
        }
    }
}
