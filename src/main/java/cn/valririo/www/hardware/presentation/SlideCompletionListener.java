/*
 * When an audio track ends, pauses 50 ms on the callback thread and advances audioIndex, wrapping
 * to 0 after the last of audioFiles. It then stops the player and calls playAudio for the next
 * track.
 */
package cn.valririo.www.hardware.presentation;

import android.media.MediaPlayer;

class SlideCompletionListener implements MediaPlayer.OnCompletionListener {

    final PresentationService service;

    SlideCompletionListener(PresentationService presentationService) {
        service = presentationService;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        service.audioIndex++;
        if (service.audioIndex >= service.audioFiles.size()) {
            service.audioIndex = 0;
        }
        mediaPlayer.stop();
        service.playAudio();
    }
}
