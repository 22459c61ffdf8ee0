/*
 * Downloads an application update APK with the system DownloadManager while a non-cancelable
 * progress dialog is shown, then verifies and installs it. onCreateDialog deletes any old file,
 * enqueues the request and registers DownloadChangeObserver on the downloads content URI. Each
 * change calls queryDownloadStatus, which posts the percentage to DownloadProgressHandler and acts
 * on the final status. A completed file whose MD5 matches version.getMd5 launches the installer
 * and exits the app, while a mismatch or failure sends the failure message that ends in an exit.
 */
package cn.valririo.www.activity.loginout;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.image.digest.FileMd5;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkVersion;

import java.io.File;
import java.io.IOException;

/**
 * 下载窗口
 */
public class UpdateDownloadDialog extends DialogFragment {
    /**
     * Supplies the file name number, the download URL and the expected MD5.
     */
    private SdkVersion version;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; every status query and remove call uses it, so it is only meaningful
     * after onCreateDialog.
     */
    private long downloadId;
    private DownloadChangeObserver downloadObserver;
    /**
     * Receives progress and failure messages posted by queryDownloadStatus.
     */
    private Handler handler = new DownloadProgressHandler(this);
    ProgressBar progressBar;
    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
    /**
     * Watched with notifyForDescendants set to true, so a change to any row under this URI
     * triggers a status query.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    TextView infoText;

    public UpdateDownloadDialog(SdkVersion version) {
        this.version = version;
        // The DownloadManager comes from ManagerApp in the constructor, before any activity is
        // attached.
        downloadManager = (DownloadManager) ManagerApp.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * 获取整个下载过程
     * STATUS_FAILED	16
     * STATUS_PAUSED	4
     * STATUS_PENDING	1
     * STATUS_RUNNING	2
     * STATUS_SUCCESSFUL	8
     */
    final void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        // Only the row for downloadId is queried; a null cursor or an empty result skips straight
        // to closing.
        Cursor c = downloadManager.query(query);
        if (c != null && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reasonIdx = c.getColumnIndex(DownloadManager.COLUMN_REASON);
            int titleIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
            int fileSizeIdx =
                    c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int bytesDLIdx =
                    c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            String title = c.getString(titleIdx);

            long fileSize = c.getLong(fileSizeIdx);
            long bytesDL = c.getLong(bytesDLIdx);
            int reason = c.getInt(reasonIdx);

            // Multiplying before dividing keeps integer precision: 3,500,000 of 10,000,000 bytes
            // gives 350,000,000 / 10,000,000 = 35, whereas dividing first would give 0 until
            // completion. Progress is posted for every status, including failure.
            final int currentPercentage = (int) (bytesDL * 100 / fileSize);
            Message message = new Message();
            message.what = 97590;
            message.arg1 = currentPercentage;
            handler.sendMessage(message);
            switch (status) {
                // Paused and pending have no break and fall into the running case, so all three
                // only log and wait for the next change.
                case DownloadManager.STATUS_PAUSED:
                    Log.v("tag", "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    Log.v("tag", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    Log.v("tag", "STATUS_RUNNING");
                    break;
                    //下载完成
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.v("tag", "下载完成");
                    // This path must match the destination set in onCreateDialog: the public
                    // Downloads directory plus "valririo-pos-<number>.apk".
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            .getAbsolutePath() + "/valririo-pos-" + version.getNumber() + ".apk";
                    System.out.println(path);
                    String md5 = null;
                    // An IOException leaves md5 null, which the check below treats like a
                    // mismatch.
                    try {
                        md5 = FileMd5.fileMd5(new File(path));
                    } catch (IOException e) {
                        DebugLog.logException(e);
                    }
                    System.out.println(md5);
                    // The comparison ignores case, so upper- and lower-case hex digests match.
                    if (md5 != null && md5.equalsIgnoreCase(version.getMd5())) {
                        //下载完成安装APK
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The APK MIME type routes the file to the package installer, and the app
                        // exits right after starting it.
                        i.setDataAndType(Uri.fromFile(new File(path)),
                                "application/vnd.android.package-archive");
                        startActivity(i);
                        ManagerApp.exitApp();
                    } else {
                        handler.sendEmptyMessage(97591);
                    }
                    // Both outcomes of a completed download remove the entry and close the dialog.
                    downloadManager.remove(downloadId);
                    dismiss();
                    //下载失败
                    break;
                case DownloadManager.STATUS_FAILED:
                    Log.v("tag", "STATUS_FAILED");
                    // On failure the entry is removed, the failure message makes
                    // DownloadProgressHandler exit 5 seconds later, and the dialog closes.
                    downloadManager.remove(downloadId);
                    handler.sendEmptyMessage(97591);
                    dismiss();
                    break;
            }
        }
        if (c != null) {
            c.close();
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Anchors the dialog at the top centre, offset 30 px down through lp.y.
        window.setGravity(Gravity.TOP | Gravity.CENTER);
        lp.y = 30;
        window.setAttributes(lp);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_dialog_update, null, false);
        progressBar = (ProgressBar) view.findViewById(R.id.pb);
        infoText = (TextView) view.findViewById(R.id.info_tv);
        dialog.setContentView(view);
        // Neither back nor an outside touch can close it; only the success and failure paths call
        // dismiss.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        String filename = "/valririo-pos-" + version.getNumber() + ".apk";
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath() + filename);
        // Any file left at the target name is deleted first, so the later MD5 check reads this
        // download and not an older copy.
        if (file.exists()) {
            file.delete();
        }
        Uri uri = Uri.parse(version.getUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The system notification is hidden, so this dialog is the only progress display.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "valririo-pos-" + version.getNumber() + ".apk");
        // enqueue returns at once; the download runs in the system service and progress arrives
        // only through the observer.
        downloadId = downloadManager.enqueue(request);
        downloadObserver = new DownloadChangeObserver(this, null);
        getActivity().getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering on destroy stops further status queries from reaching this fragment.
        getActivity().getContentResolver().unregisterContentObserver(downloadObserver);
    }
}
