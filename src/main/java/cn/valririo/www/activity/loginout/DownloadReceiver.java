/*
 * Refreshes the update dialog's download status whenever this receiver gets an intent.
 */
package cn.valririo.www.activity.loginout;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class DownloadReceiver extends BroadcastReceiver {
    final UpdateDownloadDialog dialog;

    DownloadReceiver(UpdateDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra id defaults to 0 and is only logged; queryDownloadStatus always uses the
        // dialog's own downloadId.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        Log.v("tag", id + "");
        dialog.queryDownloadStatus();
    }
}
