/*
 * Settings page for advertisement playback. It shows the ad video, picture and sound directories,
 * two spinner positions and five checkboxes. prepareData loads every value from AppSettings into
 * static fields. bindViews copies them onto the views found by initData, refreshData reads the
 * views back into the statics, and saveSettings writes the statics to AppSettings. Because the
 * values are static, they outlive the view and are shared by every instance. loadSettings and
 * saveSettings act only after prepareData has set initialized.
 */
package cn.valririo.www.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseFragment;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.StorageDirs;

public class AdSettingFragment extends BaseFragment {

    private TextView videoInfoTv;
    private TextView pictureInfoTv;
    private TextView voiceInfoTv;
    private Spinner waitTimeSpinner;
    private Spinner frushTimeSpinner;

    CheckBox useVideoCb;
    CheckBox usePictureCb;
    CheckBox useVoiceCb;
    private CheckBox adAtSaleCb;
    private CheckBox stillPlayMusicCb;

    private View rootView;

    /**
     * Set only by prepareData. Until then loadSettings and saveSettings do nothing, so static
     * fields that were never loaded are not written to AppSettings.
     */
    private boolean initialized = false;

    /**
     * Spinner positions are kept as decimal strings, the form AppSettings takes and returns them
     * in; for example, position 2 is held as "2".
     */
    private static String waitTimeIndex;
    private static String frushTimeIndex;
    private static boolean useAdAtSale;
    private static boolean useVideo;
    private static boolean usePicture;
    private static boolean useVoice;

    private static boolean stillPlayMusic;

    @Override
    protected void initData() {
        // Relies on rootView from createContentView. Every later method reads the views through
        // these references.
        waitTimeSpinner = (Spinner) rootView.findViewById(R.id.wait_time_info_spinner);
        videoInfoTv = (TextView) rootView.findViewById(R.id.video_info_tv);
        pictureInfoTv = (TextView) rootView.findViewById(R.id.picture_info_tv);
        voiceInfoTv = (TextView) rootView.findViewById(R.id.voice_info_tv);
        frushTimeSpinner = (Spinner) rootView.findViewById(R.id.frush_time_info_spinner);
        useVideoCb = (CheckBox) rootView.findViewById(R.id.use_video_cb);
        usePictureCb = (CheckBox) rootView.findViewById(R.id.use_picture_cb);
        useVoiceCb = (CheckBox) rootView.findViewById(R.id.use_voice_cb);
        adAtSaleCb = (CheckBox) rootView.findViewById(R.id.ad_at_sale_cb);
        stillPlayMusicCb = (CheckBox) rootView.findViewById(R.id.hys_still_play_music);
    }

    @Override
    protected void bindViews() {
        // The directory paths are for display only; refreshData does not read them back.
        videoInfoTv.setText(StorageDirs.adVideoDir);
        pictureInfoTv.setText(StorageDirs.adPictureDir);
        voiceInfoTv.setText(StorageDirs.adSoundDir);

        // The stored string must parse as a decimal integer, or parseInt throws
        // NumberFormatException. It is used directly as the spinner position, so "3" selects the
        // fourth item.
        int index = Integer.parseInt(waitTimeIndex);
        waitTimeSpinner.setSelection(index);
        index = Integer.parseInt(frushTimeIndex);
        frushTimeSpinner.setSelection(index);

        useVideoCb.setChecked(useVideo);
        usePictureCb.setChecked(usePicture);
        useVoiceCb.setChecked(useVoice);
        adAtSaleCb.setChecked(useAdAtSale);
        stillPlayMusicCb.setChecked(stillPlayMusic);

        // These listeners are attached after the restored states are set, so those setChecked
        // calls do not invoke them.
        useVideoCb.setOnCheckedChangeListener(new PrimaryCheckListener(this));
        usePictureCb.setOnCheckedChangeListener(new SecondaryCheckListener(this));
        useVoiceCb.setOnCheckedChangeListener(new TertiaryCheckListener(this));
    }

    public void loadSettings() {
        // Re-reads AppSettings into the statics and drops values captured by refreshData but not
        // yet saved. The views are not updated here.
        if (initialized) {
            waitTimeIndex = AppSettings.getAdWaitTime();
            frushTimeIndex = AppSettings.getAdRefreshTime();
            useVideo = AppSettings.getUseAdVideo();
            usePicture = AppSettings.getUseAdPicture();
            useVoice = AppSettings.getUseAdVoice();
            useAdAtSale = AppSettings.getAdAtSale();
            stillPlayMusic = AppSettings.getStillPlayMusic();
        }
    }

    public void saveSettings() {
        // Writes the statics, not the views, so refreshData must run first for on-screen changes
        // to be stored.
        if (initialized) {
            AppSettings.setAdWaitTime(waitTimeIndex);
            AppSettings.setAdRefreshTime(frushTimeIndex);
            AppSettings.setAdAtSale(useAdAtSale);
            AppSettings.setUseAdVideo(useVideo);
            AppSettings.setUseAdPicture(usePicture);
            AppSettings.setUseAdVoice(useVoice);

            AppSettings.setStillPlayMusic(stillPlayMusic);
        }
    }

    @Override
    public void refreshData() {
        // Appending the empty string turns the int into its decimal text, so 1 becomes "1", the
        // form bindViews parses back.
        waitTimeIndex = waitTimeSpinner.getSelectedItemPosition() + "";
        frushTimeIndex = frushTimeSpinner.getSelectedItemPosition() + "";
        useVideo = useVideoCb.isChecked();
        usePicture = usePictureCb.isChecked();
        useVoice = useVoiceCb.isChecked();
        useAdAtSale = adAtSaleCb.isChecked();
        stillPlayMusic = stillPlayMusicCb.isChecked();
    }

    @Override
    protected void prepareData() {
        // Keeps this fragment object across configuration changes, so instance fields such as
        // initialized survive a rotation.
        setRetainInstance(true);

        initialized = true;
        waitTimeIndex = AppSettings.getAdWaitTime();
        frushTimeIndex = AppSettings.getAdRefreshTime();
        useVideo = AppSettings.getUseAdVideo();
        usePicture = AppSettings.getUseAdPicture();
        useVoice = AppSettings.getUseAdVoice();
        useAdAtSale = AppSettings.getAdAtSale();

        stillPlayMusic = AppSettings.getStillPlayMusic();
    }

    @Override
    protected View createContentView() {
        rootView = View.inflate(hostActivity, R.layout.fragment_ad, null);
        return rootView;
    }

    @Override
    public boolean canLeave() {
        // Nothing on this page can hold an invalid value, so leaving is never blocked.
        return true;
    }

    @Override
    protected void recycle() {
        // Captures the view state into the statics before the views go away. This is skipped when
        // the host activity is finishing.
        if (!hostActivity.isFinishing()) {
            refreshData();
        }
    }
}
