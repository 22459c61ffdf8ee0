/*
 * Skips a video that fails to play by calling nextVideo. Returning true marks the error handled,
 * so the completion listener is not also fired.
 */
package cn.valririo.www.activity.hys;

import android.media.MediaPlayer;

/**
 * 广告播放时文件有误处理
 */
class AdVideoErrorListener implements MediaPlayer.OnErrorListener {
    /**
     * 广告活动
     */
    final ActivityHysAD activity;

    /**
     * 构造器
     */
    AdVideoErrorListener(ActivityHysAD activity) {
        this.activity = activity;
    }

    /**
     * 视频无法播放时切换到下一个
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        activity.nextVideo();
        return true;
    }
}
