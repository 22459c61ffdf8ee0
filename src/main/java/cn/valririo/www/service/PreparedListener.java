/*
 * Forwards the player's prepared callback to the warning service's handler as message 111223,
 * which WarningHandler treats as play-prepared.
 */
package cn.valririo.www.service;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final ServiceWarning warningService;

    PreparedListener(ServiceWarning warning) {
        this.warningService = warning;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        warningService.handler.sendEmptyMessage(111223);
    }
}
