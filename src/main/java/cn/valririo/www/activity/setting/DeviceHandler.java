/*
 * Turns message 54646, sent by DeviceFragment on a device event, into a refresh of the USB printer
 * status; other message codes only reach the base handler.
 */
package cn.valririo.www.activity.setting;

import android.os.Handler;
import android.os.Message;

class DeviceHandler extends Handler {
    final DeviceFragment fragment;

    DeviceHandler(DeviceFragment paramDeviceFragment) {
        this.fragment = paramDeviceFragment;
    }

    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            case 54646:
                fragment.refreshPrinterStatus();
                break;
        }
        super.handleMessage(paramMessage);
    }
}
