/*
 * Picks external or internal storage, derives every app directory path from it into static fields,
 * and reports a storage-space code. resolveStorageType must run with init true before any path
 * field is read, since the paths stay null until initDirs fills them.
 */
package cn.valririo.www.config;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.AppInfo;

import java.io.File;

public class StorageDirs {

    public static String rootDir;
    public static String tmpDir;
    public static String cacheDir;
    public static String bakDir;
    public static String confDir;
    public static String crashDir;
    public static String downloadDir;
    public static String imageDir;
    public static String rawDir;
    public static String rawRootDir;

    public static String adVideoDir;
    public static String adPictureDir;
    public static String adSoundDir;

    /**
     * rootDirPrefix must end with a slash because every path is built by plain string
     * concatenation.
     */
    private static void initDirs(String rootDirPrefix) {
        String softwareDir = AppInfo.getPackageName() + "/";

        // Any prefix other than the exact files-dir path, which has no trailing slash, gets the
        // Android/data/ segment; for example, the prefix /storage/emulated/0/ gives a rootDir of
        // /storage/emulated/0/Android/data/ followed by the package name and a slash.
        if (!rootDirPrefix.equals(ManagerApp.getAppContext().getFilesDir().getAbsolutePath())) {
            softwareDir = "Android/data/" + softwareDir;
        }

        DebugLog.logDebug("KKKKKK softwreDir = " + softwareDir);


        rootDir = rootDirPrefix + softwareDir;
        tmpDir = rootDir + "tmp/";
        cacheDir = rootDir + "cache/";
        bakDir = rootDir + "bak/";
        confDir = rootDir + "conf/";
        downloadDir = rootDir + "download/";
        crashDir = rootDir + "crash/";
        imageDir = rootDir + ".image/";
        // rawRootDir sits directly under the prefix, outside rootDir, while rawDir is inside it.
        rawRootDir = rootDirPrefix + "raw/";
        rawDir = rootDir + "raw/";

        // An existing image/ directory is moved to the dot-prefixed .image/ path; renameTo's
        // boolean result is ignored, so a failed move goes unnoticed.
        String oldImageDir = rootDir + "image/";
        File file = new File(oldImageDir);
        if (file.exists() && file.isDirectory()) {
            file.renameTo(new File(imageDir));
        }

        adVideoDir = rootDir + "AD/video/";
        adPictureDir = rootDir + "AD/picture/";
        adSoundDir = rootDir + "AD/sound/";

        // Only the three AD directories are created here; tmp, cache and the other paths are only
        // computed.
        file = new File(adVideoDir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        file = new File(adPictureDir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        file = new File(adSoundDir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
    }

    public static int resolveStorageType(Context ctx, boolean init) {
        int storageType;
        String externalStorageState = Environment.getExternalStorageState();
        if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            if (init) {
                initDirs(externalStorageDirectory.getAbsolutePath() + "/");
            }

            StatFs statFs = new StatFs(externalStorageDirectory.getPath());
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            // Free space in whole megabytes, truncated; for example, 4096-byte blocks times 25600
            // available blocks is 104857600 bytes, or 100 MB, which exceeds 50 and gives 98702.
            long freeMb = ((blockSize * availableBlocks) / 1024) / 1024;
            if (freeMb > 50) {
                storageType = 98702;
            } else if (freeMb <= 20) {
                storageType = 98704;
            } else {
                storageType = 98703;
            }
        } else {
            // Unmounted external storage uses the internal files directory and returns 98701
            // without checking free space.
            if (init) {
                initDirs(ctx.getFilesDir().getAbsolutePath() + "/");
            }
            storageType = 98701;
        }
        return storageType;
    }

}
