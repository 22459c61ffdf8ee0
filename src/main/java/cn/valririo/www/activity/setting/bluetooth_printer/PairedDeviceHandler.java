/*
 * Applies connection outcomes posted from other threads to the paired-device screen, on the
 * handler's own thread. Each code triggers one UI step: cancel discovery, clear the socket after a
 * failed connect, or rebuild the adapter so the check mark follows the current socket.
 */
package cn.valririo.www.activity.setting.bluetooth_printer;

import android.app.Activity;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.WeakActivityHandler;

class PairedDeviceHandler extends WeakActivityHandler {

    final ActivityPairedDervice activity;

    PairedDeviceHandler(ActivityPairedDervice activity, Activity currentActivity) {
        super(currentActivity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the activity is gone are dropped, using the weak reference
        // kept by the base class.
        if(activityRef.get() == null)
        {
            return;
        }
        switch (msg.what) {
            case 76495://停止搜索周边设备
                if(activity.bluetoothAdapter.isDiscovering()){
                    activity.bluetoothAdapter.cancelDiscovery();
                }
                break;

            case 764954://连接失败
                // Clearing the socket makes a later tap on the same device connect again instead
                // of reporting that it is already connected.
                AppState.bluetoothSocket = null;
                activity.hideLoading();
                activity.sendSimpleCommand(R.string.printer_connect_fail);
                break;

            case 764953://连接成功
                // A new adapter is needed because PairedDeviceAdapter reads the connected device
                // only when it is constructed.
                activity.adapter = new PairedDeviceAdapter(activity.selfActivity, activity.pairedDevices);
                activity.deviceListView.setAdapter(activity.adapter);
                activity.hideLoading();
                activity.sendSimpleCommand(R.string.printer_connect_success);
                break;

            case 764952://断开连接
                activity.adapter = new PairedDeviceAdapter(activity.selfActivity, activity.pairedDevices);
                activity.deviceListView.setAdapter(activity.adapter);
                activity.hideLoading();
                activity.sendSimpleCommand(R.string.printer_disconnect);
                break;

            default:
                break;
        }
    }
}
