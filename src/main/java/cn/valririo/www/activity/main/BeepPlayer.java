/*
 * Plays a short beep from a raw resource and can vibrate. The constructor calls reloadSoundState,
 * which turns sound on only when the device ringer is in normal mode. The first time sound is on,
 * it builds one prepared MediaPlayer and keeps it. playBeepAndVibrate starts that shared player,
 * and RewindOnCompletionListener seeks it back to the start after each play so it can be started
 * again.
 */
package cn.valririo.www.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.valririo.www.R;

import java.io.IOException;

public final class BeepPlayer {

    private static final String TAG = BeepPlayer.class.getSimpleName();
    private final Activity activity;
    private MediaPlayer player;
    private boolean vibrateEnabled;
    private boolean soundEnabled;

    public BeepPlayer(Activity newActivity) {
        activity = newActivity;
        player = null;
        reloadSoundState();
    }

    private static boolean isRingerNormal(SharedPreferences prefs, Context context) {
        int ringerMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
        return ringerMode == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Returns a prepared player on the music stream at one tenth volume, or null if reading or
     * preparing the resource throws IOException.
     */
    private static MediaPlayer createBeepPlayer(Context context) {
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new RewindOnCompletionListener());
        AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep);
        try {
            player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            player.setVolume(0.1f, 0.1f);
            player.prepare();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            player = null;
        }
        return player;
    }

    void reloadSoundState() {
        soundEnabled = isRingerNormal(PreferenceManager.getDefaultSharedPreferences(activity), activity);
        // The player is built once and kept; if the ringer later leaves normal mode, soundEnabled
        // turns false while the player stays.
        if (soundEnabled && player == null) {
            // Lets the hardware volume keys adjust the stream the beep plays on.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            player = createBeepPlayer(activity);
        }
    }

    void playBeepAndVibrate() {
        // The null check is needed as well because creation can fail while sound is enabled.
        if (soundEnabled && player != null) {
            player.start();
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }


}
