/*
 * Handles a tap on a bonded device. If the device is already the saved printer and a socket is
 * held, it only reports that. Otherwise it creates a new RFCOMM socket, swaps it into AppState and
 * starts the connection. The service UUID is the device's first advertised UUID when one is
 * available, otherwise a fixed one. Bonded devices connect at once; other devices first get
 * createBond through reflection, and any reflection error opens the system Bluetooth settings
 * instead.
 */
package cn.valririo.www.activity.setting.bluetooth_printer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.AdapterView;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.log.DebugLog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

class PairedDeviceClickListener implements AdapterView.OnItemClickListener {

    final ActivityPairedDervice activity;

    PairedDeviceClickListener(ActivityPairedDervice activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes pairedDevices directly, which works because the adapter was built
        // from that same list.
        BluetoothDevice bluetoothDevice = activity.pairedDevices.get(position);
        DebugLog.logDebug("KKKKKK deviceClass = " + bluetoothDevice.getBluetoothClass().getDeviceClass());

        // 已经是选中的设备，不再进行连接
        if (bluetoothDevice.getAddress().equals(AppSettings.getBluetoothPrinterAddress()) && AppState.bluetoothSocket != null) {
            activity.sendSimpleCommand(R.string.printer_has_connected);
        } else {
            // Fallback UUID, used when the device reports none or the platform is below API 15,
            // where getUuids is not called.
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                ParcelUuid[] uuids = bluetoothDevice.getUuids();
                DebugLog.logDebug("KKKKKKKK uuids = " + uuids);
                if (uuids != null && uuids.length > 0) {
                    for (ParcelUuid parcelUuid : uuids) {
                        DebugLog.logDebug("KKKKKKKK parcelUuid = " + parcelUuid);
                    }
                    // Only the first advertised UUID is used; the loop above only logs them.
                    uuid = uuids[0].getUuid();
                }
            }

            try {
                BluetoothSocket socket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                // The previous socket is closed before it is replaced, so AppState holds one
                // socket at a time.
                closeQuietly(AppState.bluetoothSocket);
                AppState.bluetoothSocket = socket;
                // Queues a request for the handler to cancel device discovery if it is running.
                activity.handler.sendEmptyMessage(76495);

                DebugLog.logDebug("KKKKKKK bluetoothDevice.getBondState() = " + bluetoothDevice.getBondState());
                // 设备已经配对，直接连接；否则先尝试配对
                if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    DebugLog.logDebug("strat connectDevice");
                    activity.connectDevice(bluetoothDevice);
                } else if ((boolean) BluetoothDevice.class.getMethod("createBond").invoke(bluetoothDevice)) {
                    activity.connectDevice(bluetoothDevice);
                } else {
                    DebugLog.logDebug("KKKKKKK 22222");
                    closeQuietly(AppState.bluetoothSocket);
                    AppState.bluetoothSocket = null;
                    activity.sendSimpleCommand(R.string.maybe_not_printer);
                }

            } catch (IOException e) {
                // If socket creation fails, the error is only logged. The old socket stays in
                // AppState because the swap has not happened yet.
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                activity.openBluetoothSettings();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                activity.openBluetoothSettings();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                activity.openBluetoothSettings();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                activity.openBluetoothSettings();
            }
        }
    }

    /**
     * Ignores null and only logs a close error, so a failing close never stops the socket swap.
     */
    private static void closeQuietly(BluetoothSocket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
