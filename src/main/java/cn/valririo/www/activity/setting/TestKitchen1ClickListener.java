/*
 * Tests kitchen printer 1 with the IP currently typed in its field, before it is saved. A
 * non-empty valid IP is written to AppSettings for the test, a KitchenPrinter built with 1L is
 * tested, and the previously stored IP is then restored. An empty or invalid IP only shows a
 * toast.
 */
package cn.valririo.www.activity.setting;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.hardware.printer.KitchenPrinter;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;

class TestKitchen1ClickListener implements View.OnClickListener {
    final KitchenPrinterFragment fragment;

    TestKitchen1ClickListener(KitchenPrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String printIp = fragment.kitchen1IpEt.getText().toString();
        // Read before overwriting, so the stored value can be put back after test().
        String currentIp = AppSettings.getKitchen1Ip();
        if (!printIp.equals("") && AppInfo.isValidIp(printIp)) {
            // 临时写入待测 IP，测试后恢复原值
            AppSettings.setKitchen1Ip(printIp);
            KitchenPrinter printer = new KitchenPrinter(1L);
            int index = BackgroundTaskExecutor.getInstance().indexOfPrinter(printer);
            // When BackgroundTaskExecutor already holds a matching printer, that instance is
            // tested instead of the new one.
            if (index > -1) {
                KitchenPrinter kitchenPrinter = (KitchenPrinter) BackgroundTaskExecutor.getInstance().getPrinter(index);
                if (kitchenPrinter != null) {
                    printer = kitchenPrinter;
                }
            }
            printer.test();
            AppSettings.setKitchen1Ip(currentIp);
        } else {
            fragment.showToast(fragment.getString(R.string.receipt_ip_input) + fragment.getString(R.string.ip_error));
        }
    }
}
