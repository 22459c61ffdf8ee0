/*
 * Applies download messages from UpdateDownloadDialog: progress updates the bar and percent text,
 * and failure shows a notice and exits the app 5 seconds later.
 */
package cn.valririo.www.activity.loginout;

import android.os.Handler;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.base.BaseActivity;

class DownloadProgressHandler extends Handler {
    final UpdateDownloadDialog dialog;

    DownloadProgressHandler(UpdateDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 97590:
                // arg1 carries a whole percentage; for example 35 shows "35%".
                int percentage = msg.arg1;
                dialog.progressBar.setProgress(percentage);
                dialog.infoText.setText(percentage + "%");
                break;
            case 97591:
                ((BaseActivity) dialog.getActivity()).sendSimpleCommand(R.string.download_fail);
                // The 5000 ms delay keeps the failure notice visible before case 97592 exits.
                sendEmptyMessageDelayed(97592, 5000);
                break;
            case 97592:
                ManagerApp.exitApp();
                break;
        }
        super.handleMessage(msg);
    }
}
