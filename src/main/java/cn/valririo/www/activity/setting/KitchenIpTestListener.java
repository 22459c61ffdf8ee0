/*
 * Runs a test print on kitchen printer 3 using the address typed into the fragment's kitchen3IpEt
 * field, without keeping that address. On a click it checks the text and writes it into the
 * kitchen printer 3 setting. It then builds a KitchenPrinter for id 3, or takes the matching job
 * the BackgroundTaskExecutor already holds, calls test, and writes the earlier setting back.
 */
package cn.valririo.www.activity.setting;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.hardware.printer.KitchenPrinter;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.net2.AppInfo;

class KitchenIpTestListener implements View.OnClickListener {
    final KitchenPrinterFragment fragment;

    KitchenIpTestListener(KitchenPrinterFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The field is read at click time, so edits made after this listener was attached are
        // tested.
        String ipAddress = fragment.kitchen3IpEt.getText().toString();
        String old = AppSettings.getKitchenPrinter3Ip();
        if (!ipAddress.equals("") && AppInfo.isValidIp(ipAddress)) {
            // Test with the entered address, then put the saved one back
            AppSettings.setKitchenPrinter3Ip(ipAddress);
            KitchenPrinter kitchenPrinter = new KitchenPrinter(3L);
            // Reuse the job the executor already holds, if any
            int tag = BackgroundTaskExecutor.getInstance().indexOfPrinter(kitchenPrinter);
            // Only a non-negative index is looked up; otherwise, or when getPrinter gives null,
            // the fresh instance is tested.
            if (tag > -1) {
                KitchenPrinter another = (KitchenPrinter) BackgroundTaskExecutor.getInstance().getPrinter(tag);
                if (another != null) {
                    kitchenPrinter = another;
                }
            }

            kitchenPrinter.test();

            AppSettings.setKitchenPrinter3Ip(old);
        } else {
            // Empty or invalid text leaves the setting untouched and only shows the two joined
            // messages.
            fragment.showToast(fragment.getString(R.string.receipt_ip_input) + fragment.getString(R.string.ip_error));
        }
    }
}
