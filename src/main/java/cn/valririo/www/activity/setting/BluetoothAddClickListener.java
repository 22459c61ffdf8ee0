/*
 * Opens the paired Bluetooth device screen when the fragment's add view is clicked, using the
 * fragment's host activity as the launch context.
 */
package cn.valririo.www.activity.setting;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.activity.setting.bluetooth_printer.ActivityPairedDervice;

class BluetoothAddClickListener implements View.OnClickListener {
    final DeviceFragment fragment;

    BluetoothAddClickListener(DeviceFragment paramDeviceFragment) {
        this.fragment = paramDeviceFragment;
    }

    public void onClick(View paramView) {
        this.fragment.startActivity(new Intent(this.fragment.hostActivity, ActivityPairedDervice.class));
    }
}
