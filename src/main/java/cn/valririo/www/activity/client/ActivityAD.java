/*
 * Shows a full-screen advertisement slideshow built from the picture files in
 * StorageDirs.adPictureDir. initContent keeps the paths whose first two bytes mark an image.
 * bindViews then shows the welcome drawable, a single picture, or, with two or more, starts a
 * daemon Timer whose AdSwitchTask posts to an AdSwitchHandler every 8 seconds to fade in the next
 * bitmap. The handler reads and writes position and the bitmap fields directly, and onDestroy
 * cancels the timer.
 */
package cn.valririo.www.activity.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.config.StorageDirs;
import cn.valririo.www.log.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ActivityAD extends BaseActivity implements MediaPlayer.OnPreparedListener {

    private TextView noPicturesView;
    ImageSwitcher imageSwitcher;
    /**
     * currentBitmap is the one on screen and nextBitmap is decoded ahead of it; previousBitmap
     * holds the replaced one until AdSwitchHandler recycles it.
     */
    Bitmap previousBitmap, currentBitmap, nextBitmap;

    List<String> picturePaths = new ArrayList<String>();
    /**
     * Index of the picture being shown; AdSwitchHandler wraps it modulo the path count before use
     * and increments it afterwards.
     */
    int position = 0;
    private Timer adTimer;


    /**
     * A file counts as a picture only when getFileType maps it to jpg, bmp, gif or png; a failed
     * read gives null and an unknown header gives a non-matching string, so both return false.
     */
    private boolean isPictureFile(File f) {
        String fileType = getFileType(f);
        DebugLog.logDebug("DDDDD fileType = " + fileType);

        if (fileType != null) {
            if (fileType.equals("jpg") || fileType.equals("bmp") || fileType.equals("gif")
                    || fileType.equals("png")) {
                DebugLog.logDebug("DDDD isPicture");
                return true;
            }
        }

        return false;
    }

    /**
     * Identifies a file by its first two bytes, not its extension: each byte is written as its
     * unsigned decimal value and the two strings are joined, e.g. bytes 0x12 and 0x34 give "18" +
     * "52" = 1852, which is then matched against the case labels.
     */
    private String getFileType(File f) {
        String type = "";
        FileInputStream is = null;
        try {
            is = new FileInputStream(f);
            byte[] b = new byte[2];
            // An empty file makes read return -1, so type stays the empty string; a one-byte file
            // leaves the second array entry at 0.
            if (is.read(b) != -1) {
                String filetypeHex = "";
                for (int i = 0; i < b.length; i++) {
                    filetypeHex = filetypeHex + Integer.toString(b[i] & 0xFF);
                }

                switch (Integer.parseInt(filetypeHex)) {
                    case 255216:
                        type = "jpg";
                        break;
                    case 6677:
                        type = "bmp";
                        break;
                    case 7173:
                        type = "gif";
                        break;
                    case 13780:
                        type = "png";
                        break;
                    case 7790:
                        type = "exe";
                        break;
                    case 8297:
                        type = "rar";
                        break;
                    case 8075:
                        type = "zip";
                        break;
                    case 7784:
                        type = "midi";
                        break;
                    default:
                        type = "unknown type: " + filetypeHex;
                        break;
                }
            }
            System.out.println(type);

            return type;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    System.out.println(e2);
                }
            }
        }
        return null;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ad);

        DebugLog.logDebug("DDDD ActivityAD = " + StorageDirs.adPictureDir);

        // A missing directory leaves picturePaths empty, which bindViews handles with the welcome
        // image.
        File dirFile = new File(StorageDirs.adPictureDir);
        if (dirFile.exists() && dirFile.isDirectory()) {
            DebugLog.logDebug("DDDD dirFile ok");

            File[] files = dirFile.listFiles();
            DebugLog.logDebug("DDDD dirFile.files = " + files.length);
            for (File file : files) {
                DebugLog.logDebug("DDDDDDD file = " + file.getAbsolutePath());

                if (file.isFile()) {
                    if (isPictureFile(file)) {
                        DebugLog.logDebug("DDDD Exist");
                        picturePaths.add(file.getAbsolutePath());
                    }
                }
            }
        }


    }

    @Override
    protected void initData() {
        imageSwitcher = (ImageSwitcher) findViewById(R.id.ad_switcher);

        noPicturesView = (TextView) findViewById(R.id.no_pictures);
    }

    @Override
    protected void bindViews() {

        imageSwitcher.setFactory(new AdImageViewFactory(this));


        // Relies on initContent having filled picturePaths and initData having found the views;
        // with no pictures the no-pictures text is left as the layout set it.
        if (picturePaths.size() == 0) {
            imageSwitcher.setImageResource(R.drawable.welcom_icon);
        } else if (picturePaths.size() == 1) {
            noPicturesView.setVisibility(View.GONE);

            Uri uri = Uri.fromFile(new File(picturePaths.get(0)));
            imageSwitcher.setImageURI(uri);
        } else if (picturePaths.size() > 1) {
            noPicturesView.setVisibility(View.GONE);

            if (currentBitmap == null) {
                currentBitmap = BitmapFactory.decodeFile(picturePaths.get(0));
            }
            if (nextBitmap == null) {
                nextBitmap = BitmapFactory.decodeFile(picturePaths.get(1));
            }

            // 展示动画参数设置
            AlphaAnimation alphaAnamition = new AlphaAnimation(0.1f, 1.0f);
            alphaAnamition.setDuration(1000);
            imageSwitcher.setInAnimation(alphaAnamition);
            // 消失动画参数设置
            alphaAnamition = new AlphaAnimation(1.0f, 0.1f);
            alphaAnamition.setDuration(1000);
            imageSwitcher.setOutAnimation(alphaAnamition);


            // The Handler binds to the Looper of the thread running bindViews, so messages sent
            // from the timer thread are handled there and the ImageSwitcher is only changed on
            // that thread.
            AdSwitchHandler adSwitchHandler = new AdSwitchHandler(this);
            adTimer = new Timer(true);
            AdSwitchTask adSwitchTask = new AdSwitchTask(this, adSwitchHandler);
            // Zero delay makes the first switch happen at once, then one every 8000 ms.
            adTimer.schedule(adSwitchTask, 0, 8000);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.exitActivity(0);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void markBusy() {

    }

    @Override
    protected void markIdle() {

    }

    @Override
    protected void recycle() {

    }

    @Override
    protected void onDestroy() {
        // The null check covers the zero- and one-picture cases, where no timer was created.
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
        super.onDestroy();
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }


}
