/*
 * Turns exceptions into text reports: once init has run, the single instance is the thread default
 * handler, and each uncaught exception is reported and then the app exits. writeCrashFile builds
 * the report from package version data and Build fields gathered into a shared static map, plus
 * the stack trace and each cause. It logs the report through DebugLog and, when external storage
 * is mounted, saves it under StorageDirs.crashDir. Being static, writeCrashFile can also be called
 * directly for any Throwable.
 */
package cn.valririo.www.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.StorageDirs;
import cn.valririo.www.log.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context mContext;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private static CrashHandler instance = new CrashHandler();
    /**
     * Static and shared by all calls; entries are only added or overwritten, never cleared, so
     * each report lists every key collected so far.
     */
    private static Map<String, String> deviceInfo = new HashMap<>();
    /**
     * A timestamp made only of digits and hyphens keeps the generated file name free of spaces and
     * colons.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);

    private CrashHandler() {
    }

    /**
     * Returns the bare file name, not its path, or null if any step throws; when storage is not
     * mounted or the file already exists, nothing is written but the generated name is still
     * returned.
     */
    public static String writeCrashFile(String funName, Throwable ex){
        Context context = ManagerApp.getAppContext();
        collectDeviceInfo(context);

        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Walks getCause until it reaches null, printing each cause's trace after the top-level
        // one.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());
        DebugLog.logDebug(sb.toString());

        String crashFileName = null;
        try {
            // The random suffix keeps two reports made within the same second from getting the
            // same name.
            double d = Math.random();
            String date = dateFormat.format(new Date());
            crashFileName = "crash-" + date + "-" + d + ".txt";
            // A non-null funName only changes the prefix; its text is not written into the report.
            if (funName != null) {
                crashFileName = "printFun-" + date + "-" + d + ".txt";
            }
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = StorageDirs.crashDir;
                File dir = new File(path);
                boolean isOk = true;
                if (!dir.exists()) {
                    dir.mkdirs();
                    Thread.sleep(10);
                }
                // Plain concatenation, so crashDir must already end with a path separator.
                String fileName = path + crashFileName;
                File file = new File(fileName);
                if (!file.exists()) {
                    isOk = file.createNewFile();
                    Thread.sleep(10);
                    if (!isOk) {
                        throw new IOException("创建文件失败！");
                    }

                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(sb.toString().getBytes());

                        fos.flush();
                    } finally {
                        fos.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including an interrupted sleep, is swallowed and reported to the caller
            // as null.
            crashFileName = null;
        }
        return crashFileName;
    }

    /**
     * Returns false only for a null throwable, so uncaughtException hands off to the saved default
     * handler only in that case.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        } else {
            writeCrashFile(null, ex);
        }
        return true;
    }

    private static void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Build's declared fields are read with a null target, which works for static fields; a
        // field that throws, including one whose value is null, is skipped by the empty catch.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        // The previous default is captured before this instance replaces it, so it can still be
        // delegated to.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Uses the context saved by init, so init must have run before any uncaught exception
        // arrives.
        StorageDirs.resolveStorageType(mContext, true);

        DebugLog.logDebug("YYYYYYY uncaughtException");

        if (!handleException(ex) && defaultHandler != null) {
            DebugLog.logDebug("YYYYYYY uncaughtException 111111");
            defaultHandler.uncaughtException(thread, ex);
            DebugLog.logDebug("YYYYYYY uncaughtException 222222");
            ManagerApp.exitApp();
            DebugLog.logDebug("YYYYYYY uncaughtException 333333");
            GlobalState.showGuider = false;
        } else {
            DebugLog.logDebug("YYYYYYY uncaughtException 444444");
            ManagerApp.exitApp();
            DebugLog.logDebug("YYYYYYY uncaughtException 555555");
        }
    }
}
