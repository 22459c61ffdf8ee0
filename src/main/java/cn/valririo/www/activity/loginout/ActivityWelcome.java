/*
 * Runs at app start. When this activity is the task root, or a relogin extra asks for it, it
 * records the screen size in GlobalState and builds a SyncManager around WelcomeHandler. bindViews
 * then either shows a warning when the device maker does not match, which ends the app once
 * closed, or starts InitRunnable on a new thread. startNextActivity opens account login when no
 * complete stored account exists and clerk login otherwise. requestUsbPermissions first requests
 * access for a listed, attached USB device that lacks it, or else goes straight on. isAllDataSent
 * reports whether tickets, coupons or handovers are still waiting, and recycle releases the
 * handler and the USB receiver.
 */
package cn.valririo.www.activity.loginout;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.valririo.www.R;
import cn.valririo.www.activity.main.ActivityWarning;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.CreateCouponDao;
import cn.valririo.www.database.HandoverTable;
import cn.valririo.www.database.TicketDao;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.net.SyncManager;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.vo.SdkVersion;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;

public class ActivityWelcome extends BaseActivity {
    /**
     * Holds the entry of the device whose permission request was made most recently.
     */
    SdkUsbInfo usbInfo;
    SyncManager welcomePresenter;
    private UsbPermissionReceiver usbPermissionReceiver;
    private final Gson gson = JsonUtil.getGson();
    WeakActivityHandler handler;
    /**
     * False when this activity is not the root of its task; initContent then finishes at once, and
     * bindViews skips all startup work.
     */
    private boolean taskRoot = true;


    private void initHandler() {
        handler = new WelcomeHandler(this, selfActivity);
    }

    final void startNextActivity() {
        // A missing account, or one lacking either the account name or the password, leads to
        // account login; otherwise only clerk login is needed.
        if (GlobalState.account == null || GlobalState.account.getAccount() == null || GlobalState.account.getPassword() == null) {
            Intent intent = new Intent(ManagerApp.getAppContext(),
                    ActivityAccountLogin.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(ManagerApp.getAppContext(),
                    ActivityClerkLogin.class);
            startActivity(intent);
        }

        exitActivity(0);
        overridePendingTransition(R.animator.activity_slide_left_enter,
                R.animator.activity_slide_right_exit);
    }

    final void requestUsbPermissions() {

        List<SdkUsbInfo> usbDevices = new ArrayList<>();
        // One built-in entry with fixed vendor and product ids is added for one configured company
        // value; the other entries come from GlobalState.usbDevices.
        if (GlobalState.company.equals("jiabo")) {
            SdkUsbInfo jiabo = new SdkUsbInfo();
            jiabo.setVendorId(0x6868);
            jiabo.setProductId(0x500);
            usbDevices.add(jiabo);
        }
        if (GlobalState.usbDevices != null) {
            usbDevices.addAll(GlobalState.usbDevices);
        }

        // With no devices to look for, no permission is needed and startup moves on at once.
        if (usbDevices.size() == 0) {
            startNextActivity();
            return;
        }
        UsbManager mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Set<String> keySet = deviceList.keySet();
        // Each wanted device is compared with every attached device by vendor and product id; the
        // first match without permission triggers a request, and the method returns without
        // calling startNextActivity.
        for (SdkUsbInfo usbInfo : usbDevices) {
            for (String key : keySet) {
                UsbDevice usbDevice = deviceList.get(key);
                if (usbInfo.getVendorId() == usbDevice.getVendorId() && usbInfo.getProductId() == usbDevice.getProductId()) {
                    if (!mUsbManager.hasPermission(usbDevice)) {
                        this.usbInfo = usbInfo;
                        // The receiver is registered only once and reused for later requests;
                        // recycle unregisters it.
                        if (usbPermissionReceiver == null) {
                            usbPermissionReceiver = new UsbPermissionReceiver(this);

                            IntentFilter filter = new IntentFilter("cn.valririo.www.action.USB_PERMISSION");
                            registerReceiver(usbPermissionReceiver, filter);
                        }
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(selfActivity, 0, new Intent("cn.valririo.www.action.USB_PERMISSION"), 0);
                        mUsbManager.requestPermission(usbDevice, pendingIntent);
                        return;
                    }
                }
            }
        }
        // Reached when every matching device already has permission or no listed device is
        // attached.
        startNextActivity();
    }


    final boolean isAllDataSent() {
        TicketDao saleDao = TicketDao.getInstance();
        // These are the same unsent states the handover screen checks: sentState 1, 3, 5, 6, 7 or
        // 8.
        List<?> tickets = saleDao.queryTickets("sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=?", new String[]{"1", "3", "5", "6", "7", "8"});

        if (tickets.size() > 0) {
            return false;

        }

        CreateCouponDao createCouponCache = CreateCouponDao.getInstance();
        // Coupons with sendState 0 also count as unsent.
        List<?> createCoupons = createCouponCache.queryCoupons("sendState=?", new String[]{"0"});
        if (createCoupons.size() > 0) {
            return false;

        }

        HandoverTable handoverTable = HandoverTable.getInstance();
        List<?> handovers = handoverTable.queryHandovers(null, null);
        // Any stored handover row also counts, so the method returns true only when all three
        // queries come back empty.
        return handovers.size() <= 0;

    }

    public void showUpdateDialog(SdkVersion sdkVersion) {
        UpdateDownloadDialog updateAlert = new UpdateDownloadDialog(sdkVersion);
        updateAlert.show(getFragmentManager(), "update");
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        GlobalState.autoRefresh = false;
        taskRoot = isTaskRoot();
        // A relogin extra forces startup even when the activity is not the task root.
        if (getIntent().getBooleanExtra("relogin", false)) {
            taskRoot = true;
        }

        if (!taskRoot) {
            // Finishing here skips setContentView and the handler setup, and bindViews checks
            // taskRoot so nothing else runs on this instance.
            finish();
        } else {
            DebugLog.logDebug("KKKKKKK initData");
            setContentView(R.layout.activity_welcom);

            // 创建Handler对象
            initHandler();

            welcomePresenter = new SyncManager(handler);

            // 屏幕大小的动态参数
            Point point = AppInfo.getScreenSize(this);
            GlobalState.screenWidth = point.x;
            GlobalState.screenHeight = point.y;
            GlobalState.screenScale = AppInfo.getDensity(selfActivity);

            DebugLog.logDebug("KKKKK ManagerComm.screenHeight = " + GlobalState.screenHeight);
            DebugLog.logDebug("screen : " + point.x + "X" + point.y);
        }

    }

    @Override
    protected void initData() {
        DebugLog.logDebug("@@@@@@ findViews");

    }

    @Override
    protected void bindViews() {
        DebugLog.logDebug("@@@@@@ setViews");
        if (taskRoot) {
            DebugLog.logDebug("Build.MANUFACTURER = " + Build.MANUFACTURER);
            // For one configured company value, a Build.MANUFACTURER that is null or differs
            // (ignoring case) brings up the warning screen instead of startup; the next branch
            // does the same for another value.
            if (GlobalState.company.equals("posin")
                    && (Build.MANUFACTURER == null || !Build.MANUFACTURER.equalsIgnoreCase("posin"))) {
                Intent intent = new Intent(selfActivity, ActivityWarning.class);
                intent.putExtra("show_type", 1);
                intent.putExtra("msg", getString(R.string.posin_comfirm));
                startActivityForResult(intent, 13);
            } else if (GlobalState.company.equals("koolpos")
                    && (Build.MANUFACTURER == null || !Build.MANUFACTURER.equalsIgnoreCase("koolpos"))) {
                Intent intent = new Intent(selfActivity, ActivityWarning.class);
                intent.putExtra("show_type", 1);
                intent.putExtra("msg", getString(R.string.koolpos_comfirm));
                startActivityForResult(intent, 13);
            } else {
                // Initialization runs off the main thread through InitRunnable.
                Thread thread = new Thread(new InitRunnable(this));
                thread.start();
            }
        }

    }

    @Override
    protected void markBusy() {
    }

    @Override
    protected void markIdle() {
    }

    protected void scheduleStart() {
        SplashTimerTask task = new SplashTimerTask(this);
        // The Timer runs as a daemon, so its thread does not keep the process alive;
        // SplashTimerTask runs once after 1500 ms.
        Timer timer = new Timer(true);
        timer.schedule(task, 1500L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logDebug("DDDDDD req = " + requestCode + ", res = " + resultCode);
        switch (requestCode) {
            case 111:
                // For request 111, results 0 and 2 close the welcome screen, and any other result
                // keeps it open.
                if (resultCode == 0 || resultCode == 2) {
                    exitActivity(0);
                }
                break;

            case 13:
                // Any result from the maker warning, request 13, closes this screen and then the
                // whole app.
                exitActivity(0);
                ManagerApp.exitApp();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed and ignored, so the user cannot leave during startup.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void recycle() {
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Setting the field to null afterwards keeps a second recycle call from unregistering the
        // receiver twice.
        if (usbPermissionReceiver != null) {
            unregisterReceiver(usbPermissionReceiver);
            usbPermissionReceiver = null;
        }
    }


}
