/*
 * Cycles the ad picture shown by ActivityHysAD, driven by message 98703, which reschedules itself
 * every switchInterval milliseconds. Each run frees the previous bitmap and decodes the file at
 * pictureIndex, scaled down toward the screen size. It puts the image on adImage and advances
 * pictureIndex with wraparound. While the keyguard is up it only reschedules, so nothing is
 * decoded and the index stays put. When pictureFiles is empty nothing is scheduled again, and the
 * cycle stops.
 */
package cn.valririo.www.activity.hys;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.AppInfo;

/**
 * 广告图片刷新手柄
 */
class AdRefreshHandler extends Handler {
    final ActivityHysAD activity;

    AdRefreshHandler(ActivityHysAD activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 98703:
                // 检查是否处于锁屏状态，如果是则延后刷新
                KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager.inKeyguardRestrictedInputMode()) {
                    // Clearing queued copies before posting keeps repeated triggers from stacking
                    // up several pending refreshes.
                    removeMessages(98703);
                    sendEmptyMessageDelayed(98703, activity.switchInterval);
                    return;
                }

                if (activity.pictureFiles.size() > 0) {
                    DebugLog.logDebug("KKKKKK MSG_REFRESH_AD");
                    // 释放以前的占用资源
                    if (activity.adBitmap != null && !activity.adBitmap.isRecycled()) {
                        activity.adBitmap.recycle();
                        activity.adBitmap = null;
                    }
                    System.gc();
                    DebugLog.logDebug("释放图片");
                    AppInfo.logMemoryUsage();

                    // 加载图片
                    DebugLog.logDebug("KKKKKK path = " + activity.pictureFiles.get(activity.pictureIndex));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true; // 只抽取尺寸等信息
                    // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth
                    // and outHeight. adBitmap therefore stays null until the second decode.
                    activity.adBitmap = BitmapFactory.decodeFile(activity.pictureFiles.get(activity.pictureIndex), options);
                    // 抽取真实图片 - 按options中的尺寸设置合适的缩放比
                    if (options.outWidth > 0 && options.outHeight > 0
                            && GlobalState.screenWidth > 0 && GlobalState.screenHeight > 0) {
                        // inSampleSize is the larger integer ratio. Example: a 4000x3000 file on a
                        // 1280x720 screen gives max(3, 4) = 4. Unknown sizes keep the default
                        // full-size decode.
                        if (options.outWidth > GlobalState.screenWidth || options.outHeight > GlobalState.screenHeight) {
                            int widthRatio = options.outWidth / GlobalState.screenWidth;
                            int heightRatio = options.outHeight / GlobalState.screenHeight;
                            options.inSampleSize = Math.max(widthRatio, heightRatio);
                        }
                    }
                    // 抽取真实的图片
                    options.inJustDecodeBounds = false;
                    activity.adBitmap = BitmapFactory.decodeFile(activity.pictureFiles.get(activity.pictureIndex), options);
                    DebugLog.logDebug("KKKKKK bmp = " + activity.adBitmap);
                    // 设置广告图形
                    BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), activity.adBitmap);
                    DebugLog.logDebug("KKKKKK drawable = " + drawable);
                    activity.adImage.setImageDrawable(drawable);
                    DebugLog.logDebug("KKKKKK set ok");
                    DebugLog.logDebug("加载图片");
                    AppInfo.logMemoryUsage();
                    // 下次使用的索引位置
                    activity.pictureIndex++;
                    // Example: with 3 pictures, showing index 2 leaves the next run to start again
                    // at 0.
                    if (activity.pictureIndex >= activity.pictureFiles.size()) {
                        activity.pictureIndex = 0;
                    }

                    // 执行下次的消息
                    removeMessages(98703);
                    sendEmptyMessageDelayed(98703, activity.switchInterval);
                }
            default:
                super.handleMessage(msg);
                return;
        }
    }
}
