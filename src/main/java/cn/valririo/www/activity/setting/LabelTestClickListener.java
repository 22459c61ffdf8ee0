/*
 * Runs a label test print against the address typed into the fragment's ipEdit field. It puts that
 * text into the label printer IP setting and uses a new LabelTestJob, or the matching job the
 * BackgroundTaskExecutor already holds. It then calls test and puts the saved address back, so the
 * typed value is not kept.
 */
package cn.valririo.www.activity.setting;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.hardware.printer.LabelTestJob;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.net2.AppInfo;

class LabelTestClickListener implements View.OnClickListener {
    final LabelPrinterFragment fragment;

    LabelTestClickListener(LabelPrinterFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Read from the widget directly, so the address need not have gone through refreshData or
        // canLeave.
        String ipAddress = fragment.ipEdit.getText().toString();
        String old = AppSettings.getLabelPrinterIp();

        // Unlike canLeave, an empty address is rejected here, because there is nothing to test.
        if (!ipAddress.equals("") && AppInfo.isValidIp(ipAddress)) {
            // Test with the entered address, then put the saved one back
            AppSettings.setLabelPrinterIp(ipAddress);
            LabelTestJob labelTestJob = new LabelTestJob();
            // Reuse the job the executor already holds, if any
            int tag = BackgroundTaskExecutor.getInstance().indexOfPrinter(labelTestJob);
            // A negative index, or a null from getPrinter, keeps the new job.
            if (tag > -1) {
                LabelTestJob another = (LabelTestJob) BackgroundTaskExecutor.getInstance().getPrinter(tag);
                if (another != null) {
                    labelTestJob = another;
                }
            }
            labelTestJob.test();

            // Restores the value read before the change, even if the user already saved the same
            // address.
            AppSettings.setLabelPrinterIp(old);
        } else {
            fragment.showToast(fragment.getString(R.string.receipt_ip_input) + fragment.getString(R.string.ip_error));
        }
    }
}
