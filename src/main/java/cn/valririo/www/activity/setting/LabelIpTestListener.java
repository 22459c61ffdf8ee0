/*
 * Runs a test print on the table printer using the address typed into the fragment's tableIpEt
 * field. It writes that text into the table printer setting and builds a NetworkPrinter with
 * argument 1, or takes the matching job the BackgroundTaskExecutor already holds. It then calls
 * test and restores the saved address.
 */
package cn.valririo.www.activity.setting;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.hardware.printer.NetworkPrinter;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.net2.AppInfo;

class LabelIpTestListener implements View.OnClickListener {
    final KitchenPrinterFragment fragment;

    LabelIpTestListener(KitchenPrinterFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        String tableIp = fragment.tableIpEt.getText().toString();
        String old = AppSettings.getTablePrinterIp();
        // An empty string fails the first check, so AppInfo.isValidIp only sees non-empty text.
        if (!tableIp.equals("") && AppInfo.isValidIp(tableIp)) {
            // Test with the entered address, then put the saved one back
            AppSettings.setTablePrinterIp(tableIp);

            NetworkPrinter tableNetworkPrint = new NetworkPrinter(1);
            // Reuse the job the executor already holds, if any
            int tag = BackgroundTaskExecutor.getInstance().indexOfPrinter(tableNetworkPrint);
            // A negative index, or a null from getPrinter, keeps the fresh instance.
            if (tag > -1) {
                NetworkPrinter another = (NetworkPrinter) BackgroundTaskExecutor.getInstance().getPrinter(tag);
                if (another != null) {
                    tableNetworkPrint = another;
                }
            }

            tableNetworkPrint.test();
            // Runs only after test returns, so the typed address is in the setting for exactly
            // that call.
            AppSettings.setTablePrinterIp(old);
        } else {
            fragment.showToast(fragment.getString(R.string.receipt_ip_input) + fragment.getString(R.string.ip_error));
        }
    }
}
