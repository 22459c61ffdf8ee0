/*
 * Moves to the next audio file when one finishes. It advances the activity's shared audioIndex,
 * wrapping to 0 past the end of audioFiles. It then stops this player and calls playAudio to start
 * the new track.
 */
package cn.valririo.www.activity.hys;

import android.media.MediaPlayer;

/**
 * 广告播放完成监听器
 */
class AdAudioCompletionListener implements MediaPlayer.OnCompletionListener {
    /**
     * 广告活动
     */
    final ActivityHysAD activity;

    /**
     * 构造器
     */
    AdAudioCompletionListener(ActivityHysAD activity) {
        this.activity = activity;
    }

    /**
     * 播放完成事件监听器事件
     * 准备播放下一条文件
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // 停滞
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 指向下一个位置
        activity.audioIndex++;
        // Example: with 3 files, index 2 becomes 3 and wraps back to 0.
        if (activity.audioIndex >= activity.audioFiles.size()) {
            activity.audioIndex = 0;
        }
        // 停止播放
        mp.stop();
        // 播放新的音频
        activity.playAudio();
    }
}
