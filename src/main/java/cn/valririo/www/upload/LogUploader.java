/*
 * Uploads crash log files from the crash directory to the store API's Log/SendFile endpoint as
 * multipart form posts. uploadLogs checks that the directory holds files and that the network is
 * up, then hands the file list to an UploadTask on a new thread, which calls uploadLogFile for
 * each file. uploadLogFile sends version, client type, file type and account credentials as form
 * fields along with the file itself. It reports success only when the JSON response has status
 * "success".
 */
package cn.valririo.www.upload;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.NetworkUtil;
import cn.valririo.www.config.StorageDirs;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net.ServerConfig;
import cn.valririo.www.net2.AppInfo;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Hashtable;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class LogUploader {

    static boolean uploadLogFile(Context ctx, String logFile) {
        try {
            DebugLog.logDebug("FFFFF ManagerLog logFile = " + logFile);
            // A path with no '/' is rejected, since the file name is taken from the text after the
            // last slash.
            int i = logFile.lastIndexOf("/");
            if (i == -1) {
                return false;
            }
            Hashtable params = new Hashtable();
            params.put("versionNumber", AppInfo.getVersionName(ctx));
            // A software name equal to "pad-pos", ignoring case, is reported as android_pos; every
            // other name is reported as android_phone_pos.
            params.put("clientType", ManagerApp.softwareName.equalsIgnoreCase("pad-pos") ? "android_pos" : "android_phone_pos");
            params.put("fileType", "0");
            params.put("account",GlobalState.account.getAccount());
            // Hashtable rejects null values, so a null account or password throws here, and the
            // upload returns false through the catch below.
            params.put("password",GlobalState.account.getPassword());

            String fileName = logFile.substring(i+1);
            // Example: /x/crash_1.log becomes crash_1.txt, and the form field name passed below
            // becomes crash_1.
            if (fileName.endsWith(".log")) {
                fileName = fileName.replace(".log", ".txt");
            }


            MultipartUploader multipartUploader = new MultipartUploader(ServerConfig.buildUrl(ServerConfig.storeApiUrl, "pos/v1/Log/SendFile"), params, fileName.replace(".txt", ""), fileName, "text", logFile);
            byte[] response = multipartUploader.post();
            // post returns null when the request fails; new String(null) then throws, and the
            // Exception catch turns that into false.
            String result = new String(response);
            JSONObject respondJ = new JSONObject(result);
            // getString throws if status is absent, which also ends in false.
            String statusStr = respondJ.getString("status");
            DebugLog.logDebug("httpUploadImg end, respondJ = " + respondJ);
            if (statusStr!=null && statusStr.equals("success")) {
                DebugLog.logDebug("FFFFF ManagerLog ok");
                return true;
            }
        } catch (ConnectTimeoutException e) {
            DebugLog.logException(e);
        } catch (SocketTimeoutException e2) {
            DebugLog.logException(e2);
        } catch (IOException e4) {
            DebugLog.logException(e4);
        } catch (Exception e5) {
            DebugLog.logException(e5);
        }
        // Reached on any caught exception or on a status other than "success".
        return false;

    }

    public static void uploadLogs(Context ctx) {
        DebugLog.logDebug("XXXXXX uploadLogs start");
        File crashDirFile = new File(StorageDirs.crashDir);
        // Nothing is started when the directory is missing, empty or unreadable (listFiles returns
        // null), or when there is no network.
        if (crashDirFile.exists() && crashDirFile.isDirectory()) {
            File crashDirPath = crashDirFile;
            File[] crashFiles = crashDirPath.listFiles();
            DebugLog.logDebug("XXXXXX uploadLogs crashFiles = " + crashFiles);
            if (crashFiles != null && crashFiles.length != 0) {
                if (!NetworkUtil.isNetworkConnected()) {
                    DebugLog.logDebug("XXXXXX uploadLogs no net");
                    return;
                }
                // Uploads run on their own thread because Android forbids network access on the
                // main thread, so this method returns before any upload finishes.
                new Thread(new UploadTask(crashFiles, ctx)).start();
            }
        }
    }

}
