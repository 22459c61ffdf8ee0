/*
 * Runs the device settings page: scale type, built-in printer, baud rate, a Bluetooth printer and
 * USB receipt and label printers. prepareData loads saved values and marks the fragment
 * initialized, and initData finds views inside rootView. bindViews needs both: it pushes the
 * values into the spinners and attaches the listener classes. onResume shows the Bluetooth state,
 * recomputes USB printer statuses and subscribes to the event bus until onPause, and device events
 * reach refreshPrinterStatus through DeviceHandler. The package-private fields are state shared
 * with those listener and receiver classes.
 */
package cn.valririo.www.activity.setting;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.activity.setting.usb_printer.UsbPrinterAddActivity;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.base.BaseFragment;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.printer.BluetoothPrinter;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DeviceFragment extends BaseFragment {

    private View rootView;
    private Spinner scaleSpinner, innerPrinterSpinner, baudrateSpinner;
    private LinearLayout scaleTypeLayout;
    private LinearLayout printerTypeLayout;
    private TextView receiptPrinterTv, labelPrinterTv, bluetoothPrinterAddTv, bluetoothPrinterTestTv;
    private LinearLayout baudrateInfoLayout;

    /**
     * Status codes from getPrinterStatus are 0 permitted, 1 no permission and 2 not connected; -1
     * stays until a configured printer of this protocol is checked, and the click listeners branch
     * on it.
     */
    int receiptPrinterStatus = -1;
    int labelPrinterStatus = -1;
    private int scaleType, innerPrinterPos, baudrate;
    /**
     * Protocol remembered while the warning screen is open (0 receipt, 1 label) and forwarded to
     * the add screen by onActivityResult.
     */
    int addType = 0;
    private String[] baudrateValues;
    private boolean initialized = false;

    /**
     * Printer whose permission was last requested; UsbPermissionReceiver checks the granted
     * device's IDs against it.
     */
    SdkUsbInfo usbInfo;

    /**
     * Shared with BluetoothTestClickListener, which may swap in the executor's instance; onResume
     * reads whichever one is stored.
     */
    BluetoothPrinter bluetoothPrinter;

    @Override
    protected void initData() {
        receiptPrinterTv = (TextView) rootView.findViewById(R.id.receipt_printer_add_tv);
        labelPrinterTv = (TextView) rootView.findViewById(R.id.label_printer_add_tv);
        bluetoothPrinterAddTv = (TextView) rootView.findViewById(R.id.bluetooth_printer_add_tv);
        bluetoothPrinterTestTv = (TextView) rootView.findViewById(R.id.bluetooth_printer_test_tv);
        scaleTypeLayout = (LinearLayout) rootView.findViewById(R.id.scale_type_ll);
        printerTypeLayout = (LinearLayout) rootView.findViewById(R.id.printer_type_ll);
        scaleSpinner = (Spinner) rootView.findViewById(R.id.scale_spinner);
        innerPrinterSpinner = (Spinner) rootView.findViewById(R.id.inner_printer_spinner);
        baudrateInfoLayout = (LinearLayout) rootView.findViewById(R.id.baudrate_info_ll);
        baudrateSpinner = (Spinner) rootView.findViewById(R.id.baudrate_info_spinner);
    }

    @Override
    protected void bindViews() {
        // posin and royalchicken (the latter matched ignoring case) keep only the scale type row,
        // jiabo keeps only the built-in printer row, and every other company hides both.
        if (GlobalState.company.equals("posin") || GlobalState.company.equalsIgnoreCase("royalchicken")) {
            printerTypeLayout.setVisibility(View.GONE);
            scaleSpinner.setSelection(scaleType);
        } else if (GlobalState.company.equals("jiabo")) {
            scaleTypeLayout.setVisibility(View.GONE);
            innerPrinterSpinner.setSelection(innerPrinterPos);
        } else {
            printerTypeLayout.setVisibility(View.GONE);
            scaleTypeLayout.setVisibility(View.GONE);
        }

        scaleSpinner.setOnItemSelectedListener(new ScaleSpinnerListener(this));

        receiptPrinterTv.setOnClickListener(new ReceiptPrinterClickListener(this));
        labelPrinterTv.setOnClickListener(new LabelPrinterClickListener(this));

        // The saved baud rate is matched as text against the resource array, so 9600 becomes
        // "9600"; with no match the spinner keeps its current selection.
        String baudrateStr = baudrate + "";
        for (int i = 0; i < baudrateValues.length; i++) {
            if (baudrateStr.equalsIgnoreCase(baudrateValues[i])) {
                baudrateSpinner.setSelection(i);
                break;
            }
        }

        bluetoothPrinterTestTv.setOnClickListener(new BluetoothTestClickListener(this));
        bluetoothPrinterAddTv.setOnClickListener(new BluetoothAddClickListener(this));
    }

    public void loadSettings() {
        if (initialized) {
            // Only refreshes the fields; the spinners pick them up the next time bindViews runs.
            scaleType = AppSettings.getScaleType();
            innerPrinterPos = AppSettings.getInnerPrinterPos();
            baudrate = AppSettings.getBaudrate();
        }
    }

    public void saveSettings() {
        if (initialized) {
            // Scale and printer are stored as spinner positions, while the baud rate is stored as
            // the parsed entry value.
            AppSettings.setScaleType(scaleSpinner.getSelectedItemPosition());
            AppSettings.setInnerPrinterPos(innerPrinterSpinner.getSelectedItemPosition());

            GlobalState.scaleType = scaleSpinner.getSelectedItemPosition();
            GlobalState.innerPrinterPos = innerPrinterSpinner.getSelectedItemPosition();

            // Entries of baudrate_values must be decimal integers, or parseInt throws
            // NumberFormatException.
            int baudrate = Integer.parseInt(baudrateValues[baudrateSpinner.getSelectedItemPosition()]);
            AppSettings.setBaudrate(baudrate);
        }
    }

    @Override
    public void refreshData() {
        // Copies the live spinner state back into the fields that bindViews reapplies.
        scaleType = scaleSpinner.getSelectedItemPosition();
        innerPrinterPos = innerPrinterSpinner.getSelectedItemPosition();
        baudrate = Integer.parseInt(baudrateValues[baudrateSpinner.getSelectedItemPosition()]);
    }

    @Override
    protected void prepareData() {
        setRetainInstance(true);
        initialized = true;
        bluetoothPrinter = new BluetoothPrinter();
        scaleType = AppSettings.getScaleType();
        innerPrinterPos = AppSettings.getInnerPrinterPos();
        baudrateValues = getResources().getStringArray(R.array.baudrate_values);
        baudrate = AppSettings.getBaudrate();
    }

    @Override
    protected View createContentView() {
        rootView = View.inflate(hostActivity, R.layout.fragment_device, null);
        return rootView;
    }

    @Override
    public boolean canLeave() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 112230 is the request code both printer click listeners use for the warning screen; only
        // result code 0 from it goes on to the add screen, carrying the addType they set.
        if (requestCode == 112230 && resultCode == 0) {
            Intent intent = new Intent(hostActivity, UsbPrinterAddActivity.class);
            intent.putExtra("addType", addType);
            startActivity(intent);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must equal the case value handled in DeviceHandler, or device events stop triggering a
     * refresh.
     */
    private final
    int usbMessageWhat = 54646;
    /**
     * DeviceHandler uses the looper of the thread that builds this fragment, so
     * refreshPrinterStatus, which sets view text, runs there instead of directly inside the
     * subscriber.
     */
    private Handler handler = new DeviceHandler(this);

    /**
     * 接收设备变化事件，刷新USB打印机状态
     */
    @Subscribe
    public void onDeviceChange(DeviceEvent deviceEvent) {
        // Only device code 0 triggers a refresh; any other code is ignored.
        if (deviceEvent.getDevice() == 0) {
            DebugLog.logDebug("onDeviceChange");
            handler.sendEmptyMessage(usbMessageWhat);
        }
    }

    @Override
    public void onPause() {
        // Paired with the register call at the end of onResume, so events arrive only while the
        // page is resumed.
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logDebug("DDDDDD Devices onResume");
        if (bluetoothPrinter == null) {
            bluetoothPrinter = new BluetoothPrinter();
        }

        if (bluetoothPrinter.isConnected()) {
            bluetoothPrinterTestTv.setVisibility(View.VISIBLE);
            bluetoothPrinterAddTv.setText(getString(R.string.bluetooth_connected_str));
            // The connection flag is persisted on every resume, so AppSettings reflects the last
            // state this page saw.
            AppSettings.setBluetoothPrinterConnected(true);
        } else {
            bluetoothPrinterAddTv.setText(getString(R.string.receipt_print_add));
            bluetoothPrinterTestTv.setVisibility(View.GONE);
            AppSettings.setBluetoothPrinterConnected(false);
        }

        refreshPrinterStatus();

        BusProvider.getInstance().register(this);
    }

    /**
     * 0: 已授权, 1: 无权限, 2: 未连接
     */
    private int getPrinterStatus(SdkUsbInfo printer) {
        DebugLog.logDebug("XXXXXXAAA printer = " + printer);

        UsbManager usbManager = (UsbManager) ManagerApp.getAppContext().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Set<String> devSet = deviceList.keySet();
        List<UsbDevice> devs = new ArrayList<>();
        for (String devName : devSet) {
            devs.add(deviceList.get(devName));
        }

        DebugLog.logDebug("XXXXXX devs = " + devs);

        List<UsbDevice> sameDevices = new ArrayList<>();
        // Defaults to 2 (not connected) when no attached device matches.
        int result = 2;

        for (UsbDevice usb : devs) {
            DebugLog.logDebug("XXXXXX usbDevice = " + usb.getDeviceName());
            // An exact device match decides the result at once and ends the loop; same-type
            // devices are only collected as fallbacks.
            if (printer.isSameDevice(usb)) {
                // 一样
                result = usbManager.hasPermission(usb) ? 0 : 1;
                break;
            } else if (printer.isSameType(usb)) {
                sameDevices.add(usb);
            }
        }

        // Without an exact match the first same-type device decides, e.g. two same-type devices
        // with the first lacking permission gives 1; "first" follows the device map's iteration
        // order.
        if (result == 2 && sameDevices != null && sameDevices.size() >= 1) {
            result = usbManager.hasPermission(sameDevices.get(0)) ? 0 : 1;
        }

        return result;
    }

    final
    void refreshPrinterStatus() {
        // Only type 2 entries are checked, protocol 0 driving the receipt row and 1 the label row;
        // if several entries share a protocol the last wins, and a protocol with no entry keeps
        // its previous status.
        for (SdkUsbInfo printer : GlobalState.usbDevices) {
            if (printer != null && printer.getType() == 2) {
                if (printer.getProtocolType() == 0) {
                    receiptPrinterStatus = getPrinterStatus(printer);
                    if (receiptPrinterStatus == 2) {
                        receiptPrinterTv.setText(R.string.printer_disconnect);
                    }
                    if (receiptPrinterStatus == 1) {
                        receiptPrinterTv.setText(R.string.printer_no_permission);
                    }
                    if (receiptPrinterStatus == 0) {
                        receiptPrinterTv.setText(R.string.printer_added);
                    }
                }

                if (printer.getProtocolType() == 1) {
                    labelPrinterStatus = getPrinterStatus(printer);
                    if (labelPrinterStatus == 2) {
                        labelPrinterTv.setText(R.string.printer_disconnect);
                    }
                    if (labelPrinterStatus == 1) {
                        labelPrinterTv.setText(R.string.printer_no_permission);
                    }
                    if (labelPrinterStatus == 0) {
                        labelPrinterTv.setText(R.string.printer_added);
                    }
                }
            }
        }
    }

    final
    void requestUsbPermission(SdkUsbInfo printer) {
        // Matches attached devices by vendor and product ID, skips those already permitted, and
        // requests permission only for the first that is not; with every match permitted, nothing
        // happens.
        UsbManager usbManager = (UsbManager) hostActivity.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        Set<String> keys = devices.keySet();
        for (String key : keys) {
            UsbDevice usbDevice = devices.get(key);

            if (printer.getVendorId() == usbDevice.getVendorId() && printer.getProductId() == usbDevice.getProductId()) {
                if (usbManager.hasPermission(usbDevice)) {
                    continue;
                } else {
                    usbInfo = printer;
                    // The receiver is registered lazily and at most once until recycle unregisters
                    // it and clears the field.
                    if (usbReceiver == null) {
                        usbReceiver = new UsbPermissionReceiver(this);
                        IntentFilter toggleFilter = new IntentFilter("cn.valririo.www.action.USB_PERMISSION");
                        hostActivity.registerReceiver(usbReceiver, toggleFilter);
                    }
                    // The grant result comes back as a broadcast with the same action, which
                    // UsbPermissionReceiver handles.
                    usbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(hostActivity, 0, new Intent("cn.valririo.www.action.USB_PERMISSION"), 0));

                    break;
                }
            }
        }
    }

    private UsbPermissionReceiver usbReceiver;

    @Override
    protected void recycle() {
        // Failures while unregistering are only printed; clearing the field lets the next
        // permission request register a fresh receiver.
        if (usbReceiver != null) {
            try {
                hostActivity.unregisterReceiver(usbReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            usbReceiver = null;
        }
    }
}
