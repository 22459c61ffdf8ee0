/*
 * Closes the paired-device screen with a cancelled result when the back arrow is tapped, the same
 * as the hardware back key in the activity.
 */
package cn.valririo.www.activity.setting.bluetooth_printer;

import android.app.Activity;
import android.view.View;

class BluetoothReturnListener implements View.OnClickListener {

    final ActivityPairedDervice activity;

    BluetoothReturnListener(ActivityPairedDervice activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitActivity(Activity.RESULT_CANCELED);
    }
}
