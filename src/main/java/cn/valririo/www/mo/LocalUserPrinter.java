/*
 * Pairs a synced printer entry with a local IP address and a device type. deviceType holds
 * DEVICE_TYPE_PRINTER (0) or DEVICE_TYPE_DSP (1); if never set, it reads as 0, the printer value.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncUserPrinter;

public class LocalUserPrinter {
    public static final int DEVICE_TYPE_PRINTER = 0;
    public static final int DEVICE_TYPE_DSP = 1;

    private SyncUserPrinter syncUserPrinter;
    private String ip;
    private int deviceType;

    public int getDeviceType() {
        return deviceType;
    }

    public String getIp() {
        return ip;
    }

    public SyncUserPrinter getSyncUserPrinter() {
        return syncUserPrinter;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setSyncUserPrinter(SyncUserPrinter syncUserPrinter) {
        this.syncUserPrinter = syncUserPrinter;
    }
}
