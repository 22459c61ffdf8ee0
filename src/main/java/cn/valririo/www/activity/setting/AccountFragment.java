/*
 * Shows the logged-in account and a logout button whose LogoutClickListener runs the logout
 * checks. When the current cashier lacks the needed permission, that listener starts an
 * authorization screen for a result. onActivityResult here receives that result and asks
 * settingActivity for the logout confirmation, so setSettingActivity must be called before that
 * path runs.
 */
package cn.valririo.www.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseFragment;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;

public class AccountFragment extends BaseFragment {
    private View rootView;
    private TextView accountTv;
    private Button logoutBtn;

    ActivitySetting settingActivity;

    public void setSettingActivity(ActivitySetting settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    protected void initData() {
        accountTv = (TextView) rootView.findViewById(R.id.account_tv);
        logoutBtn = (Button) rootView.findViewById(R.id.logout);
    }

    @Override
    protected void bindViews() {
        // GlobalState.account must be non-null here, because getAccount is called on it directly.
        accountTv.setText(getString(R.string.current_account_str) + GlobalState.account.getAccount());
        logoutBtn.setOnClickListener(new LogoutClickListener(this));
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
        rootView = View.inflate(hostActivity, R.layout.fragment_account, null);
        return rootView;
    }

    @Override
    public boolean canLeave() {
        return true;
    }

    @Override
    protected void recycle() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code and permission value that LogoutClickListener uses. Once both
        // codes match, data must be non-null. Any other requestAuthor, including -1 when the extra
        // is missing, is ignored.
        if (requestCode == 345582) {
            if (resultCode == 125) {
                long requestAuthor = data.getLongExtra("requestAuthor", -1L);
                DebugLog.logDebug("requestAuthor = " + requestAuthor);
                if (requestAuthor == 1369619075620445801L) {
                    settingActivity.showLogoutConfirm();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
