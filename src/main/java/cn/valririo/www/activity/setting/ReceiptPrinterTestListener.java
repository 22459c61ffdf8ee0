/*
 * Tests the receipt printer at the IP now typed in the fragment, without saving that IP. It checks
 * the IP and writes it into AppSettings. It then runs test() on a NetworkReceiptPrinter, using the
 * one already held by BackgroundTaskExecutor when one is found, and finally writes the previously
 * stored IP back.
 */
package cn.valririo.www.activity.setting;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.hardware.printer.NetworkReceiptPrinter;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;

class ReceiptPrinterTestListener implements View.OnClickListener {
    final ReceiptPrinterFragment fragment;

    ReceiptPrinterTestListener(ReceiptPrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String tmpIp = fragment.printerIpEt.getText().toString();
        String originIp = AppSettings.getReceiptPrinterIp();

        // 检查IP
        boolean canTest = true;

        // Unlike canLeave, this rejects an empty IP.
        if (tmpIp.equals("")) {
            canTest = false;
        } else if (!AppInfo.isValidIp(tmpIp)) {
            canTest = false;
        }

        if (canTest) {
            AppSettings.setReceiptPrinterIp(tmpIp);
            NetworkReceiptPrinter testPrinter = new NetworkReceiptPrinter(0);
            // If indexOfPrinter finds the printer, the executor's instance is tested instead of
            // the new one; a null entry falls back to the new printer.
            int index = BackgroundTaskExecutor.getInstance().indexOfPrinter(testPrinter);
            if (index > -1) {
                NetworkReceiptPrinter queuedPrinter = (NetworkReceiptPrinter) BackgroundTaskExecutor.getInstance().getPrinter(index);
                if (queuedPrinter != null) {
                    testPrinter = queuedPrinter;
                }
            }

            // The typed IP stays in AppSettings for the whole test() call and is replaced by the
            // original IP as soon as test() returns.
            testPrinter.test();

            // 重现暂时设置为原来的IP
            AppSettings.setReceiptPrinterIp(originIp);
        } else {
            fragment.showToast(fragment.getString(R.string.receipt_ip_input) + fragment.getString(R.string.ip_error));
        }
    }
}
