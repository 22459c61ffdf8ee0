/*
 * Holds an account and a password for the settings screen in two static strings. prepareData and
 * loadSettings read them from AppSettings, bindViews shows them, refreshData copies the typed text
 * back, and saveSettings writes them to AppSettings. Loading and saving do nothing until
 * prepareData has set initialized.
 */
package cn.valririo.www.activity.setting;

import android.view.View;
import android.widget.EditText;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseFragment;
import cn.valririo.www.config.AppSettings;

public class LakalaFragment extends BaseFragment {
    private View rootView;

    private EditText accountEdit;
    private EditText passwordEdit;

    /**
     * Set only in prepareData; until then loadSettings and saveSettings do nothing.
     */
    private boolean initialized = false;

    /**
     * Static, so the values outlast this instance and its views and are shared by every instance.
     */
    private static String lakalaAccount;
    private static String lakalaPassword;

    @Override
    protected void initData() {
        accountEdit = (EditText) rootView.findViewById(R.id.lakala_account_et);
        passwordEdit = (EditText) rootView.findViewById(R.id.lakala_password_et);
    }

    @Override
    protected void bindViews() {
        accountEdit.setText(lakalaAccount);
        passwordEdit.setText(lakalaPassword);
    }

    public void loadSettings() {
        if (initialized) {
            lakalaAccount = AppSettings.getLakalaAccount();
            lakalaPassword = AppSettings.getLakalaPassword();
        }
    }

    /**
     * Writes the static strings, so refreshData must run first for typed changes to be stored.
     */
    public void saveSettings() {
        if (initialized) {
            AppSettings.setLakalaAccount(lakalaAccount);
            AppSettings.setLakalaPassword(lakalaPassword);
        }
    }

    @Override
    public void refreshData() {
        // Taken as typed. canLeave accepts anything, so empty strings are saved as they are.
        lakalaAccount = accountEdit.getText().toString();
        lakalaPassword = passwordEdit.getText().toString();
    }

    @Override
    protected void prepareData() {
        // Asks Android to keep this fragment instance across configuration changes.
        setRetainInstance(true);

        initialized = true;
        lakalaAccount = AppSettings.getLakalaAccount();
        lakalaPassword = AppSettings.getLakalaPassword();
    }

    @Override
    protected View createContentView() {
        // Inflated with no parent; the caller of createContentView decides where it goes.
        rootView = View.inflate(hostActivity, R.layout.fragment_lakala, null);
        return rootView;
    }

    @Override
    public boolean canLeave() {
        return true;
    }

    @Override
    protected void recycle() {
        // Captures the typed text only while the host stays open; edits made when it is finishing
        // are not read.
        if (!hostActivity.isFinishing()) {
            refreshData();
        }
    }
}
