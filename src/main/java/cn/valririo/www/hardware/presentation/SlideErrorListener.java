/*
 * Skips an unplayable audio track through the service and returns true, so the player treats the
 * error as handled and no completion callback runs.
 */
package cn.valririo.www.hardware.presentation;

import android.media.MediaPlayer;

/**
 * 无效音乐处理，跳过
 */
class SlideErrorListener implements MediaPlayer.OnErrorListener {
    final PresentationService service;

    SlideErrorListener(PresentationService presentationService) {
        service = presentationService;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        service.skipAudio();
        return true;
    }
}
