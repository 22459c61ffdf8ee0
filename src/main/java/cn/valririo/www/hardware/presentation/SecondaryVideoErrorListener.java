/*
 * On any playback error, asks the service to skip the video and returns true, marking the error
 * handled so no completion callback follows.
 */
package cn.valririo.www.hardware.presentation;

import android.media.MediaPlayer;

class SecondaryVideoErrorListener implements MediaPlayer.OnErrorListener {

    final PresentationService service;

    SecondaryVideoErrorListener(PresentationService presentationService) {
        service = presentationService;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        service.skipVideo();
        return true;
    }
}
