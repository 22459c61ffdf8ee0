/*
 * Opens the system Bluetooth settings so the user can pair or manage devices; the activity reloads
 * the bonded list in onResume when the user returns.
 */
package cn.valririo.www.activity.setting.bluetooth_printer;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class BluetoothSettingsClickListener implements View.OnClickListener {

    final ActivityPairedDervice activity;

    BluetoothSettingsClickListener(ActivityPairedDervice activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Failures, such as no activity handling the settings action, are only logged.
        try {
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
