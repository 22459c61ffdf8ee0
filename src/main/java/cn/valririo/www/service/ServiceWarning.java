/*
 * Alerts the user to waiting orders with a sound and a toast. A WarningTask on a Timer queries the
 * order store for state 0 rows and posts message 111222. WarningHandler then calls notifyNewOrder
 * and, if it alerted and the settings allow, calls scheduleCheck, which arms one more check three
 * minutes later. requestWarningCheck posts the same message directly. The static instance exposes
 * the live service between onCreate and onDestroy.
 */
package cn.valririo.www.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.valririo.www.database.SocketOrderStore;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.res.LayoutResources;
import cn.valririo.www.res.RawResources;

import java.io.IOException;
import java.util.Timer;

public class ServiceWarning extends Service {

    /**
     * 3 * 60 * 1000 = 180000 ms between scheduled checks.
     */
    private final int checkPeriodMs = 3 * 60 * 1000;
    private final int notifyIntervalMs = 5 * 1000;
    /**
     * Set in onDestroy; WarningTask checks it so a run already on the timer posts nothing
     * afterwards.
     */
    boolean destroyed = false;
    SocketOrderStore dao;
    private MediaPlayer player;
    private Timer timer;
    private static ServiceWarning instance = null;
    private long lastNotifyTime = 0L;

    private final int msgCheckWarning = 111222;
    final Handler handler;
    private final int msgPlayPrepared = 111223;
    /**
     * Set when a play request arrives during playback; WarningHandler clears it.
     */
    boolean pendingPlay = false;

    public ServiceWarning() {
        handler = new WarningHandler(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        DebugLog.logDebug("QQQQQ start warning onCreate");
        dao = SocketOrderStore.getInstance();
        timer = new Timer();
        player = createPlayer(this);
        instance = this;
        if (!destroyed && dao.findOrders("state=?", new String[]{"0"}).size() > 0) {
            DebugLog.logDebug("QQQQQ has warning");
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        timer.cancel();
        if (player != null) {
            player.release();
        }
        player = null;
        instance = null;
        super.onDestroy();

    }

    /**
     * Prepares the sound synchronously; if setting the source or preparing throws, null is
     * returned and playSound then does nothing.
     */
    private MediaPlayer createPlayer(Context context) {
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // rewind to the start when playback ends
        player.setOnCompletionListener(new ReplayListener(this));

        AssetFileDescriptor fd = context.getResources().openRawResourceFd(RawResources.dingdong);
        try {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            player.setVolume(0.8f, 0.8f);
            player.prepare();
            player.setOnPreparedListener(new PreparedListener(this));
        } catch (IOException e) {
            player = null;
        }

        return player;
    }

    public static ServiceWarning getInstance() {
        return instance;
    }

    private void playSound() {
        if (player != null) {
            // A start while already playing does not restart the sound; it only raises
            // pendingPlay.
            if (!player.isPlaying()) {
                player.start();
            } else {
                pendingPlay = true;
            }
        }
    }

    final boolean notifyNewOrder() {
        DebugLog.logDebug("KKKKKK notifyNetOrderComing");
        long now = System.currentTimeMillis();
        // Example: with the last alert at 10000 ms, a call at 14000 gives 4000, which is not over
        // the 5000 ms gap, so nothing plays and false is returned; a call at 15001 fires the alert
        // and stores the new time.
        if (now - lastNotifyTime > notifyIntervalMs) {
            DebugLog.logDebug("KKKKKK notifyNetOrderComing11111");
            playSound();
            DebugLog.logDebug("KKKKKK notifyNetOrderComing2222");
            Toast toast = new Toast(this);
            View view = View.inflate(this, LayoutResources.toast_net_order, null);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
            toast.show();
            lastNotifyTime = now;
            return true;
        }
        return false;
    }

    public void requestWarningCheck() {
        handler.sendEmptyMessage(msgCheckWarning);
    }

    final void scheduleCheck() {
        // A cancelled Timer cannot schedule again, so a fresh daemon timer is made, leaving one
        // pending WarningTask after each call.
        timer.cancel();
        timer = new Timer(true);
        WarningTask task = new WarningTask(this);
        timer.schedule(task, checkPeriodMs);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
