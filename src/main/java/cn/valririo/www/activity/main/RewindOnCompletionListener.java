/*
 * Rewinds a finished player to the start so it can be played again.
 */
package cn.valririo.www.activity.main;

import android.media.MediaPlayer;

final class RewindOnCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public void onCompletion(MediaPlayer player) {
        player.seekTo(0);
    }

}
