package cn.valririo.www.mo;

import android.hardware.usb.UsbDevice;

import java.io.Serializable;

/**
 * A USB device saved in the printer table: vendor and product id, the device path, protocolType
 * (0 receipt, 1 label), type (2 = USB printer) and extraType (0 direct, 1 serial).
 */
public class SdkUsbInfo implements Serializable {
    private static final long serialVersionUID = 3468152206630215947L;

    private int vendorId;
    private int productId;
    private String deviceName;
    private int protocolType;
    private int type;
    private int extraType;

    /**
     * The same device: same vendor id, product id and device path.
     */
    public boolean isSameDevice(UsbDevice usbDevice) {
        return isSameType(usbDevice) && deviceName != null && deviceName.equals(usbDevice.getDeviceName());
    }

    /**
     * The same kind of device (same vendor and product id), wherever it is plugged in.
     */
    public boolean isSameType(UsbDevice usbDevice) {
        return usbDevice != null && vendorId == usbDevice.getVendorId() && productId == usbDevice.getProductId();
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExtraType() {
        return extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    @Override
    public String toString() {
        return "SdkUsbInfo{vendorId=" + vendorId + ", productId=" + productId + ", deviceName=" + deviceName
                + ", protocolType=" + protocolType + ", type=" + type + ", extraType=" + extraType + "}";
    }
}
