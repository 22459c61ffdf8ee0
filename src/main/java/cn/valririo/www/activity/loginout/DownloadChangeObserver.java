/*
 * Re-queries the update dialog's download status each time the watched content URI reports a
 * change, so the dialog refreshes its progress.
 */
package cn.valririo.www.activity.loginout;

import android.database.ContentObserver;
import android.os.Handler;

class DownloadChangeObserver extends ContentObserver {
    final UpdateDownloadDialog dialog;

    public DownloadChangeObserver(UpdateDownloadDialog dialog, Handler handler) {
        super(handler);
        this.dialog = dialog;
    }

    @Override
    public void onChange(boolean selfChange) {
        System.out.println("DownloadChangeObserver onChange");
        dialog.queryDownloadStatus();
    }
}
