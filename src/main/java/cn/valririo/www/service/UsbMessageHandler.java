/*
 * Handles messages for SystemService on the handler's thread; what 1001 shows a USB-printer notice
 * through the app singleton, and other codes get only the default Handler handling.
 */
package cn.valririo.www.service;

import android.os.Handler;
import android.os.Message;

import cn.valririo.www.app.ManagerApp;

class UsbMessageHandler extends Handler {
    final SystemService systemService;

    UsbMessageHandler(SystemService systemService) {
        this.systemService = systemService;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                ManagerApp.getInstance().showMessage("USB打印机已经断开连接");
                break;
        }
        super.handleMessage(msg);
    }
}
