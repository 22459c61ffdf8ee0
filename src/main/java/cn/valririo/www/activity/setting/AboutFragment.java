/*
 * Builds the About screen. createContentView picks a layout by screen height and keeps it in
 * rootView, initData finds the five text views in it, and bindViews turns the website and help
 * texts into web links, wires the phone and QQ click handlers and fills in the version.
 * AppInfo.isContactEnabled switches each contact feature on separately, so a disabled one stays
 * plain text. The fragment keeps no editable settings, so refreshData and recycle do nothing.
 */
package cn.valririo.www.activity.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseFragment;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.AppInfo;

public class AboutFragment extends BaseFragment {

    private View rootView;
    private TextView websiteTv;
    private TextView helpTv;
    private TextView telTv;
    private TextView qqTv;
    private TextView versionTv;

    @Override
    protected void initData() {
        // rootView must already hold the layout inflated in createContentView; otherwise these
        // lookups throw NullPointerException.
        websiteTv = (TextView) rootView.findViewById(R.id.website_tv);
        helpTv = (TextView) rootView.findViewById(R.id.help_tv);
        telTv = (TextView) rootView.findViewById(R.id.tel_tv);
        qqTv = (TextView) rootView.findViewById(R.id.qq_tv);
        versionTv = (TextView) rootView.findViewById(R.id.version_tv);
    }

    @Override
    protected void bindViews() {
        // Flags 0, 1 and 2 are checked independently; for example, if only flag 1 is on, only the
        // phone row responds to taps.
        if (AppInfo.isContactEnabled(0)) {
            Linkify.addLinks(websiteTv, Linkify.WEB_URLS);
            Linkify.addLinks(helpTv, Linkify.WEB_URLS);
        }

        if (AppInfo.isContactEnabled(1)) {
            telTv.setOnClickListener(new DialPhoneListener(this));
        }

        if (AppInfo.isContactEnabled(2)) {
            qqTv.setOnClickListener(new QqClickListener(this));
        }

        versionTv.setText(getVersionName());
    }

    @Override
    public void refreshData() {

    }

    @Override
    protected void prepareData() {
        setRetainInstance(true);
    }

    @Override
    protected View createContentView() {
        // The comparison is inclusive: a height of 600 gets the compact layout and 601 gets the
        // normal one.
        if (GlobalState.screenHeight <= 600) {
            rootView = View.inflate(hostActivity, R.layout.fragment_about_600, null);
        } else {
            rootView = View.inflate(hostActivity, R.layout.fragment_about_normal, null);
        }

        return rootView;
    }

    @Override
    public boolean canLeave() {
        return true;
    }

    /**
     * Reads versionName for the app's own package through PackageManager; if the lookup fails, the
     * exception is logged and a fixed version string is returned instead.
     */
    public String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = hostActivity.getPackageManager();
        PackageInfo packInfo = null;
        String version = "";
        try {
            packInfo = packageManager.getPackageInfo(hostActivity.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.logException(e);
            version = "1.06";
        }
        return version;
    }

    @Override
    protected void recycle() {

    }

}
