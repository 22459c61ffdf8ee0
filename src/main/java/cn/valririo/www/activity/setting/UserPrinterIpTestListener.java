/*
 * Runs a test print for one LocalUserPrinter using the address typed into the EditText given at
 * construction. It sets that text on the printer object and builds a KitchenPrinter keyed by the
 * uid of the printer's sync record, or takes the matching job the BackgroundTaskExecutor holds. It
 * then calls test and sets the earlier address back on the object.
 */
package cn.valririo.www.activity.setting;

import android.view.View;
import android.widget.EditText;

import cn.valririo.www.R;
import cn.valririo.www.hardware.printer.KitchenPrinter;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.net2.AppInfo;

class UserPrinterIpTestListener implements View.OnClickListener {
    final KitchenPrinterFragment fragment;
    /**
     * Both the field and the printer are fixed at construction, so each listener serves one
     * printer and its own input.
     */
    final EditText ipEdit;
    final LocalUserPrinter printer;

    UserPrinterIpTestListener(KitchenPrinterFragment fragment, EditText ipEdit, LocalUserPrinter printer){
        this.fragment = fragment;
        this.ipEdit = ipEdit;
        this.printer = printer;
    }


    @Override
    public void onClick(View v) {
        String ipAddress = ipEdit.getText().toString();
        // The address to restore comes from the printer object itself, not from AppSettings.
        String old = printer.getIp();
        if (!ipAddress.equals("") && AppInfo.isValidIp(ipAddress)) {
            // Test with the entered address, then put the saved one back
            printer.setIp(ipAddress);
            // The uid is a long used directly as the KitchenPrinter id, the same constructor the
            // fixed kitchen printers use with 2 and 3.
            long id = printer.getSyncUserPrinter().getUid();
            KitchenPrinter kitchenPrinter = new KitchenPrinter(id);
            // Reuse the job the executor already holds, if any
            int tag = BackgroundTaskExecutor.getInstance().indexOfPrinter(kitchenPrinter);
            if (tag > -1) {
                // A negative index, or a null from getPrinter, keeps the fresh instance.
                KitchenPrinter another = (KitchenPrinter) BackgroundTaskExecutor.getInstance().getPrinter(tag);
                if (another != null) {
                    kitchenPrinter = another;
                }
            }

            kitchenPrinter.test();
            // Runs only after test returns, so the typed address is on the object for exactly that
            // call.
            printer.setIp(old);
        } else {
            fragment.showToast(fragment.getString(R.string.receipt_ip_input) + fragment.getString(R.string.ip_error));
        }
    }
}
