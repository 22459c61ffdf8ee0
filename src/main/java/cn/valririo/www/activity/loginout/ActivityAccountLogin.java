/*
 * Runs the account login screen: it reads an account and a password, checks the network and that
 * both fields are filled, clears and rebuilds the local database, then starts the login.
 * GlobalState.useNewUi picks the path: a domain lookup through SyncManager, or a user login
 * through AuthService. Both services are built around one shared handler, so their replies come
 * back to this activity through that handler. The exit button and the back key both open a warning
 * screen with request code 0, and only its return with result code 0 closes the activity and the
 * app. markBusy and markIdle lock and unlock the inputs while work is in progress.
 */
package cn.valririo.www.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.Entity;
import cn.garravan.valririo.sync.entity.SyncCaseProductItem;
import cn.garravan.valririo.sync.entity.SyncCashier;
import cn.garravan.valririo.sync.entity.SyncCashierAuth;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncCategory;
import cn.garravan.valririo.sync.entity.SyncCategoryOption;
import cn.garravan.valririo.sync.entity.SyncCustomPayMethod;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPointRule;
import cn.garravan.valririo.sync.entity.SyncGuider;
import cn.garravan.valririo.sync.entity.SyncPassProduct;
import cn.garravan.valririo.sync.entity.SyncPayMethodSwitch;
import cn.garravan.valririo.sync.entity.SyncProduct;
import cn.garravan.valririo.sync.entity.SyncProductAttribute;
import cn.garravan.valririo.sync.entity.SyncProductAttributeMapping;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductImage;
import cn.garravan.valririo.sync.entity.SyncProductOption;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.garravan.valririo.sync.entity.SyncPromotionCashBack;
import cn.garravan.valririo.sync.entity.SyncPromotionCombo;
import cn.garravan.valririo.sync.entity.SyncPromotionComboGroup;
import cn.garravan.valririo.sync.entity.SyncPromotionCoupon;
import cn.garravan.valririo.sync.entity.SyncPromotionGift;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.garravan.valririo.sync.entity.SyncPromotionProductDiscount;
import cn.garravan.valririo.sync.entity.SyncPromotionProductRedemption;
import cn.garravan.valririo.sync.entity.SyncPromotionRule;
import cn.garravan.valririo.sync.entity.SyncPromotionSecondProductHalfPrice;
import cn.garravan.valririo.sync.entity.SyncPromotionSecondProductHalfPriceGroup;
import cn.garravan.valririo.sync.entity.SyncRestaurantArea;
import cn.garravan.valririo.sync.entity.SyncRestaurantTable;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.valririo.www.R;
import cn.valririo.www.activity.main.ActivityWarning;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.NetworkUtil;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.hardware.notify.CallbackDispatcher;
import cn.valririo.www.mo.Account;
import cn.valririo.www.net.AuthService;
import cn.valririo.www.net.SyncManager;
import cn.valririo.www.net2.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityAccountLogin extends BaseActivity implements View.OnClickListener {

    /**
     * Package-private like the views below it; this file only sets it to zero.
     */
    int keypadHeight = 0;
    LinearLayout rootLayout;

    LinearLayout accountLayout;
    ImageView logoView;
    private ImageView titlePopIcon;
    EditText accountEdit;
    EditText passwordEdit;

    private Button loginButton;
    private Button exitButton;

    private TextView accountTitleView;

    /**
     * Used only when useNewUi is false; localLoginManager serves the other path.
     */
    AuthService loginPresenter;
    SyncManager localLoginManager;

    Account account;

    WeakActivityHandler handler;

    /**
     * Set on the first window focus gain, so the load-complete message is sent once per activity
     * instance.
     */
    private boolean focusHandled = false;

    /**
     * 提示框
     */
    private void showWarning(int reqCode, String msg) {
        // The message travels under the key "msg". reqCode comes back in onActivityResult, where
        // code 0 means the exit confirmation.
        Intent i = new Intent(this, ActivityWarning.class);
        Bundle b = new Bundle();
        b.putString("msg", msg);
        i.putExtras(b);

        startActivityForResult(i, reqCode);
    }

    // 初始化
    private void createHandler() {
        // Must run before the services are built in initContent, since both are handed this
        // handler.
        handler = new AccountLoginHandler(this, selfActivity);
    }

    // 需要同步的实体类
    final List<Class<? extends Entity>> getSyncEntityClasses() {
        // Builds a new ArrayList on each call, so every caller gets its own list of the 37
        // classes, in the order they are added.
        List<Class<? extends Entity>> syncEntityClasses = new ArrayList<>();
        syncEntityClasses.add(SyncCaseProductItem.class);
        syncEntityClasses.add(SyncCashier.class);
        syncEntityClasses.add(SyncCashierAuth.class);
        syncEntityClasses.add(SyncCategory.class);
        syncEntityClasses.add(SyncCategoryOption.class);
        syncEntityClasses.add(SyncGuider.class);
        syncEntityClasses.add(SyncProduct.class);
        syncEntityClasses.add(SyncProductAttribute.class);
        syncEntityClasses.add(SyncProductAttributeMapping.class);
        syncEntityClasses.add(SyncProductImage.class);
        syncEntityClasses.add(SyncPromotionRule.class);
        syncEntityClasses.add(SyncPromotionCashBack.class);
        syncEntityClasses.add(SyncPromotionCombo.class);
        syncEntityClasses.add(SyncPromotionComboGroup.class);
        syncEntityClasses.add(SyncPromotionCoupon.class);
        syncEntityClasses.add(SyncPromotionGift.class);
        syncEntityClasses.add(SyncPromotionProductDiscount.class);
        syncEntityClasses.add(SyncPromotionProductRedemption.class);
        syncEntityClasses.add(SyncPromotionSecondProductHalfPrice.class);
        syncEntityClasses.add(SyncPromotionSecondProductHalfPriceGroup.class);
        syncEntityClasses.add(SyncRestaurantArea.class);
        syncEntityClasses.add(SyncRestaurantTable.class);
        syncEntityClasses.add(SyncUser.class);
        syncEntityClasses.add(SyncUserOption.class);
        syncEntityClasses.add(SyncPassProduct.class);
        syncEntityClasses.add(SyncCustomerPointRule.class);
        syncEntityClasses.add(SyncCustomerPointExchangeProduct.class);
        syncEntityClasses.add(SyncProductOption.class);
        syncEntityClasses.add(SyncPayMethodSwitch.class);
        syncEntityClasses.add(SyncCustomPayMethod.class);
        syncEntityClasses.add(SyncCustomerPassProduct.class);
        syncEntityClasses.add(SyncPromotionOptionPackage.class);
        syncEntityClasses.add(SyncUserPrinter.class);
        syncEntityClasses.add(SyncCate.class);
        syncEntityClasses.add(SyncProductAttributePackage.class);
        syncEntityClasses.add(SyncProductUnit.class);
        syncEntityClasses.add(SyncProductUnitExchange.class);
        return syncEntityClasses;
    }

    // 账号登录处理
    final void doLogin() {
        // The network check comes first, so offline there is no input check and no database
        // change.
        if (!NetworkUtil.isNetworkConnected()) {
            sendSimpleCommand(R.string.net_error);
            return;
        }

        String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        // An empty field stops the login with a message before any database work. Whitespace-only
        // input is not empty, so it passes.
        if (account == null || account.equals("")) {
            sendSimpleCommand(R.string.not_input_account);
            return;
        }

        if (password == null || password.equals("")) {
            sendSimpleCommand(R.string.not_input_password);
            return;
        }

        // Tables are dropped and then upgrade is called to restore the schema. This happens before
        // any server reply, so a login that later fails still leaves the local data cleared.
        DatabaseManager.dropAllTables();
        DatabaseManager.upgrade();

        // The new path passes only the account to queryAreaDomain; the password is read but not
        // used on that path.
        if (GlobalState.useNewUi) {
            loginLocal(account);
        } else {
            loginPresenter.loginUser(account, password);
        }
    }

    // 跳转到收银员登录页面
    final void switchToClerkLogin() {
        // Starts the clerk login and finishes this screen with code 0. overridePendingTransition
        // comes right after, so the slide animation applies to this switch.
        startActivity(new Intent(ManagerApp.getAppContext(), ActivityClerkLogin.class));
        exitActivity(0);
        overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
    }

    private void loginLocal(String account) {
        localLoginManager.queryAreaDomain(account);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_login);

        // Only the stored string "1" enables networking; any other value turns it off.
        GlobalState.enableNetwork = AppSettings.getNetworkEnabled().equals("1");

        createHandler();

        // Both services take the handler, so this must follow createHandler.
        localLoginManager = new SyncManager(handler);
        loginPresenter = new AuthService(handler);
    }

    @Override
    protected void initData() {
        // bindViews dereferences these fields, so they must be assigned before it runs.
        rootLayout = (LinearLayout) findViewById(R.id.root_ll);
        accountLayout = (LinearLayout) findViewById(R.id.account_ll);
        logoView = (ImageView) findViewById(R.id.logo_iv);
        accountTitleView = (TextView) findViewById(R.id.account_title_tv);
        titlePopIcon = (ImageView) findViewById(R.id.account_title_qm);
        accountEdit = (EditText) findViewById(R.id.account_name_et);
        passwordEdit = (EditText) findViewById(R.id.account_psw_et);
        loginButton = (Button) findViewById(R.id.account_login_btn);
        exitButton = (Button) findViewById(R.id.exit_btn);
    }

    @Override
    protected void bindViews() {
        // Fake bold is drawn by the paint, with no bold typeface needed.
        accountTitleView.getPaint().setFakeBoldText(true);
        titlePopIcon.setOnClickListener(this);

        // Editor actions on each field go to their own helper listener, which is given this
        // activity. Taps on the fields go to onClick instead.
        accountEdit.setOnEditorActionListener(new AccountFocusEditorListener(this));
        passwordEdit.setOnEditorActionListener(new AccountLoginEditorListener(this));
        accountEdit.setOnClickListener(this);
        passwordEdit.setOnClickListener(this);

        // A global layout listener fires on every layout pass of the root, not just once.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new AccountLoginLayoutListener(this));

        loginButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        // The question-mark icon is hidden for either of two company values. It is also hidden
        // when the running app name differs from the app_name resource. Nothing in this file shows
        // it again.
        if (GlobalState.company.equals("JR") || GlobalState.company.equals("AiBao")) {
            titlePopIcon.setVisibility(View.GONE);
        }

        // 应用名称不一致时隐藏 QM
        if (!AppInfo.getAppName().equals(getString(R.string.app_name))) {
            titlePopIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void markBusy() {
        // The exit button stays enabled, so the user can still ask to quit while busy.
        accountEdit.setEnabled(false);
        passwordEdit.setEnabled(false);
        loginButton.setEnabled(false);
    }

    @Override
    protected void markIdle() {
        // Reverses markBusy exactly, for the same three views.
        accountEdit.setEnabled(true);
        passwordEdit.setEnabled(true);
        loginButton.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The exit button and the back key both use request code 0. The app closes only when the
        // warning returns result code 0; any other result leaves the screen open. Loading is
        // hidden first, then the activity exits and the app exits.
        if (requestCode == 0 && resultCode == 0) {
            hideLoading();
            exitActivity(0);
            ManagerApp.exitApp();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_title_qm: {
                // Starts the popup screen without finishing this one, so returning lands back on
                // the login form.
                startActivity(new Intent(this, ActivityLoginPOP.class));
                break;
            }
            case R.id.exit_btn: {
                showWarning(0, getString(R.string.comfirm_exit));
                break;
            }
            case R.id.account_login_btn: {
                doLogin();
                break;
            }
            // A tap on either field toggles the soft keyboard instead of only focusing the field.
            case R.id.account_name_et:
            case R.id.account_psw_et: {
                toggleKeyboard();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key, so super never runs the default finish. The
            // user must confirm in the warning screen instead. Other keys fall through to super.
            case KeyEvent.KEYCODE_BACK: {
                showWarning(0, getString(R.string.comfirm_exit));
                return true;
            }
            default: {
                break;
            }
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, but only for one company value.
        if (GlobalState.company.equals("JR")) {
            CallbackDispatcher.dispatchStart();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus can be gained many times, for example after the warning screen closes. The flag
        // keeps the message to the first gain, when the page has really finished loading.
        if (hasFocus && !focusHandled) {
            focusHandled = true;
            // 页面加载真正完成
            handler.sendEmptyMessage(13226123);
        }
    }

    @Override
    protected void recycle() {
        // The null token removes every pending message and callback before release. A failure in
        // either call is printed and swallowed, so recycle never throws.
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
