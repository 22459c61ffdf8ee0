package cn.valririo.www.otto;

import android.content.Intent;

/**
 * State of a device, posted on the bus. Device 0 is a printer, 5 the network, 6 the NFC reader
 * (data is the intent that carried the tag). Two events are equal when they are about the same
 * device: same device kind, name and index, whatever their type (state), so a list keeps one
 * entry per device.
 */
public class DeviceEvent {
    private int device;
    private int type;
    private String deviceName;
    private int index;
    private Intent data;

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getIndex() {
        return index;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceEvent)) {
            return false;
        }
        DeviceEvent other = (DeviceEvent) o;
        return device == other.device && index == other.index
                && (deviceName == null ? other.deviceName == null : deviceName.equals(other.deviceName));
    }

    @Override
    public int hashCode() {
        return 31 * (31 * device + index) + (deviceName == null ? 0 : deviceName.hashCode());
    }
}
