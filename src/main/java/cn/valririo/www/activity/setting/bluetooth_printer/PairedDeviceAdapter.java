/*
 * Supplies the bonded-device list to the ListView. Each row shows the device name or address, a
 * printer or unknown icon chosen from its Bluetooth class, and a check mark on the connected
 * device. The connected device is read once from AppState's socket in the constructor, so a change
 * of connection appears only after a new adapter is built, as PairedDeviceHandler does.
 */
package cn.valririo.www.activity.setting.bluetooth_printer;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;

import java.util.List;

public class PairedDeviceAdapter extends BaseAdapter {

    /**
     * Exact device-class values that count as printers: the imaging major class with the printer
     * bit set, and the uncategorized major class. Any other value gets the unknown icon, including
     * imaging with further bits set.
     */
    public static final int[] printerClasses = new int[]{BluetoothClass.Device.Major.IMAGING | 0x80 /* imaging, printer bit */, BluetoothClass.Device.Major.UNCATEGORIZED};

    private List<BluetoothDevice> bluetoothDevices;

    private LayoutInflater layoutInflater;

    private BluetoothDevice connectedDevice;

    public PairedDeviceAdapter(Context context, List<BluetoothDevice> bluetoothDevices) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.bluetoothDevices = bluetoothDevices;
        if (AppState.bluetoothSocket != null) {
            // Stays null when no socket exists; getView then leaves the check image untouched.
            connectedDevice = AppState.bluetoothSocket.getRemoteDevice();
        }
    }

    private boolean isPrinterClass(int deviceClass) {
        boolean isPrinter = false;

        for (int i = 0; i < printerClasses.length; i++) {
            if (deviceClass == printerClasses[i]) {
                isPrinter = true;
                break;
            }
        }

        return isPrinter;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView are never called on it.
        return bluetoothDevices == null ? 0 : bluetoothDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return bluetoothDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BluetoothDevice bluetoothDevice = bluetoothDevices.get(position);
        if (convertView == null) {
            // A row is inflated only when the ListView passes no recycled view; otherwise the
            // given view is filled again.
            convertView = layoutInflater.inflate(R.layout.item_bluetooth_paired, null, false);
        }
        ImageView iconView = (ImageView) convertView.findViewById(R.id.icon_iv);
        TextView nameView = (TextView) convertView.findViewById(R.id.name_tv);
        ImageView selectView = (ImageView) convertView.findViewById(R.id.select_iv);

        String deviceName = bluetoothDevice.getName();
        // A device with a null or empty name is shown by its hardware address.
        if (deviceName == null || deviceName.equals("")) {
            nameView.setText(bluetoothDevice.getAddress());
        } else {
            nameView.setText(deviceName);
        }

        if (isPrinterClass(bluetoothDevice.getBluetoothClass().getDeviceClass())) {
            iconView.setImageResource(R.drawable.icon_printer);
        } else {
            iconView.setImageResource(R.drawable.icon_unknown);
        }

        if (connectedDevice != null) {
            // Because of the socket check, a device captured as connected loses its mark once
            // AppState's socket is cleared, even in an existing adapter.
            if (connectedDevice.equals(bluetoothDevice) && AppState.bluetoothSocket != null) {
                selectView.setImageResource(R.drawable.plu_operation_print_checked);
            } else {
                selectView.setImageResource(R.drawable.plu_operation_print_unchecked);
            }
        }

        selectView.setVisibility(View.VISIBLE);

        return convertView;
    }
}
