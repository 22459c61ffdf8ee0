/*
 * Runnable that uploads a batch of crash files in order, on the thread created by
 * LogUploader.uploadLogs. Each file gets up to three attempts through LogUploader.uploadLogFile
 * and is deleted once one succeeds. Files that fail stay on disk for a later run.
 */
package cn.valririo.www.upload;

import android.content.Context;

import cn.valririo.www.log.DebugLog;

import java.io.File;

final class UploadTask implements Runnable {

    final File[] files;
    final Context context;

    UploadTask(File[] files,Context context){
        this.files = files;
        this.context =context;
    }

    @Override
    public void run() {

        int i=0;
        for (File crashFile : files) {
            DebugLog.logDebug("XXXXXX uploadLogs file = " + crashFile);
            // i counts files before the check, so the loop handles at most 10 files and stops on
            // the 11th.
            i++;
            if (i > 10) {
                break;
            }
            // Example: three failures give three attempts and three one-second sleeps, about 3 s
            // for that file, while a success on the first attempt deletes the file with no sleep.
            int retryCount = 3;
            while (retryCount > 0) {
                if (LogUploader.uploadLogFile(context, crashFile.getAbsolutePath())) {
                    DebugLog.logDebug("FFFFF ManagerLog okok");
                    crashFile.delete();
                    break;
                } else {
                    DebugLog.logDebug("FFFFF ManagerLog error");
                }
                retryCount -= 1;
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
