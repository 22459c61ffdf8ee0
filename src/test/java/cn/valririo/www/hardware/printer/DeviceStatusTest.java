/*
 * Checks that a saved USB printer with no attached device shows as disconnected. It saves a
 * printer record and loads it into GlobalState.usbDevices. It then builds the settings screen,
 * clicks scale_tv to open its device page, and reads the status text of the receipt-printer row.
 */
package cn.valririo.www.hardware.printer;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.activity.setting.ActivitySetting;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.PrinterDao;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.service.hang.PrintQueueSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The device page of the settings screen shows a saved USB receipt printer that is not attached as
 * disconnected.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusTest {

    @Test
    public void savedUsbPrinterNotAttachedShowsDisconnected() throws Exception {
        PrintQueueSupport.startApp();
        SdkUsbInfo info = new SdkUsbInfo();
        // These are the same type, vendor and product values that UsbPrinterTest.attach saves, but
        // no UsbDevice is added to the UsbManager here.
        info.setType(2);
        info.setVendorId(0x0483);
        info.setProductId(0x5740);
        info.setDeviceName("/dev/bus/usb/001/002");
        PrinterDao.getInstance().savePrinter(info);
        // The list is read again after the save, as UsbPrinterTest also does before printers are
        // registered.
        GlobalState.usbDevices = PrinterDao.getInstance().queryPrinters(null, null);

        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        setting.findViewById(R.id.scale_tv).performClick();
        // Runs the UI work posted by the click before the status text is read.
        ShadowLooper.idleMainLooper();

        TextView status = (TextView) setting.findViewById(R.id.receipt_printer_add_tv);
        // Compares against the resource string rather than a literal, so the check follows the
        // app's current strings.
        assertEquals(setting.getString(R.string.printer_disconnect), status.getText().toString());
    }
}
