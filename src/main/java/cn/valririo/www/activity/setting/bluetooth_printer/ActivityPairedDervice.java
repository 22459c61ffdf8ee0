/*
 * Lists the phone's bonded Bluetooth devices and lets the user pick one as the receipt printer.
 * onResume rebuilds the list from the adapter every time the screen comes back to the front, so a
 * device paired in system settings shows up on return. A tap goes to PairedDeviceClickListener,
 * which puts a new socket in AppState and calls connectDevice. ConnectRunnable then connects off
 * the main thread and posts the outcome to PairedDeviceHandler, which refreshes the list and hides
 * the loading view. The listeners, runnable and handler read and write this activity's
 * package-private fields directly, so those fields are state shared across the package.
 */
package cn.valririo.www.activity.setting.bluetooth_printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.config.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ActivityPairedDervice extends BaseActivity {

    private ImageView returnView;
    private TextView titleView;
    private Button operationButton;

    ListView deviceListView;

    BluetoothAdapter bluetoothAdapter;
    /**
     * Null when nothing is bonded. Otherwise it holds the bonded set as a list whose order matches
     * the list rows, so a click position indexes straight into it.
     */
    List<BluetoothDevice> pairedDevices;
    /**
     * Replaced rather than updated when the connection changes, because PairedDeviceAdapter reads
     * the connected device only in its constructor.
     */
    PairedDeviceAdapter adapter;
    Handler handler;

    private void initHandler() {
        // Must be set in initContent before any click can happen, because the click listener and
        // ConnectRunnable post to this field without checking it for null.
        handler = new PairedDeviceHandler(this, selfActivity);
    }

    final void openBluetoothSettings() {
        // 打开手机蓝牙配置
        try {
            // PairedDeviceClickListener calls this when creating a bond through reflection fails,
            // so the user can pair the device by hand instead.
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void connectDevice(BluetoothDevice bluetoothDevice) {
        // The socket connect blocks, so it runs on its own thread. The handler message it sends
        // back on success or failure hides the loading view shown here.
        Thread connectThread = new Thread(new ConnectRunnable(this, bluetoothDevice));
        connectThread.start();
        showLoadingRes(R.string.printer_connectting);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bluetooth_printer_select);
        initHandler();
    }

    @Override
    protected void initData() {
        returnView = (ImageView) findViewById(R.id.return_iv);
        titleView = (TextView) findViewById(R.id.title_tv);
        deviceListView = (ListView) findViewById(R.id.allready_pair_bluetooth_device_lv);
        operationButton = (Button) findViewById(R.id.operation_bluetooth_btn);
    }

    @Override
    protected void bindViews() {
        TextPaint tp = titleView.getPaint();
        tp.setFakeBoldText(true);

        // 返回
        returnView.setOnClickListener(new BluetoothReturnListener(this));

        // 点击事件，打开系统蓝牙设置
        operationButton.setOnClickListener(new BluetoothSettingsClickListener(this));

        /**
         * 已配对设备列表点击事件<br/>
         * 点击后连接设备
         */
        deviceListView.setOnItemClickListener(new PairedDeviceClickListener(this));
    }

    @Override
    protected void markBusy() {
    }

    @Override
    protected void markIdle() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back always exits with a cancelled result. Any other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity(RESULT_CANCELED);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void recycle() {

    }

    @Override
    protected void onResume() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        //检测是否有已经配对的设备
        if (pairedDevices != null && pairedDevices.size() > 0) {
            // Copies the set into a list so the rows and click positions share one fixed order.
            this.pairedDevices = new ArrayList<>(pairedDevices);
            adapter = new PairedDeviceAdapter(selfActivity, this.pairedDevices);
            deviceListView.setAdapter(adapter);
            operationButton.setText(getString(R.string.bluetooth_printer_update_str));
        } else {
            // With no bonded devices, any saved printer is stale. The shared socket is closed and
            // cleared, the saved address is reset, and the button offers to add a device instead
            // of updating one.
            this.pairedDevices = null;
            operationButton.setText(getString(R.string.bluetooth_printer_add_str));
            deviceListView.setAdapter(null);

            // socket 置空
            if (AppState.bluetoothSocket != null) {
                try {
                    AppState.bluetoothSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AppState.bluetoothSocket = null;
            AppSettings.setBluetoothPrinterAddress("");
        }
        super.onResume();
    }
}
