/*
 * Plays advertising media chosen by the app settings. bindViews reads the video, picture and audio
 * flags, loadConfig sets the switch interval and scans the matching storage folders into path
 * lists, and then showMedia and startAudio start playback. Video plays only when it is enabled and
 * files exist. Audio starts only when video is off, and it uses a single static MediaPlayer shared
 * by every instance. nextVideo and nextAudio remove the current file from its list and start the
 * next, so the lists shrink as playback goes on. AdRefreshHandler receives message 98703 at the
 * end of bindViews.
 */
package cn.valririo.www.activity.hys;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.StorageDirs;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.view.FullScreenVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ActivityHysAD extends BaseActivity {
    /**
     * Static, so the static block sets it once from the refresh setting and every instance shares
     * it.
     */
    private static int pictureDuration;
    /**
     * The default of 10000 ms stays when the refresh setting is outside 0 to 6.
     */
    long switchInterval = 10000L;
    ImageView adImage;
    FullScreenVideoView adVideo;
    private TextView exitAdText;
    /**
     * Absolute paths filled by the scan methods; they are only appended to here, never cleared,
     * and nextVideo and nextAudio remove entries from them.
     */
    List<String> pictureFiles = new ArrayList<String>();
    List<String> audioFiles = new ArrayList<String>();
    List<String> videoFiles = new ArrayList<String>();
    /**
     * Positions in the lists above; nextVideo and nextAudio never step them forward and only wrap
     * them to 0 when a removal leaves them past the end.
     */
    int videoIndex = 0;
    int pictureIndex = 0;
    int audioIndex = 0;
    /**
     * Static player shared across instances; null means no player exists, which startAudio checks
     * before it creates one.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Set from AppSettings in bindViews before loadConfig runs, because the scan methods test
     * them.
     */
    private boolean useVideo;
    private boolean usePicture;
    private boolean useAudio;
    private RelativeLayout rootLayout;
    private Handler handler = new AdRefreshHandler(this);
    Bitmap adBitmap;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_ad_presentation);
    }

    @Override
    protected void initData() {
        this.rootLayout = (RelativeLayout)this.findViewById(R.id.root_rl);
        this.adImage = (ImageView)this.findViewById(R.id.ad_iv);
        this.adVideo = (FullScreenVideoView)this.findViewById(R.id.ad_video_view);
        this.exitAdText = (TextView)this.findViewById(R.id.exit_ad_tv);
    }

    private boolean isPicture(File file) {
        // The check is made on file content, not on the name; a null type, an unknown type or the
        // empty string from an empty file all return false.
        String fileType = this.getFileType(file);
        DebugLog.logDebug("DDDDD fileType = " + fileType);
        if (fileType != null && (fileType.equals("jpg") || fileType.equals("bmp") || fileType.equals("gif") || fileType.equals("png"))) {
            DebugLog.logDebug("DDDD isPicture");
            return true;
        }
        return false;
    }

    // Detects the file type from the decimal values of its first two bytes
    private String getFileType(File file) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] b = new byte[2];
            String type = "";
            String value = "";
            // Each byte is masked with 255 to an unsigned value and its decimal text appended; for
            // example, bytes 255 and 216 give "255216", which the switch maps to jpg. A one-byte
            // file leaves the second slot 0, so "0" is appended, and an empty file skips this
            // block and returns the empty string.
            if (is.read(b) != -1) {
                for (int i = 0; i < b.length; ++i) {
                    value = value + Integer.toString(b[i] & 255);
                }
                // Parses the joined digits; an unmatched value yields "unknown type: " plus the
                // digits, which is not null.
                switch (Integer.parseInt(value)) {
                    case 255216: {
                        type = "jpg";
                        break;
                    }
                    case 8297: {
                        type = "rar";
                        break;
                    }
                    case 7173: {
                        type = "gif";
                        break;
                    }
                    case 6677: {
                        type = "bmp";
                        break;
                    }
                    case 13780: {
                        type = "png";
                        break;
                    }
                    case 8075: {
                        type = "zip";
                        break;
                    }
                    case 7790: {
                        type = "exe";
                        break;
                    }
                    case 7784: {
                        type = "midi";
                        break;
                    }
                    default: {
                        type = "unknown type: " + value;
                    }
                }
            }
            DebugLog.logDebug(type);
            return type;
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private boolean isAudioFile(File file) {
        // Audio and video are recognized by their lower-cased extension, unlike pictures.
        String fileName = file.getName().toLowerCase();
        DebugLog.logDebug("DDDDD fileName = " + fileName);
        if (fileName.endsWith(".mp3") || fileName.endsWith(".wav") || fileName.endsWith(".amr") || fileName.endsWith(".ape") || fileName.endsWith(".wav")) {
            DebugLog.logDebug("DDDD isAudio");
            return true;
        }
        return false;
    }

    private boolean isVideoFile(File file) {
        String fileName = file.getName().toLowerCase();
        DebugLog.logDebug("DDDDD fileName = " + fileName);
        if (fileName.endsWith(".avi") || fileName.endsWith(".mp4") || fileName.endsWith(".wmv") || fileName.endsWith(".3gp") || fileName.endsWith(".flv") || fileName.endsWith(".mkv")) {
            DebugLog.logDebug("DDDD isAudio");
            return true;
        }
        return false;
    }

    private void loadConfig() {
        // The refresh setting must parse as an int or NumberFormatException is thrown; 0 to 6
        // select 5 s up to 120 s, e.g. 3 gives 30000 ms.
        switch (Integer.parseInt(AppSettings.getAdRefreshTime())) {
            case 0: {
                this.switchInterval = 5000L;
                break;
            }
            case 1: {
                this.switchInterval = 10000L;
                break;
            }
            case 2: {
                this.switchInterval = 15000L;
                break;
            }
            case 3: {
                this.switchInterval = 30000L;
                break;
            }
            case 4: {
                this.switchInterval = 60000L;
                break;
            }
            case 5: {
                this.switchInterval = 90000L;
                break;
            }
            case 6: {
                this.switchInterval = 120000L;
            }
        }
        DebugLog.logDebug("use video = " + this.useVideo);
        DebugLog.logDebug("use picture = " + this.usePicture);
        DebugLog.logDebug("use audio = " + this.useAudio);
        // Each scan returns at once when its flag is off, leaving its list empty.
        this.scanVideoFiles();
        this.scanPictureFiles();
        this.scanAudioFiles();
    }

    private void scanVideoFiles() {
        if (this.useVideo) {
            File voiceDirFile = new File(StorageDirs.adVideoDir);
            DebugLog.logDebug("DDDD voiceDirFile = " + voiceDirFile);
            if (voiceDirFile.exists() && voiceDirFile.isDirectory()) {
                DebugLog.logDebug("DDDD voiceDirFile ok");
                // Only regular files that pass isVideoFile are added, in the order listFiles
                // returns them.
                File[] files = voiceDirFile.listFiles();
                DebugLog.logDebug("DDDD voiceDirFile.files = " + files.length);
                int i = 0;
                while (i < files.length) {
                    File file = files[i];
                    DebugLog.logDebug("DDDDDDD file = " + file.getAbsolutePath());
                    if (file.isFile() && this.isVideoFile(file)) {
                        DebugLog.logDebug("DDDD Exist");
                        this.videoFiles.add(file.getAbsolutePath());
                    }
                    ++i;
                }
            }
        }
    }

    private void scanPictureFiles() {
        if (this.usePicture) {
            File voiceDirFile = new File(StorageDirs.adPictureDir);
            if (voiceDirFile.exists() && voiceDirFile.isDirectory()) {
                for (File file : voiceDirFile.listFiles()) {
                    // Non-files and files whose content is not a known picture type are skipped.
                    if (!file.isFile() || !this.isPicture(file)) continue;
                    this.pictureFiles.add(file.getAbsolutePath());
                }
            }
        }
    }

    private void scanAudioFiles() {
        if (this.useAudio) {
            File voiceDirFile = new File(StorageDirs.adSoundDir);
            DebugLog.logDebug("DDDD voiceDirFile = " + voiceDirFile);
            if (voiceDirFile.exists() && voiceDirFile.isDirectory()) {
                DebugLog.logDebug("DDDD voiceDirFile ok");
                File[] files = voiceDirFile.listFiles();
                DebugLog.logDebug("DDDD voiceDirFile.files = " + files.length);
                int i = 0;
                while (i < files.length) {
                    File file = files[i];
                    DebugLog.logDebug("DDDDDDD file = " + file.getAbsolutePath());
                    if (file.isFile() && this.isAudioFile(file)) {
                        DebugLog.logDebug("DDDD Exist");
                        this.audioFiles.add(file.getAbsolutePath());
                    }
                    ++i;
                }
            }
        }
    }

    private void startAudio() {
        // Requires useAudio, at least one file and no existing player, so a player still alive
        // from an earlier instance prevents a new one.
        if (this.useAudio && this.audioFiles.size() > 0 && mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new AdAudioCompletionListener(this));
            mediaPlayer.setOnErrorListener(new AdAudioErrorListener(this));
            this.playAudio();
        }
    }

    final void playAudio() {
        try {
            DebugLog.logDebug("XXXX audio = " + this.audioFiles.get(this.audioIndex));
            // reset puts the player back to idle so it can take a new data source; prepare loads
            // the file synchronously before start.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this.audioFiles.get(this.audioIndex));
            mediaPlayer.prepare();
            mediaPlayer.start();
        }
        catch (IOException e) {
            e.printStackTrace();
            this.nextAudio();
        }
    }

    final void playVideo() {
        // Plays the entry at videoIndex, so the list must not be empty when this is called.
        this.adVideo.setVideoPath(this.videoFiles.get(this.videoIndex));
        this.adVideo.start();
    }

    // Drops the current video and plays the next one, if any remain
    final void nextVideo() {
        try {
            this.adVideo.stopPlayback();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Removing the current entry shifts the following file into videoIndex; for example, with
        // three files at index 2, removal leaves two and the index wraps to 0.
        this.videoFiles.remove(this.videoIndex);
        if (this.videoIndex >= this.videoFiles.size()) {
            this.videoIndex = 0;
        }
        if (this.videoFiles.size() != 0) {
            this.playVideo();
        }
    }

    // Drops the current audio file and plays the next one, if any remain
    final void nextAudio() {
        try {
            // stop can throw when the player is not in a started or prepared state; the exception
            // is caught so reset and removal still run.
            mediaPlayer.stop();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mediaPlayer.reset();
        // With a single file left at index 0, removal empties the list and the branch below
        // releases the player.
        this.audioFiles.remove(this.audioIndex);
        if (this.audioIndex >= this.audioFiles.size()) {
            this.audioIndex = 0;
        }
        if (this.audioFiles.size() == 0) {
            // With no files left the shared player is released and set to null, so a later
            // startAudio can create one.
            mediaPlayer.release();
            mediaPlayer = null;
        } else {
            this.playAudio();
        }
    }

    @Override
    protected void bindViews() {
        this.rootLayout.setOnClickListener(new AdClickListener(this));
        // 0 is View.VISIBLE.
        this.exitAdText.setVisibility(0);
        this.useVideo = AppSettings.getUseAdVideo();
        this.usePicture = AppSettings.getUseAdPicture();
        this.useAudio = AppSettings.getUseAdVoice();
        // The flags are read first so the scans see them; showMedia then needs the filled lists,
        // and audio starts only when video is off.
        this.loadConfig();
        this.showMedia();
        if (!this.useVideo) {
            this.startAudio();
        }
        this.handler.sendEmptyMessage(98703);
    }

    public void showMedia() {
        if (this.useVideo) {
            if (this.videoFiles.size() > 0) {
                // 8 is View.GONE and 0 is View.VISIBLE; the listeners are set before the first
                // playVideo. With video enabled but no files, nothing changes here.
                this.adImage.setVisibility(8);
                this.adVideo.setVisibility(0);
                this.adVideo.setOnCompletionListener(new AdVideoCompletionListener(this));
                this.adVideo.setOnErrorListener(new AdVideoErrorListener(this));
                this.playVideo();
            }
        } else {
            this.adImage.setVisibility(0);
            this.adVideo.setVisibility(8);
        }
    }

    @Override
    protected void recycle() {
        // The shared player is stopped and released only when GlobalState.stillPlayMusic is false or
        // video was enabled. Otherwise it keeps playing after this activity.
        if (mediaPlayer != null && (!GlobalState.stillPlayMusic || this.useVideo)) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The video view is paused and stopped only if it is still playing.
        if (this.adVideo != null && this.adVideo.isPlaying()) {
            this.adVideo.pause();
            this.adVideo.stopPlayback();
        }
    }

    static {
        // Runs once at class load with a different table from loadConfig: 0 to 3 give 1, 3, 5 and
        // 10 minutes and any other value gives 60000 ms, e.g. 2 gives 300000.
        switch (Integer.parseInt(AppSettings.getAdRefreshTime())) {
            case 0: {
                pictureDuration = 60000;
                break;
            }
            case 1: {
                pictureDuration = 180000;
                break;
            }
            case 2: {
                pictureDuration = 300000;
                break;
            }
            case 3: {
                pictureDuration = 600000;
                break;
            }
            default: {
                pictureDuration = 60000;
            }
        }
    }
}
