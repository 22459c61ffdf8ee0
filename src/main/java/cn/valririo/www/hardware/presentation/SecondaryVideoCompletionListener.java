/*
 * When adVideo finishes, advances videoIndex, wrapping to 0 past the last entry of videoFiles,
 * then stops adVideo and calls playVideo; with one file the same video replays.
 */
package cn.valririo.www.hardware.presentation;

import android.media.MediaPlayer;

class SecondaryVideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final PresentationService service;

    SecondaryVideoCompletionListener(PresentationService presentationService) {
        service = presentationService;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        service.videoIndex++;
        if (service.videoIndex >= service.videoFiles.size()) {
            service.videoIndex = 0;
        }
        service.adVideo.stopPlayback();
        service.playVideo();
    }
}
