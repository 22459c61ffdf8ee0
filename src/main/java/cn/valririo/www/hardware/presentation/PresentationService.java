/*
 * Drives a customer-facing screen on the first presentation-category display by adding a
 * full-screen view straight through that display's WindowManager. The screen switches between a
 * sale view (cart list, totals, member details, payment breakdown, QR code) and an ad view
 * (picture or video), while ad audio plays in the background. Bus events, display add/remove
 * callbacks and settings changes mostly post message codes to the shared handler. The handler and
 * switchDisplayMode rebuild views and rebind the view fields. The media flags, the three file
 * lists with their indexes, adWaitTime and displayMode are shared by every path, so loaders must
 * run after the flags and adWaitTime are set.
 */
package cn.valririo.www.hardware.presentation;

import android.annotation.TargetApi;
import android.app.Presentation;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.otto.Subscribe;

import cn.valririo.www.R;
import cn.valririo.www.adapter.ProductListAdapter;
import cn.valririo.www.app.AppState;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.StorageDirs;
import cn.valririo.www.database.ProductImageTable;
import cn.valririo.www.image.loader.ImageLoader;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PresentationEvent;
import cn.valririo.www.otto.SettingEvevt;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Display-category queries and per-display contexts require API 17, which is why the whole service
 * is gated at that level.
 */
@TargetApi(17)
public class PresentationService extends Service {

    /**
     * Sale-view widgets; buildSaleView reassigns all of them on every rebuild, so they only point
     * at the view currently on screen.
     */
    private LinearLayout payLayout;
    private LinearLayout secondPayLayout;
    private ListView saleList;
    TextView productNameText;
    private TextView symbolText;
    private TextView amountText;
    private TextView firstPayNameText;
    private TextView firstPayAmountText;

    /**
     * productImage/productVideo belong to the sale view and adImage/adVideo to the ad view; each
     * is null until its view has been built once.
     */
    ImageView productImage;
    ImageView adImage;
    VideoView productVideo;
    VideoView adVideo;
    Bitmap currentBitmap;
    private MediaPlayer audioPlayer;
    private TextView memberNameText;
    private TextView memberCardText;

    private TextView secondPayNameText;
    private TextView secondPayAmountText;
    private TextView payAmountText;
    private TextView chargePayText;
    private CheckBox pointExCheckBox;
    private TextView pointExText;
    private ImageView qrcodeImage;

    private DisplayManager displayManager;
    private DisplayManager.DisplayListener displayListener;
    private List<Presentation> presentations;
    int displayWidth;
    int displayHeight;

    /**
     * View currently attached to the presentation display, kept so the next showOnDisplay or
     * onDestroy can detach it.
     */
    private View presentationView;

    private boolean useVideo;
    boolean usePicture;
    private boolean useAudio;
    boolean memberMode;
    /**
     * Milliseconds between picture slides; 10000 until loadMediaConfig maps the refresh-time
     * setting.
     */
    long slideDuration = 10000;

    Display[] presentationDisplays;

    /**
     * -1 means no mode chosen yet or all displays gone; 0 and 2 select the sale view and 3 the ad
     * view.
     */
    private int displayMode = -1;
    /**
     * Idle time before ads, in milliseconds; 0 means ads are disabled and no media folders are
     * scanned.
     */
    int adWaitTime;


    /**
     * Absolute paths of usable media files; each list is appended to by its loader and shrunk by
     * the skip methods.
     */
    List<String> pictureFiles = new ArrayList<String>();
    List<String> audioFiles = new ArrayList<String>();
    List<String> videoFiles = new ArrayList<String>();

    /**
     * Position of the current item in the matching list; skipVideo and skipAudio wrap it back to 0
     * when it runs past the end.
     */
    int videoIndex = 0;
    int pictureIndex = 0;
    int audioIndex = 0;

    private ImageLoader imageLoader = new ImageLoader(this);

    Handler handler = new PresentationHandler(this);

    Timer timer = new Timer();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the system kills the service it is not recreated until started
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bare Binder with no interface, so clients can bind but call nothing through it.
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before loadMediaConfig, because every file loader skips its folder while
        // adWaitTime is 0.
        loadAdWaitTime();
        BusProvider.getInstance().register(this);

        // Flags are read before loadMediaConfig because each file loader checks its own flag.
        memberMode = AppSettings.isMemberMode();
        useVideo = AppSettings.getUseAdVideo();
        usePicture = AppSettings.getUseAdPicture();
        useAudio = AppSettings.getUseAdVoice();

        loadMediaConfig();
        if (adWaitTime == 0) {
            // Slides start off, so a later enable must see each enabled flag as newly turned on.
            clearMediaLists();
        }

        presentations = new ArrayList<Presentation>();
        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        displayListener = new DisplayStateListener(this);
        // The listener's Handler is built on the thread running onCreate, so display callbacks
        // arrive on that thread's looper.
        displayManager.registerDisplayListener(displayListener, new Handler());
        presentationDisplays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);

        // Only the first presentation display is used; any others are ignored.
        if (presentationDisplays != null && presentationDisplays.length > 0) {
            Display presentationDisplay = presentationDisplays[0];
            LayoutInflater ll = (LayoutInflater) createDisplayContext(presentationDisplay).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // With ads enabled the ad view is shown first, and member mode decides which message
            // code starts the cycle; displayMode stays -1 until switchDisplayMode runs.
            if (adWaitTime > 0) {
                showOnDisplay(presentationDisplay, buildAdView(ll));

                if (memberMode) {
                    handler.sendEmptyMessage(98700);
                } else {
                    handler.sendEmptyMessage(98703);
                }
            } else {
                // With ads disabled the sale view is shown directly and no slide message is
                // posted.
                showOnDisplay(presentationDisplay, buildSaleView(ll));
            }
        }

        DebugLog.logDebug("XXXXXXX presentationDisplays = " + presentationDisplays);

        // Does nothing unless audio is enabled and the sound folder yielded files.
        startAudio();
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops bus events from reaching views that are torn down below.
        BusProvider.getInstance().unregister(this);
        displayManager.unregisterDisplayListener(displayListener);
        if (presentations != null && presentations.size() > 0) {
            for (Presentation p : presentations) {
                if (p != null) {
                    p.cancel();
                }
            }
        }
        // Drops queued message codes and delayed slides so none run against a destroyed service.
        handler.removeCallbacksAndMessages(null);
        timer.cancel();
        if (presentationView != null) {
            WindowManager wm = (WindowManager) presentationView.getContext().getSystemService(Context.WINDOW_SERVICE);
            // removeViewImmediate detaches synchronously, so the window is gone before the service
            // finishes dying.
            wm.removeViewImmediate(presentationView);
            presentationView = null;
        }
        presentations.clear();
        presentations = null;
        displayManager = null;
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }

        if (productVideo != null && productVideo.isPlaying()) {
            productVideo.pause();
            productVideo.stopPlayback();
        }

        if (adVideo != null && adVideo.isPlaying()) {
            adVideo.stopPlayback();
        }

        super.onDestroy();
    }


    /**
     * Returns null when no presentation display is known, and showOnDisplay then only detaches the
     * old view. Otherwise it inflates a fresh ad layout and rebinds adImage and adVideo to it.
     */
    private View buildAdView(LayoutInflater ll) {
        View view = null;
        if (presentationDisplays != null && presentationDisplays.length > 0) {
            view = ll.inflate(R.layout.activity_ad_presentation, null);
            adImage = (ImageView) view.findViewById(R.id.ad_iv);
            adVideo = (VideoView) view.findViewById(R.id.ad_video_view);
        }

        return view;
    }

    /**
     * Inflates a fresh sale layout and rebinds every sale field to it, or returns null without
     * touching the fields when no display is known. Callers that touch productNameText or
     * productImage right after rely on a display being present.
     */
    private View buildSaleView(LayoutInflater ll) {
        View view = null;
        if (presentationDisplays != null && presentationDisplays.length > 0) {
            view = ll.inflate(R.layout.activity_main_presentation, null);
            saleList = (ListView) view.findViewById(R.id.sale_list);
            memberNameText = (TextView) view.findViewById(R.id.member_user_tv);
            memberCardText = (TextView) view.findViewById(R.id.member_card_tv);
            symbolText = (TextView) view.findViewById(R.id.symbol_tv);
            amountText = (TextView) view.findViewById(R.id.amount_tv);
            productNameText = (TextView) view.findViewById(R.id.product_name_tv);
            productImage = (ImageView) view.findViewById(R.id.product_iv);
            productVideo = (VideoView) view.findViewById(R.id.video_view);

            symbolText.setText(UiStrings.currencySymbol);
            payLayout = (LinearLayout) view.findViewById(R.id.pay_ll);
            payAmountText = (TextView) view.findViewById(R.id.pay_amount_tv);
            firstPayNameText = (TextView) view.findViewById(R.id.first_name_tv);
            firstPayAmountText = (TextView) view.findViewById(R.id.first_pay_tv);

            secondPayLayout = (LinearLayout) view.findViewById(R.id.second_pay_ll);
            secondPayNameText = (TextView) view.findViewById(R.id.second_name_tv);
            secondPayAmountText = (TextView) view.findViewById(R.id.second_pay_tv);
            chargePayText = (TextView) view.findViewById(R.id.charge_pay_tv);
            pointExCheckBox = (CheckBox) view.findViewById(R.id.point_ex_money_cb);
            pointExText = (TextView) view.findViewById(R.id.point_ex_money_tv);
            qrcodeImage = (ImageView) view.findViewById(R.id.qrcode_iv);
        }

        return view;
    }

    private void showOnDisplay(Display display, View view) {
        Context displayContext = createDisplayContext(display);
        WindowManager wm = (WindowManager) displayContext.getSystemService(Context.WINDOW_SERVICE);
        // Full-screen, opaque params with position, window type and flags all 0.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, PixelFormat.OPAQUE);

        // The previous view is removed first so rebuilt views never stack on the display.
        if (presentationView != null) {
            wm.removeViewImmediate(presentationView);
        }

        if (view != null) {
            wm.addView(view, params);
        }
        // Stored even when null, so a later call will not try to remove an already-detached view.
        presentationView = view;
    }

    @Subscribe
    public void onPresentationEvent(PresentationEvent event) {
        // With no presentation display left there is nothing to drive, so the service stops itself
        // instead of queueing work.
        if (presentationDisplays == null || presentationDisplays.length == 0) {
            stopSelf();
            return;
        }

        for (Display d : presentationDisplays) {
            DebugLog.logDebug("XXXXXXX33333 presentationDisplay = " + d);
        }

        // Type 0 posts 98700, 4 posts 98701 carrying the SdkProduct, 2 posts 98702 carrying the
        // PayData, and 3 posts 98703. Any other type is ignored.
        int type = event.getType();
        switch (type) {
            case 0:
                handler.sendEmptyMessage(98700);
                break;
            case 4:
                Message sdkProductMessage = new Message();
                sdkProductMessage.what = 98701;
                sdkProductMessage.obj = event.getSdkProduct();
                handler.sendMessage(sdkProductMessage);
                break;
            case 2:
                Message msg = new Message();
                msg.what = 98702;
                msg.obj = event.getPayData();
                handler.sendMessage(msg);
                break;
            case 3:
                handler.sendEmptyMessage(98703);
                break;
        }
    }

    @Subscribe
    public void onSettingEvent(SettingEvevt event) {
        // The display list is re-queried because a settings change may arrive after a display was
        // unplugged.
        presentationDisplays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        if (presentationDisplays == null || presentationDisplays.length == 0) {
            clearMediaLists();
            this.stopSelf();
            return;
        }

        // Wait time is re-read before the media flags; a value of 0 clears every flag and list and
        // returns before any per-flag handling.
        loadAdWaitTime();
        if (adWaitTime == 0) {
            clearMediaLists();
            handler.sendEmptyMessage(98700);
            return;
        }
        DebugLog.logDebug("XXXX onSettingEvent");
        // Each block below compares the stored flag with the current setting, keeps the old value
        // to learn the direction, and stores the new value before any loader runs, since loaders
        // check the flag.
        if (useVideo != AppSettings.getUseAdVideo()) {
            boolean tempUseVideo = useVideo;
            useVideo = AppSettings.getUseAdVideo();
            // Turning video off stops whichever view is playing: productVideo in member mode,
            // adVideo only while the ad view (mode 3) is on screen.
            if (tempUseVideo) {
                if (memberMode) {
                    if (productVideo.isPlaying()) {
                        productVideo.stopPlayback();
                        productVideo.setVisibility(View.GONE);
                    }
                } else if (displayMode == 3 && adVideo.isPlaying()) {
                    adVideo.stopPlayback();
                    adVideo.setVisibility(View.GONE);
                }
            } else {
                // Turning video on rescans the folder from an empty list so entries removed by
                // skipVideo come back.
                videoFiles.clear();
                videoIndex = 0;
                loadVideoFiles();
            }
        }

        if (usePicture != AppSettings.getUseAdPicture()) {
            boolean tempUsePicture = usePicture;
            usePicture = AppSettings.getUseAdPicture();
            // Turning pictures off empties the slide list and posts 98700; in member mode the
            // product area is blanked back to its default title.
            if (tempUsePicture) {
                pictureFiles.clear();
                handler.sendEmptyMessage(98700);

                if (memberMode) {
                    productImage.setImageDrawable(null);
                    productNameText.setText(R.string.main_name);
                }
            } else {
                // Turning pictures on rescans the folder, restarts at the first slide, and posts
                // 98703; the welcome title is set only if the sale view is in mode 0.
                loadPictureFiles();
                pictureIndex = 0;
                if (displayMode == 0) {
                    productNameText.setText(R.string.welcome_str);
                }
                handler.sendEmptyMessage(98703);
            }
        }

        if (useAudio != AppSettings.getUseAdVoice()) {
            boolean tempUseAudio = useAudio;
            useAudio = AppSettings.getUseAdVoice();
            // Turning audio off releases the player outright; turning it on rebuilds the list and
            // creates a new player through startAudio.
            if (tempUseAudio) {
                if (audioPlayer != null) {
                    audioPlayer.stop();
                    audioPlayer.release();
                    audioPlayer = null;
                }
            } else {
                audioFiles.clear();
                loadAudioFiles();
                audioIndex = 0;
                startAudio();
            }
        }

        // memberMode is assigned last so the check below still sees the old mode; leaving member
        // mode reschedules 98703 one slideDuration ahead. Every media index restarts at 0.
        if (memberMode != AppSettings.isMemberMode()) {
            if (memberMode) {
                handler.removeMessages(98703);
                handler.sendEmptyMessageDelayed(98703, slideDuration);
            }

            videoIndex = 0;
            pictureIndex = 0;
            audioIndex = 0;

            memberMode = AppSettings.isMemberMode();
        }
    }

    /**
     * Decides by lower-cased extension only, so "CLIP.MP4" matches; file contents are not read.
     */
    private boolean isVideoFile(File file) {
        boolean isReturn = false;
        String fileName = file.getName().toLowerCase();

        DebugLog.logDebug("DDDDD fileName = " + fileName);
        if (fileName.endsWith(".avi")
                || fileName.endsWith(".mp4")
                || fileName.endsWith(".wmv")
                || fileName.endsWith(".3gp")
                || fileName.endsWith(".flv")
                || fileName.endsWith(".mkv")) {
            DebugLog.logDebug("DDDD isAudio");
            isReturn = true;
        }

        return isReturn;
    }

    private void loadMediaConfig() {
        // The setting must be a numeric string or parseInt throws. Indexes 0 to 6 map to 5, 10,
        // 15, 30, 60, 90 and 120 seconds, and any other number keeps the previous slideDuration.
        switch (Integer.parseInt(AppSettings.getAdRefreshTime())) {
            case 0:
                slideDuration = 5000;
                break;
            case 1:
                slideDuration = 10000;
                break;
            case 2:
                slideDuration = 15000;
                break;
            case 3:
                slideDuration = 30000;
                break;
            case 4:
                slideDuration = 60000;
                break;
            case 5:
                slideDuration = 90000;
                break;
            case 6:
                slideDuration = 120000;
                break;
            default:
                break;
        }

        DebugLog.logDebug("use video = " + useVideo);
        DebugLog.logDebug("use picture = " + usePicture);
        DebugLog.logDebug("use audio = " + useAudio);

        loadVideoFiles();
        loadPictureFiles();
        loadAudioFiles();
    }

    /**
     * Appends to videoFiles without clearing it, so callers empty the list first when rescanning.
     * Only regular files directly in the folder are taken, in whatever order listFiles returns.
     */
    private void loadVideoFiles() {
        if (adWaitTime > 0 && useVideo) {
            File voiceDirFile = new File(StorageDirs.adVideoDir);
            DebugLog.logDebug("DDDD voiceDirFile = " + voiceDirFile);
            if (voiceDirFile.exists() && voiceDirFile.isDirectory()) {
                DebugLog.logDebug("DDDD voiceDirFile ok");
                File[] files = voiceDirFile.listFiles();
                DebugLog.logDebug("DDDD voiceDirFile.files = " + files.length);
                for (File file : files) {
                    DebugLog.logDebug("DDDDDDD file = " + file.getAbsolutePath());
                    if (file.isFile()) {
                        if (isVideoFile(file)) {
                            DebugLog.logDebug("DDDD Exist");
                            videoFiles.add(file.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike video and audio, pictures are recognised by their leading bytes through
     * detectFileType rather than by file name.
     */
    private void loadPictureFiles() {
        if (adWaitTime > 0 && usePicture) {
            File pictureDirFile = new File(StorageDirs.adPictureDir);
            if (pictureDirFile.exists() && pictureDirFile.isDirectory()) {
                File[] files = pictureDirFile.listFiles();
                for (File file : files) {
                    if (file.isFile()) {
                        if (isPictureFile(file)) {
                            pictureFiles.add(file.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Same scan as loadVideoFiles, but against the sound folder and the audio extension check.
     */
    private void loadAudioFiles() {
        if (adWaitTime > 0 && useAudio) {
            File voiceDirFile = new File(StorageDirs.adSoundDir);
            DebugLog.logDebug("DDDD voiceDirFile = " + voiceDirFile);
            if (voiceDirFile.exists() && voiceDirFile.isDirectory()) {
                DebugLog.logDebug("DDDD voiceDirFile ok");
                File[] files = voiceDirFile.listFiles();
                DebugLog.logDebug("DDDD voiceDirFile.files = " + files.length);
                for (File file : files) {
                    DebugLog.logDebug("DDDDDDD file = " + file.getAbsolutePath());
                    if (file.isFile()) {
                        if (isAudioFile(file)) {
                            DebugLog.logDebug("DDDD Exist");
                            audioFiles.add(file.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * A null result (file could not be read) or any non-picture type returns false, so unreadable
     * files are skipped.
     */
    private boolean isPictureFile(File file) {
        boolean isReturn = false;
        String fileType = detectFileType(file);
        DebugLog.logDebug("DDDDD fileType = " + fileType);
        if (fileType != null) {
            if (fileType.equals("jpg") || fileType.equals("bmp") || fileType.equals("gif") || fileType.equals("png")) {
                DebugLog.logDebug("DDDD isPicture");
                isReturn = true;
            }
        }

        return isReturn;
    }

    /**
     * Extension check only, case-insensitive, like isVideoFile.
     */
    private boolean isAudioFile(File file) {
        boolean isReturn = false;
        String fileName = file.getName().toLowerCase();
        DebugLog.logDebug("DDDDD fileName = " + fileName);
        if (fileName.endsWith(".mp3")
                || fileName.endsWith(".wav")
                || fileName.endsWith(".amr")
                || fileName.endsWith(".ape")
                || fileName.endsWith(".wav")) {
            DebugLog.logDebug("DDDD isAudio");
            isReturn = true;
        }

        return isReturn;
    }

    // Detects the file type from the decimal values of its first two bytes
    private String detectFileType(File file) {
        // An empty file never enters the branch below, so this initial value is returned and
        // matches no picture type.
        String fileType = "";

        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] b = new byte[2];
            String fileCode = "";
            // The byte count returned by read is not checked, so a one-byte file keeps 0 in the
            // second slot; a single byte 0x07 gives the code string "70".
            if (is.read(b) != -1) {
                for (int i = 0; i < b.length; i++) {
                    // Masking with 0xFF turns Java's signed byte into 0..255 before it is written
                    // in decimal; bytes 0x01 and 0x02 give "1" + "2", parsed as 12.
                    fileCode += Integer.toString(b[i] & 0xFF);
                }
                int code = Integer.parseInt(fileCode);
                switch (code) {
                    case 255216:
                        fileType = "jpg";
                        break;
                    case 6677:
                        fileType = "bmp";
                        break;
                    case 13780:
                        fileType = "png";
                        break;
                    case 7173:
                        fileType = "gif";
                        break;
                    case 7790:
                        fileType = "exe";
                        break;
                    case 8297:
                        fileType = "rar";
                        break;
                    case 8075:
                        fileType = "zip";
                        break;
                    case 7784:
                        fileType = "midi";
                        break;
                    default:
                        fileType = "unknown type: " + fileCode;
                        break;
                }
            }

            DebugLog.logDebug(fileType);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return fileType;
    }

    final void onDisplayAdded(int displayId) {
        // Any remaining presentation display triggers 98703; if none is present nothing is posted.
        presentationDisplays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        if (presentationDisplays != null && presentationDisplays.length > 0) {
            handler.sendEmptyMessage(98703);
        }

        DebugLog.logDebug("XXXXXXX addDisplay presentationDisplays = " + presentationDisplays);
    }

    final void onDisplayChanged(int displayId) {

    }

    final void onDisplayRemoved(int displayId) {
        // When the last presentation display is gone, the mode is reset to -1 so no mode counts as
        // active, and the service stops, which leads to onDestroy.
        presentationDisplays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        if (presentationDisplays == null || presentationDisplays.length == 0) {
            displayMode = -1;
            this.stopSelf();
        }

        DebugLog.logDebug("XXXXXXX removeDisplay presentationDisplays = " + presentationDisplays);
    }

    final void switchDisplayMode(int mode) {
        if (presentationDisplays != null && presentationDisplays.length > 0) {
            Display presentationDisplay = presentationDisplays[0];

            // The first display's size is recorded before any mode change.
            Point outPoint = new Point();
            presentationDisplay.getSize(outPoint);
            displayWidth = outPoint.x;
            displayHeight = outPoint.y;
        }

        // modes 0 and 2 show the sale view
        if (mode == 2 || mode == 0) {
            // Only mode 0 short-circuits, so a request while already in mode 2 rebuilds the sale
            // view again.
            if (displayMode == 0) {
                return;
            }
            // Ad video is stopped before its view is replaced so playback does not outlive the
            // detached view.
            if (displayMode == 3 && useVideo) {
                if (adVideo.isPlaying()) {
                    adVideo.stopPlayback();
                }
            }

            displayMode = mode;
            // Pending 98703 messages are dropped when entering the sale view.
            handler.removeMessages(98703);

            if (presentationDisplays != null && presentationDisplays.length > 0) {
                Display presentationDisplay = presentationDisplays[0];
                LayoutInflater ll = (LayoutInflater) createDisplayContext(presentationDisplay).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                showOnDisplay(presentationDisplay, buildSaleView(ll));

                // When both video and pictures are enabled, the picture block runs second and wins
                // visibility, hiding productVideo after playback was started.
                if (memberMode && adWaitTime > 0) {
                    productNameText.setText(R.string.welcome_str);
                    if (useVideo) {
                        productImage.setVisibility(View.GONE);
                        productVideo.setVisibility(View.VISIBLE);
                        if (videoFiles.size() > 0) {
                            // Listeners are attached to the freshly inflated productVideo;
                            // playVideo picks it because memberMode is true here.
                            productVideo.setOnCompletionListener(new PrimaryVideoCompletionListener(this));
                            productVideo.setOnErrorListener(new PrimaryVideoErrorListener(this));
                            playVideo();
                        }
                    }

                    if (usePicture) {
                        productImage.setVisibility(View.VISIBLE);
                        productVideo.setVisibility(View.GONE);
                        handler.sendEmptyMessage(98703);
                    }
                } else {
                    productNameText.setText(R.string.main_name);
                }

            }
        }

        // mode 3 shows the ad view
        if (mode == 3) {
            if (displayMode == 3) {
                return;
            }

            displayMode = mode;
            // Restarts slides from the first picture each time the ad view is entered.
            pictureIndex = 0;


            if (presentationDisplays != null && presentationDisplays.length > 0) {
                Display presentationDisplay = presentationDisplays[0];
                LayoutInflater ll = (LayoutInflater) createDisplayContext(presentationDisplay).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                showOnDisplay(presentationDisplay, buildAdView(ll));

                // With video enabled but no video files, neither visibility is changed, so the
                // layout's own defaults apply.
                if (useVideo) {
                    if (videoFiles.size() > 0) {
                        adImage.setVisibility(View.GONE);
                        adVideo.setVisibility(View.VISIBLE);
                        adVideo.setOnCompletionListener(new SecondaryVideoCompletionListener(this));
                        adVideo.setOnErrorListener(new SecondaryVideoErrorListener(this));
                        playVideo();
                    }
                } else {
                    adImage.setVisibility(View.VISIBLE);
                    adVideo.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Creates a new MediaPlayer on each call; callers clear or release any previous one first.
     */
    private void startAudio() {
        if (useAudio && audioFiles.size() > 0) {
            audioPlayer = new MediaPlayer();
            audioPlayer.setOnCompletionListener(new SlideCompletionListener(this));
            audioPlayer.setOnErrorListener(new SlideErrorListener(this));
            playAudio();
        }
    }

    /**
     * Preconditions: audioPlayer is non-null and audioIndex is inside audioFiles. reset() lets the
     * same player take a new source after a completed or failed track. prepare() is synchronous
     * and blocks the calling thread.
     */
    final void playAudio() {
        try {

            DebugLog.logDebug("XXXX audio = " + audioFiles.get(audioIndex));
            audioPlayer.reset();
            audioPlayer.setDataSource(audioFiles.get(audioIndex));
            audioPlayer.prepare();
            audioPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // A file that fails to load is dropped via skipAudio, which tries the next one; this
            // repeats until a file plays or the list is empty.
            skipAudio();
        }
    }

    /**
     * Member mode plays in the sale view's productVideo, otherwise in adVideo. videoFiles must be
     * non-empty with videoIndex in range.
     */
    final void playVideo() {
        VideoView videoView = adVideo;
        if (memberMode) {
            videoView = productVideo;
        }
        videoView.setVideoPath(videoFiles.get(videoIndex));
        videoView.start();
    }

    /**
     * The current file is removed from the list rather than stepped over, so the next file slides
     * into the same index. For example, [a, b, c] at index 2 becomes [a, b] and wraps to 0.
     */
    final void skipVideo() {
        VideoView videoView = adVideo;
        if (memberMode) {
            videoView = productVideo;
        }

        try {
            videoView.stopPlayback();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        videoFiles.remove(videoIndex);
        if (videoIndex >= videoFiles.size()) {
            videoIndex = 0;
        }
        // Once every video has been removed nothing plays until the list is reloaded from the
        // folder.
        if (videoFiles.size() != 0) {
            playVideo();
        }
    }

    final void skipAudio() {
        try {
            audioPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // The player is reset even if stop threw, so it can accept a new data source.
        audioPlayer.reset();
        audioFiles.remove(audioIndex);
        if (audioIndex >= audioFiles.size()) {
            audioIndex = 0;
        }

        // When no audio is left the field is cleared, so later code sees no player.
        if (audioFiles.size() == 0) {
            audioPlayer = null;
        } else {
            playAudio();
        }
    }

    final void showProductImage(SdkProduct sdkProduct) {
        // Images are looked up by the product's barcode. A single result is used even if its path
        // is empty. With several, the first with a non-empty path and isCover 0 is used, and none
        // matching leaves the current image shown.
        List<SdkProductImage> productImages = ProductImageTable.getInstance().query("barcode=?", new String[]{sdkProduct.getBarcode()});
        SdkProductImage currentImage = null;
        if (productImages.size() == 1) {
            // 只有一张
            currentImage = productImages.get(0);
        } else if (productImages.size() > 1) {
            // 有多张，取第一张有路径且 isCover 为 0 的图片
            for (SdkProductImage sdkProductImage : productImages) {
                if (sdkProductImage.getPath() == null || sdkProductImage.getPath().equals("")) {
                    continue;
                }

                if (sdkProductImage.getIsCover() == 0) {
                    currentImage = sdkProductImage;
                    break;
                }
            }
        }

        BitmapLoadListener loadListener = new BitmapLoadListener(this);
        if (currentImage != null && currentImage.getPath() != null) {
            String path = currentImage.getPath();
            // Cover images are loaded at the sized variant, e.g. "p/a.jpg" becomes
            // "p/a_900X1200.jpg"; replace acts on every ".jpg" occurrence, and paths without
            // ".jpg" are left unchanged.
            if (currentImage.getIsCover() == 1 && !path.contains("_900X1200")) {
                path = path.replace(".jpg", "_900X1200.jpg");
            }

            productImage.setImageBitmap(imageLoader.load(path, loadListener));
        }
    }

    private void loadAdWaitTime() {
        // The setting must be numeric or parseInt throws. Indexes 0 to 3 map to 1, 3, 5 and 10
        // minutes, 4 disables ads with 0, and anything else falls back to 1 minute.
        switch (Integer.parseInt(AppSettings.getAdWaitTime())) {
            case 0:
                adWaitTime = 60000;
                break;
            case 1:
                adWaitTime = 3 * 60000;
                break;
            case 2:
                adWaitTime = 5 * 60000;
                break;
            case 3:
                adWaitTime = 10 * 60000;
                break;
            case 4:
                adWaitTime = 0;
                break;
            default:
                adWaitTime = 60000;
                break;
        }
    }

    /**
     * Requires the sale view to have been built, since every widget here is dereferenced. It hides
     * the payment panel and restores the media area: video in member mode with video on, the image
     * otherwise.
     */
    final void refreshSaleView() {
        payLayout.setVisibility(View.GONE);
        if (memberMode && useVideo) {
            if (productVideo.getVisibility() == View.GONE) {
                productImage.setVisibility(View.GONE);
                productVideo.setVisibility(View.VISIBLE);
            }
        } else if (productImage.getVisibility() == View.GONE) {
            productImage.setVisibility(View.VISIBLE);
            productVideo.setVisibility(View.GONE);
        }

        // With no active session only the media area changes; the list, total and member lines
        // keep their last values.
        if (AppState.posSession != null) {
            String amount = DecimalUtil.toStringOrZero(AppState.posSession.sellingData.amount);
            amountText.setText(amount);

            ProductListAdapter productListAdapter = new ProductListAdapter(this, AppState.posSession.sellingData.resultPlus, AppState.posSession.saleMode);
            saleList.setAdapter(productListAdapter);
            // Selecting position getCount() scrolls the list to its end so the newest line is
            // visible.
            saleList.setSelection(productListAdapter.getCount());

            if (AppState.posSession.sellingData.loginMember != null) {
                // Shown as name, two spaces, then "NO." and the member number; the second line
                // shows balance and points, with nulls printed as zero by toStringOrZero.
                memberNameText.setText(AppState.posSession.sellingData.loginMember.getName() + "  " + "NO." + AppState.posSession.sellingData.loginMember.getNumber());
                memberCardText.setText(getString(R.string.balance_str) + DecimalUtil.toStringOrZero(AppState.posSession.sellingData.loginMember.getMoney()) + "  " + getString(R.string.point_str) + DecimalUtil.toStringOrZero(AppState.posSession.sellingData.loginMember.getPoint()));
            } else {
                memberNameText.setText("");
                memberCardText.setText("");
            }
        }
    }

    void updatePayInfo(PresentationEvent.PayData data) {
        // A visible product image marks that the payment panel is not showing yet, so the switch
        // to the pay layout happens only on the first call.
        if (productImage.getVisibility() == View.VISIBLE) {
            productNameText.setText(R.string.pay_detail);
            payLayout.setVisibility(View.VISIBLE);

            if (memberMode && useVideo) {
                if (productVideo.isPlaying()) {
                    productVideo.stopPlayback();
                }
            }

            productImage.setVisibility(View.GONE);
            productVideo.setVisibility(View.GONE);
        }

        // With null data the current amounts stay on screen and only the QR code is cleared below.
        if (data != null) {
            payAmountText.setText(data.getPayAmount().toPlainString());
            firstPayNameText.setText(data.getFirstPayName());
            firstPayAmountText.setText(data.getFirstPayAmount().toPlainString());

            String secondPayName = data.getSecondPayName();
            // An empty or null second payer name hides the whole second-payment row.
            if (secondPayName == null || secondPayName.equals("")) {
                secondPayLayout.setVisibility(View.GONE);
            } else {
                secondPayLayout.setVisibility(View.VISIBLE);

                secondPayNameText.setText(data.getSecondPayName());
                secondPayAmountText.setText(data.getSecondPayAmount().toPlainString());
            }

            chargePayText.setText(data.getChargePayAmount().toPlainString());

            String pointExStr = data.getPointExStr();
            // The points-exchange row appears only when the event carries a non-empty exchange
            // string.
            if (pointExStr == null || pointExStr.equals("")) {
                pointExCheckBox.setVisibility(View.GONE);
                pointExText.setVisibility(View.GONE);
            } else {
                pointExCheckBox.setText(data.getPayAmount().toPlainString());
                pointExText.setText(data.getPointExStr());

                pointExCheckBox.setVisibility(View.VISIBLE);
                pointExText.setVisibility(View.VISIBLE);
            }
        }

        Bitmap qrCodeBitmap = data != null ? data.getQrcode() : null;
        if (qrCodeBitmap != null) {
            qrcodeImage.setImageBitmap(qrCodeBitmap);
        } else {
            // Clearing the image keeps an earlier payment's QR code from lingering when the new
            // data has none.
            qrcodeImage.setImageBitmap(null);
        }
    }

    /**
     * Sets every media flag and memberMode to false, releases the audio player, and empties all
     * three lists, so nothing plays and no slides remain.
     */
    private void clearMediaLists() {
        useVideo = false;
        useAudio = false;
        usePicture = false;
        memberMode = false;
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
        if (videoFiles != null) {
            videoFiles.clear();
        }

        if (audioFiles != null) {
            audioFiles.clear();
        }

        if (pictureFiles != null) {
            pictureFiles.clear();
        }
    }
}
