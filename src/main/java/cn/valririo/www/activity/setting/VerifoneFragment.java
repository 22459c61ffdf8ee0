/*
 * Edits the Verifone IP and port, kept in static strings. prepareData loads them from AppSettings,
 * bindViews shows them, refreshData and recycle read the fields back, and saveSettings writes them
 * to AppSettings. Nothing is validated, so canLeave always allows leaving, and any text, including
 * empty text, is saved as typed.
 */
package cn.valririo.www.activity.setting;

import android.view.View;
import android.widget.EditText;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseFragment;
import cn.valririo.www.config.AppSettings;

public class VerifoneFragment extends BaseFragment {
    private View rootView;

    private EditText vrfIpEt;
    private EditText vrfPortEt;

    private static String verifoneIp;
    private static String verifonePort;

    private boolean initialized = false;

    @Override
    protected void initData() {
        vrfIpEt = (EditText) rootView.findViewById(R.id.vrf_ip_info_et);
        vrfPortEt = (EditText) rootView.findViewById(R.id.vrf_port_info_et);
    }

    @Override
    protected void bindViews() {
        vrfIpEt.setText(verifoneIp);
        vrfPortEt.setText(verifonePort);
    }

    /**
     * Saves whatever the static fields hold, so refreshData must run first to include the latest
     * typing; nothing is written before prepareData.
     */
    public void saveSettings() {
        if (initialized) {
            AppSettings.setVerifoneIp(verifoneIp);
            AppSettings.setVerifonePort(verifonePort);

        }
    }

    @Override
    public void refreshData() {
        verifoneIp = vrfIpEt.getText().toString();
        verifonePort = vrfPortEt.getText().toString();
    }

    @Override
    protected void prepareData() {
        setRetainInstance(true);
        initialized = true;

        verifoneIp = AppSettings.getVerifoneIp();
        verifonePort = AppSettings.getVerifonePort();
    }

    @Override
    protected View createContentView() {
        rootView = View.inflate(hostActivity, R.layout.fragment_verifone, null);
        return rootView;
    }

    @Override
    public boolean canLeave() {
        return true;
    }

    @Override
    protected void recycle() {
        // Edits are not captured while the host activity is finishing.
        if (!hostActivity.isFinishing()) {
            refreshData();
        }
    }
}
