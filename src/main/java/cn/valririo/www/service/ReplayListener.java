/*
 * Rewinds the alert player to position zero when playback completes, so the next start plays the
 * sound from the beginning.
 */
package cn.valririo.www.service;

import android.media.MediaPlayer;

class ReplayListener implements MediaPlayer.OnCompletionListener {
    final ServiceWarning warningService;

    ReplayListener(ServiceWarning warning) {
        this.warningService = warning;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.seekTo(0);
    }
}
