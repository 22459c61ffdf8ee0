/*
 * Runs a wizard that identifies a USB receipt or label printer by comparing the attached-device
 * lists from before and after the user plugs it in, then stores the printer through PrinterDao.
 * The listeners and receiver in this package read and write this activity's package-private
 * fields, and step is the shared state that decides what each button does. bindViews registers the
 * permission receiver and recycle unregisters it, so the two must stay paired.
 */
package cn.valririo.www.activity.setting.usb_printer;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.PrinterDao;
import cn.valririo.www.mo.SdkUsbInfo;

import java.util.List;

/**
 * USB打印机添加步骤类
 */
public class UsbPrinterAddActivity extends BaseActivity {

    /**
     * 返回按钮
     */
    private ImageView returnView;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 上一步按钮
     */
    Button lastStepButton;

    /**
     * 下一步按钮
     */
    Button nextStepButton;

    /**
     * 选项按钮
     */
    private Button optionStepButton;

    /**
     * 消息
     */
    TextView messageView;

    /**
     * 当前步骤
     */
    int step = 0;

    /**
     * USB管理类
     */
    UsbManager usbManager;

    /**
     * 插入前打印机列表
     */
    List<UsbDevice> deviceListBefore;

    /**
     * 插入后打印机列表
     */
    List<UsbDevice> deviceListAfter;

    /**
     * 新增打印机
     */
    List<UsbDevice> newDevices;

    /**
     * 添加的打印机类型 0-小票打印机，其他-标签打印机
     */
    int addType;

    /**
     * Kept so recycle can unregister the same instance that bindViews registered.
     */
    private UsbPermissionReceiver permissionReceiver;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_usb_printer_add);
        // A missing extra defaults to 0, the receipt printer.
        addType = getIntent().getIntExtra("addType", 0);
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
    }

    @Override
    protected void initData() {
        returnView = (ImageView) findViewById(R.id.return_iv);
        titleView = (TextView) findViewById(R.id.title_tv);
        messageView = (TextView) findViewById(R.id.msg_tv);
        lastStepButton = (Button) findViewById(R.id.last_step);
        optionStepButton = (Button) findViewById(R.id.option_step);
        nextStepButton = (Button) findViewById(R.id.next_step);
    }

    @Override
    protected void bindViews() {
        TextPaint tp = titleView.getPaint();
        tp.setFakeBoldText(true);

        if (addType == 0) {
            titleView.setText(R.string.add_receipt_printer_title);
        } else {
            titleView.setText(R.string.add_label_printer_title);
        }
        // 返回按钮
        returnView.setOnClickListener(new UsbReturnClickListener(this));

        // 上一步按钮
        lastStepButton.setOnClickListener(new UsbBackStepClickListener(this));

        // 下一步按钮
        nextStepButton.setOnClickListener(new UsbNextStepClickListener(this));

        // 选项按钮
        optionStepButton.setOnClickListener(new UsbFinishClickListener(this));

        // 动态注册权限广播接收
        permissionReceiver = new UsbPermissionReceiver(this);
        IntentFilter filter = new IntentFilter("cn.valririo.www.action.USB_PERMISSION");
        // Stays registered for the life of the screen, because the permission answer can arrive
        // any time after step 2 asks for it.
        registerReceiver(permissionReceiver, filter);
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
        // Back exits with a cancelled result at any step, without saving; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity(RESULT_CANCELED);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 保存USB打印机
     */
    final void saveUsbPrinter(int extraType) {
        SdkUsbInfo devinfo = new SdkUsbInfo();
        // Needs newDevices to hold at least one device; only the first one is saved.
        UsbDevice device = newDevices.get(0);
        devinfo.setVendorId(device.getVendorId());
        devinfo.setProductId(device.getProductId());
        devinfo.setDeviceName(device.getDeviceName());
        devinfo.setProtocolType(addType);
        // Type 2 is the USB printer type, the same value the delete query below matches on.
        devinfo.setType(2);
        devinfo.setExtraType(extraType);
        PrinterDao dao = PrinterDao.getInstance();
        // 清除旧的同类型的USB打印机
        List<SdkUsbInfo> list = dao.queryPrinters("type=? AND protocolType=?",
                new String[]{"2", String.valueOf(addType)});
        // Every stored USB printer with the same protocol type is deleted first, so after the save
        // at most one remains for each receipt or label kind.
        for (SdkUsbInfo info : list) {
            dao.deletePrinter(info);
        }
        // Saved after the deletes so the deletes cannot remove the new record. The list reloaded
        // into GlobalState afterwards holds all stored printers, not only USB ones.
        dao.savePrinter(devinfo);
        // 重新刷新下USB打印机列表
        GlobalState.usbDevices = dao.queryPrinters(null, null);
        messageView.setText(getText(R.string.add_printer_step_ok));
        lastStepButton.setVisibility(View.INVISIBLE);
        nextStepButton.setText(getString(R.string.btn_step_finish));
        // At step 4 the next button closes the screen.
        step = 4;
    }

    @Override
    protected void recycle() {
        // Must match the registration in bindViews; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(permissionReceiver);
        permissionReceiver = null;
    }
}
