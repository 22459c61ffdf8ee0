/*
 * Plays the next advert video after one finishes. It advances the activity's videoIndex, wrapping
 * to 0 past the end of videoFiles, then stops the VideoView and calls playVideo.
 */
package cn.valririo.www.activity.hys;

import android.media.MediaPlayer;

/**
 * 广告视频播放完成监听器
 */
class AdVideoCompletionListener implements MediaPlayer.OnCompletionListener {
    /**
     * 广告活动
     */
    final ActivityHysAD activity;

    /**
     * 构造器
     */
    AdVideoCompletionListener(ActivityHysAD activity) {
        this.activity = activity;
    }

    /**
     * 播放结束
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.videoIndex++;
        if (activity.videoIndex >= activity.videoFiles.size()) {
            activity.videoIndex = 0;
        }
        activity.adVideo.stopPlayback();
        activity.playVideo();
    }
}
