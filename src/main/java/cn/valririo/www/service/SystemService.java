package cn.valririo.www.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import cn.valririo.www.app.AppState;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.NetworkUtil;
import cn.valririo.www.hardware.printer.NetworkReceiptPrinter;
import cn.valririo.www.hardware.printer.BluetoothPrinter;
import cn.valririo.www.hardware.printer.KitchenPrinter;
import cn.valririo.www.hardware.printer.LabelTestJob;
import cn.valririo.www.hardware.printer.NetworkPrinter;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.service.hang.HangClient;
import cn.valririo.www.service.hang.HangServer;
import cn.valririo.www.service.hang.HangSocketServer;
import cn.valririo.www.service.hang.ShowDataClient;
import cn.valririo.www.service.hang.SocketSyncClient;

/**
 * Core background service, started at clerk login and from the settings screen, stopped at
 * logout and exit. It uploads the unsent tickets, keeps the push sync channel and the held-order
 * sockets of the work mode, registers the network printers, watches the USB printers and posts the
 * network state; once up it posts InitEvent type 0 so the screens register the saved USB printers.
 */
public class SystemService extends Service {

    /**
     * Unsent tickets are tried again this often (and at every start command).
     */
    private static final long TICKET_UPLOAD_PERIOD_MS = 60 * 1000;

    /**
     * The configured USB printer; UsbReceiver accepts only a device with its vendor and product.
     */
    SdkUsbInfo printerConfig;
    /**
     * UsbPollTask runs while this is set.
     */
    volatile boolean running = false;
    UsbManager usbManager;
    /**
     * The USB devices seen at the last check, keyed by device name.
     */
    Map<String, UsbDevice> connectedDevices = new HashMap<String, UsbDevice>();

    private Handler usbHandler;
    private UsbReceiver usbReceiver;
    private Timer ticketTimer;
    private Timer networkTimer;
    /**
     * The network state as DeviceEvent device 5 (type 1 connected, 3 not), posted on the main
     * thread each second: the sale screen's status icon, the network state screen and the payment
     * retry waits read it.
     */
    private final Runnable networkCheck = new Runnable() {
        @Override
        public void run() {
            DeviceEvent event = new DeviceEvent();
            event.setDevice(5);
            event.setType(NetworkUtil.isNetworkConnected() ? 1 : 3);
            BusProvider.getInstance().post(event);
        }
    };
    private final List<HangServer> servers = new ArrayList<HangServer>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        if (usbManager != null) {
            connectedDevices = new HashMap<String, UsbDevice>(usbManager.getDeviceList());
        }
        // the saved USB printer (the printer table; an older single setting is moved there on upgrade)
        if (GlobalState.usbDevices != null) {
            for (SdkUsbInfo usbInfo : GlobalState.usbDevices) {
                if (usbInfo.getType() == 2) {
                    printerConfig = usbInfo;
                    break;
                }
            }
        }
        usbHandler = new UsbMessageHandler(this);
        usbReceiver = new UsbReceiver(this);
        registerReceiver(usbReceiver, new IntentFilter("cn.valririo.www.action.USB_PERMISSION"));
        running = true;
        Thread usbPoll = new Thread(new UsbPollTask(this), "usb-poll");
        usbPoll.setDaemon(true);
        usbPoll.start();

        registerNetworkPrinters();

        // the push sync channel in every mode; the held-order sockets by work mode: 0 is the host
        // (hang server, customer display relay), 1 and 3 send their orders to the host
        servers.add(new SocketSyncClient(this));
        if (GlobalState.functionMode == 0) {
            servers.add(new HangSocketServer(this));
            servers.add(new ShowDataClient(this));
        } else if (GlobalState.functionMode == 1 || GlobalState.functionMode == 3) {
            servers.add(new HangClient(this));
        }
        for (HangServer server : servers) {
            server.start();
        }

        ticketTimer = new Timer("ticket-upload", true);
        ticketTimer.schedule(new TicketUploadTask(), TICKET_UPLOAD_PERIOD_MS, TICKET_UPLOAD_PERIOD_MS);
        networkTimer = new Timer("network-check", true);
        networkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                usbHandler.post(networkCheck);
            }
        }, 0, 1000);

        DebugLog.logDebug("SystemService started, mode = " + GlobalState.functionMode);
        BusProvider.getInstance().post(new InitEvent(0, 0));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ticketTimer.schedule(new TicketUploadTask(), 0);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        ticketTimer.cancel();
        networkTimer.cancel();
        for (HangServer server : servers) {
            server.stop();
        }
        servers.clear();
        unregisterReceiver(usbReceiver);
        usbHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Network printers with an address set: the receipt printer, kitchen 0-3 unless kitchen
     * tickets go to the receipt printer, the user printers, the table printer unless table
     * receipts go to the receipt printer, the label printer when label printing is on, and the
     * Bluetooth printer once it is connected.
     */
    private void registerNetworkPrinters() {
        BackgroundTaskExecutor executor = BackgroundTaskExecutor.getInstance();
        if (!AppSettings.getReceiptPrinterIp().equals("")) {
            executor.add(new NetworkReceiptPrinter(0));
        }
        if (AppSettings.getKitchenPrinterMode() != 0) {
            String[] kitchenIps = {AppSettings.getKitchenHostIp(), AppSettings.getKitchen1Ip(),
                    AppSettings.getKitchenPrinter2Ip(), AppSettings.getKitchenPrinter3Ip()};
            for (int i = 0; i < kitchenIps.length; i++) {
                if (!kitchenIps[i].equals("")) {
                    executor.add(new KitchenPrinter(i));
                }
            }
        }
        for (LocalUserPrinter userPrinter : GlobalState.localPrinters) {
            if (userPrinter.getIp() != null && !userPrinter.getIp().equals("")) {
                executor.add(new KitchenPrinter(userPrinter.getSyncUserPrinter().getUid()));
            }
        }
        if (AppSettings.getTablePrinterMode() != 0 && !AppSettings.getTablePrinterIp().equals("")) {
            executor.add(new NetworkPrinter(1));
        }
        if (GlobalState.labelPrintEnabled && !AppSettings.getLabelPrinterIp().equals("")) {
            executor.add(new LabelTestJob());
        }
        if (AppState.bluetoothSocket != null) {
            executor.add(new BluetoothPrinter());
        }
    }

    /**
     * Called by UsbPollTask when more devices are attached than at the last check. A newly
     * attached configured printer without permission gets the permission request that
     * UsbReceiver answers.
     */
    void onDeviceAttached() {
        Map<String, UsbDevice> devices = new HashMap<String, UsbDevice>(usbManager.getDeviceList());
        for (UsbDevice device : devices.values()) {
            if (!connectedDevices.containsKey(device.getDeviceName()) && printerConfig != null
                    && printerConfig.isSameType(device) && !usbManager.hasPermission(device)) {
                usbManager.requestPermission(device, PendingIntent.getBroadcast(this, 0,
                        new Intent("cn.valririo.www.action.USB_PERMISSION"), 0));
            }
        }
        connectedDevices = devices;
    }

    /**
     * Called by UsbPollTask when fewer devices are attached than at the last check; a printer that
     * went away is told to the user (UsbMessageHandler, message 1001).
     */
    void onDeviceDetached() {
        Map<String, UsbDevice> devices = new HashMap<String, UsbDevice>(usbManager.getDeviceList());
        for (UsbDevice device : connectedDevices.values()) {
            if (!devices.containsKey(device.getDeviceName()) && isPrinter(device)) {
                usbHandler.sendEmptyMessage(1001);
                break;
            }
        }
        connectedDevices = devices;
    }

    private boolean isPrinter(UsbDevice device) {
        if (GlobalState.usbDevices != null) {
            for (SdkUsbInfo usbInfo : GlobalState.usbDevices) {
                if (usbInfo.isSameType(device)) {
                    return true;
                }
            }
        }
        return false;
    }
}
