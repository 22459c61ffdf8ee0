/*
 * Runs a print test on the Bluetooth printer when the test view is clicked, preferring the
 * background task executor's printer instance over a newly built one.
 */
package cn.valririo.www.activity.setting;

import android.view.View;

import cn.valririo.www.hardware.printer.BluetoothPrinter;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;

class BluetoothTestClickListener implements View.OnClickListener {
    final DeviceFragment fragment;

    BluetoothTestClickListener(DeviceFragment paramDeviceFragment) {
        this.fragment = paramDeviceFragment;
    }

    public void onClick(View paramView) {
        // Does nothing unless connected. onResume shows the test button only while connected.
        if (this.fragment.bluetoothPrinter.isConnected()) {
            this.fragment.bluetoothPrinter = new BluetoothPrinter();
            // The result replaces the fragment's shared field, so onResume later checks this same
            // instance; a negative index keeps the fresh one.
            int i = BackgroundTaskExecutor.getInstance().indexOfPrinter(this.fragment.bluetoothPrinter);
            if (i > -1) {
                this.fragment.bluetoothPrinter = ((BluetoothPrinter) BackgroundTaskExecutor.getInstance().getPrinter(i));
            }
            this.fragment.bluetoothPrinter.test();
        }
    }
}
