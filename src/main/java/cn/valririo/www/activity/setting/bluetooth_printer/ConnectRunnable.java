/*
 * Runs on a background thread and connects the socket that PairedDeviceClickListener stored in
 * AppState, then saves the device address and turns Bluetooth printing on. The activity's handler
 * receives the result as one of the codes it treats as success or failure.
 */
package cn.valririo.www.activity.setting.bluetooth_printer;

import android.bluetooth.BluetoothDevice;

import cn.valririo.www.app.AppState;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.log.DebugLog;

import java.io.IOException;

class ConnectRunnable implements Runnable {

    final ActivityPairedDervice activity;

    final BluetoothDevice bluetoothDevice;

    ConnectRunnable(ActivityPairedDervice activity, BluetoothDevice bluetoothDevice) {
        this.activity = activity;
        this.bluetoothDevice = bluetoothDevice;
    }

    @Override
    public void run() {

        try {
            DebugLog.logDebug("PPPPPP RamStatic.bluetoothSocket");
            if (AppState.bluetoothSocket != null) {
                // connect blocks until the link is up or throws IOException. An exception skips
                // both settings writes and sends the failure code instead.
                AppState.bluetoothSocket.connect();
            }
            AppSettings.setBluetoothPrinterAddress(bluetoothDevice.getAddress());
            AppSettings.setUseBluetoothPrinter(true);
            activity.handler.sendEmptyMessage(764953);
        } catch (IOException e) {
            DebugLog.logDebug("connect fail");
            activity.handler.sendEmptyMessage(764954);
            e.printStackTrace();
        }
    }
}
