/*
 * Runs the clerk sign-in screen of the point-of-sale app, from typed job number and password to
 * the main sale screen. A login is first checked against locally stored cashiers, then the
 * cashier's totals are set up and the store info and sign-in steps run through the shared handler,
 * which the loaders and AuthService post back to. The handler, the event bus and several global
 * fields in GlobalState and AppSettings are shared with other screens, so the order of setup and
 * teardown matters. Exit paths confirm first, stop the background services, clear the revolving
 * amount and end the app on recycle.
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
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncCustomPayMethod;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPointRule;
import cn.garravan.valririo.sync.entity.SyncPassProduct;
import cn.garravan.valririo.sync.entity.SyncPayMethodSwitch;
import cn.garravan.valririo.sync.entity.SyncProductAttribute;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductOption;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.garravan.valririo.sync.entity.SyncPromotionCombo;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.garravan.valririo.sync.entity.SyncPromotionRule;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.valririo.www.R;
import cn.valririo.www.activity.client.ActivityDisplayMain;
import cn.valririo.www.activity.hys.ActivityHysMain;
import cn.valririo.www.activity.main.ActivityMain;
import cn.valririo.www.activity.main.ActivityWarning;
import cn.valririo.www.app.AppState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.ConfirmDialogFragment;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.NetworkUtil;
import cn.valririo.www.config.PreferenceStore;
import cn.valririo.www.database.CaseProductItemDao;
import cn.valririo.www.database.CashierStore;
import cn.valririo.www.database.CustomerPassProductTable;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.database.ProductAttributeDao;
import cn.valririo.www.database.PromotionRuleDao;
import cn.valririo.www.database.UserOptionDb;
import cn.valririo.www.hardware.notify.CallbackDispatcher;
import cn.valririo.www.hardware.noop.NoOpDisplayCallback;
import cn.valririo.www.hardware.presentation.PresentationService;
import cn.valririo.www.hardware.usbprinter.UsbPrinterRegistry;
import cn.valririo.www.image.digest.PasswordCipher;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.net.AuthService;
import cn.valririo.www.net.UserInfoLoader;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.promotion.SaleCart;
import cn.valririo.www.service.ServiceWarning;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.upload.LogUploader;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionRule;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ActivityClerkLogin
        extends BaseActivity
        implements View.OnClickListener {

    LinearLayout rootLayout;
    LinearLayout clerkLayout;
    ImageView logoImage;
    private EditText nameEt;
    EditText passwordEt;
    private TextView titleTv;
    private boolean firstRun = true;


    /**
     * These list fields, apart from categoryOptions, receive the rows read from a table just
     * before getLoadClasses drops and recreates that table.
     */
    List<SdkCategoryOption> categoryOptions;
    List<SdkProductAttribute> productAttributes;
    List<SdkCaseProductItem> caseProductItems;
    List<SdkPromotionRule> promotionRules;
    List<SyncCustomerPassProduct> customerPassProducts;


    private Button loginBtn;
    private Button exitBtn;
    private UserInfoLoader cashierLoginOp;
    private AuthService loginPresenter;

    int keypadHeight = 0;
    private int fromSource = 0;
    /**
     * Makes the upgrade check in onWindowFocusChanged run on the first focus gain only, not on
     * every later refocus.
     */
    private boolean focusHandled = false;
    /**
     * Set only by logoutSession; recycle reads it to decide whether the whole app must exit.
     */
    private boolean isExiting = false;

    WeakActivityHandler handler;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Each visit to this screen starts with a fresh cart and an empty CashierData, so no state
        // from a previous cashier carries over.
        AppState.posSession = new SaleCart();
        setContentView(R.layout.activity_clerk_login);
        // The "from" extra defaults to 0 when absent; bindViews restarts the services only in that
        // case.
        fromSource = getIntent().getIntExtra("from", 0);
        GlobalState.cashierData = new CashierData(null);
        // The network flag is on only when the stored setting is exactly "1"; startLogin may
        // overwrite it later once the store user is known.
        GlobalState.enableNetwork = AppSettings.getNetworkEnabled().equals("1");
        // The handler must exist before the two presenters, because both are built with it and
        // post their results to it.
        initHandler();
        loginPresenter = new AuthService(handler);
        cashierLoginOp = new UserInfoLoader(handler);
        // Registers for InitEvent delivery to onServiceInitedOK; recycle unregisters it.
        BusProvider.getInstance().register(this);
    }

    @Override
    public ConfirmDialogFragment showNoNetworkDialog() {
        // This override makes the dialog non-cancelable with the right button hidden, so the
        // callback's single button is the only way out.
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.warning), getString(R.string.update_need_net));
        dialog.setCallback(new ClerkLoginCallback(this));
        dialog.setCancelable(false);
        dialog.setRightButtonHidden(true);
        dialog.show(getFragmentManager(), "nonet");
        return dialog;
    }

    @Override
    protected void initData() {
        rootLayout = findViewById(R.id.root_ll);
        clerkLayout = findViewById(R.id.clerk_ll);
        logoImage = findViewById(R.id.logo_iv);
        titleTv = findViewById(R.id.clerk_title_tv);
        nameEt = findViewById(R.id.clerk_name_et);
        passwordEt = findViewById(R.id.clerk_psw_et);
        exitBtn = findViewById(R.id.exit_btn);
        loginBtn = findViewById(R.id.clerk_login_btn);
    }

    @Override
    protected void bindViews() {
        // Reads GlobalState.account directly, so an account must already be loaded when this runs.
        titleTv.setText(GlobalState.account.getAccount() + getString(R.string.clerk_excange_name));
        titleTv.getPaint().setFakeBoldText(true);
        LogUploader.uploadLogs(selfActivity);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ClerkLoginLayoutListener(this));
        nameEt.setOnEditorActionListener(new ClerkFocusEditorListener(this));
        passwordEt.setOnEditorActionListener(new ClerkLoginEditorListener(this));
        nameEt.setOnClickListener(this);
        passwordEt.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        // Replaces the customer-display callback with a no-op instance; the onStop call in
        // onResume goes to whatever callback is set at that time.
        GlobalState.displayCallback = NoOpDisplayCallback.getInstance();
        if (fromSource == 0) {
            restartServices();
        }
    }

    // Each bit of the upgrade flags selects entity classes that must be reloaded
    final List<Class<? extends Entity>> getLoadClasses(int upgradeFlags) {
        // Flags are tested bit by bit, so several groups can be reloaded at once. For example,
        // flags 10 (binary 1010) set bits 2 and 8 and give [SyncProductOption,
        // SyncPayMethodSwitch]. Flags 0 give an empty list.
        DebugLog.logDebug("getLoadClass version = " + upgradeFlags);
        List<Class<? extends Entity>> loadClasses = new ArrayList();
        if ((upgradeFlags & 1) == 1) {
            loadClasses.add(SyncPassProduct.class);
            loadClasses.add(SyncCustomerPointRule.class);
            loadClasses.add(SyncCustomerPointExchangeProduct.class);
        }

        if ((upgradeFlags & 2) == 2) {
            loadClasses.add(SyncProductOption.class);
        }

        if ((upgradeFlags & 4) == 4) {
            loadClasses.add(SyncCustomPayMethod.class);
        }

        if ((upgradeFlags & 8) == 8) {
            loadClasses.add(SyncPayMethodSwitch.class);
        }

        if ((upgradeFlags & 16) == 16) {
            loadClasses.add(SyncCustomerPassProduct.class);
        }

        if ((upgradeFlags & 32) == 32) {
            // This bit clears the user option store before its class is queued, so options are
            // rebuilt from scratch.
            UserOptionDb.getInstance().clear(null);
            loadClasses.add(SyncUserOption.class);
        }

        if ((upgradeFlags & 64) == 64) {
            loadClasses.add(SyncPromotionCombo.class);
            loadClasses.add(SyncPromotionOptionPackage.class);
        }
        if ((upgradeFlags & 128) == 128) {
            // For bits 128, 512, 1024 and 2048 the current rows are first kept in a field, then
            // the table is dropped and recreated empty. Reading after the drop would find nothing.
            customerPassProducts = CustomerPassProductTable.getInstance().queryData(null, null);
            DatabaseManager.dropTable("customerPassProduct");
            CustomerPassProductTable.getInstance().createTable();
            DebugLog.logDebug("DatabaseHelper.clearTable(DatabaseHelper.TABLE_CUSTOMER_PASS_PRODUCT)");
            loadClasses.add(SyncCustomerPassProduct.class);
        }
        if ((upgradeFlags & 256) == 256) {
            loadClasses.add(SyncUserPrinter.class);
            loadClasses.add(SyncCate.class);
        }
        if ((upgradeFlags & 512) == 512) {
            productAttributes = ProductAttributeDao.getInstance().queryAttributes(null, null);
            DatabaseManager.dropTable("productAttr");
            ProductAttributeDao.getInstance().createTable();
            loadClasses.add(SyncProductAttribute.class);
            loadClasses.add(SyncProductAttributePackage.class);
        }
        if ((upgradeFlags & 1024) == 1024) {
            caseProductItems = CaseProductItemDao.getInstance().queryItems(null, null);
            DatabaseManager.dropTable("caseproductitem");
            CaseProductItemDao.getInstance().createTable();
            loadClasses.add(SyncCaseProductItem.class);
            loadClasses.add(SyncProductUnit.class);
            loadClasses.add(SyncProductUnitExchange.class);
        }
        if ((upgradeFlags & 2048) == 2048) {
            promotionRules = PromotionRuleDao.getInstance().queryRules(null, null);
            DatabaseManager.dropTable("promotionrule");
            PromotionRuleDao.getInstance().createTable();
            loadClasses.add(SyncPromotionRule.class);
        }
        return loadClasses;
    }

    private void initHandler() {
        // One handler instance is kept for the activity's lifetime and receives messages from the
        // presenters, from onResume and from onServiceInitedOK.
        handler = new ClerkLoginHandler(this, selfActivity);
    }

    private void initCashier(SdkCashier cashier) {
        GlobalState.cashierData.setLoginCashier(cashier);
        // The uid is turned into a string and compared with the stored "clerk_id", which defaults
        // to "0". A match means the same cashier is returning, so the saved shift totals are
        // restored and not reset.
        if (("" + cashier.getUid()).equals(PreferenceStore.getString("clerk_id", "0"))) {
            AppSettings.restoreCashierState();
        } else {
            GlobalState.cashierData.setSaleAmount(new BigDecimal("0.00"));
            GlobalState.cashierData.setCashAmount(new BigDecimal("0.00"));
            GlobalState.cashierData.setUniomAmount(new BigDecimal("0.00"));
            GlobalState.cashierData.setCustomerAmount(new BigDecimal("0.00"));
            GlobalState.cashierData.setRevolvingAmount(AppSettings.getRevolvingAmount());
            GlobalState.cashierData.setBackAmount(new BigDecimal("0.00"));
            GlobalState.cashierData.setOddNum(0);
            GlobalState.cashierData.setLoginDatetime(TimeUtil.getDateTimeStr());
            // Integer.parseInt throws NumberFormatException if the stored counter is not numeric.
            GlobalState.dailyCounter = Integer.parseInt(AppSettings.getDailyCounter());
            GlobalState.dailyCounterDate = AppSettings.getDailyCounterDate();
            GlobalState.selfServiceNumber = AppSettings.getSelfServiceNumber();
            // The reset totals are saved at once, so a later restore for this cashier finds the
            // new shift's values.
            AppSettings.saveCashierData();
        }
    }

    final void startLogin() {
        // When a store user is loaded, network use is decided by whether its industry text
        // contains a fixed keyword. Otherwise the value set in initContent stays.
        if (GlobalState.sdkUser != null) {
            GlobalState.enableNetwork = GlobalState.sdkUser.getIndustry().contains("零售");
        }
        loginPresenter.signIn(GlobalState.cashierData.getLoginCashier(), TimeUtil.getDateTimeStr());
    }

    final void loadStoreInfo() {
        // If no store user is stored, loading ends with an error message and sign-in does not
        // start. Otherwise sign-in proceeds through startLogin.
        GlobalState.sdkUser = AppSettings.getSdkUser();
        if (GlobalState.sdkUser == null) {
            hideLoading();
            sendSimpleCommand(R.string.http_error_get_store_info);
        } else {
            startLogin();
        }
    }

    final void openRevolvingPop() {
        Intent i = new Intent(selfActivity, ActivityRevolvingPOP.class);
        // The request code 88888 brings the entered amount back to onActivityResult, which saves
        // it and then opens the main screen.
        startActivityForResult(i, 88888);
    }

    final void enterMainScreen() {
        // The trace number is loaded from settings before the main screen starts.
        GlobalState.traceNumber = AppSettings.getTraceNumber();
        Intent intent;
        // The self-service main screen is used only when function mode is 4 and the self-service
        // flag is set; every other case opens the standard main screen.
        if (GlobalState.functionMode == 4 && GlobalState.helpYourselfInitiative) {
            intent = new Intent(ManagerApp.getAppContext(), ActivityHysMain.class);
        } else {
            intent = new Intent(ManagerApp.getAppContext(), ActivityMain.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        exitActivity(0);
        overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
    }

    private void restartServices() {
        try {
            stopService(new Intent(this, ServiceWarning.class));
            stopService(new Intent(this, SystemService.class));
            // PresentationService is touched only on API 17 (JELLY_BEAN_MR1) or later, the level
            // where the platform's secondary-display Presentation API exists.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                stopService(new Intent(this, PresentationService.class));
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        // Services are started again only when a stored account has both a name and a password;
        // otherwise they stay stopped.
        if (GlobalState.account != null && GlobalState.account.getAccount() != null && GlobalState.account.getPassword() != null) {
            DatabaseManager.init(selfActivity);
            // The warning service starts only when its setting is exactly "1".
            if (AppSettings.getNetorderRewarning().equals("1")) {
                DebugLog.logDebug("QQQQQ rewarning open");
                startService(new Intent(selfActivity, ServiceWarning.class));
            }
            startService(new Intent(selfActivity, SystemService.class));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                startService(new Intent(selfActivity, PresentationService.class));
            }
        }
    }

    final void logoutSession() {
        stopService(new Intent(selfActivity, ServiceWarning.class));
        stopService(new Intent(selfActivity, SystemService.class));
        // The revolving amount is zeroed and saved before exit, so the next login does not start
        // from this session's float.
        CallbackDispatcher.dispatchStart();
        GlobalState.cashierData.setRevolvingAmount(new BigDecimal("0.00"));
        AppSettings.saveCashierData();
        // Set before exitActivity, so recycle sees the flag and ends the app.
        isExiting = true;
        exitActivity(0);
    }

    final void attemptLogin() {
        String jobNumber = nameEt.getText() == null ? null : nameEt.getText().toString();
        String password = passwordEt.getText() == null ? null : passwordEt.getText().toString();
        // An empty or null job number or password shows the same message as wrong credentials, and
        // no query is run.
        if (jobNumber == null || jobNumber.equals("") || (password == null || password.equals(""))) {
            sendSimpleCommand(R.string.cashier_password_error);
            return;
        }
        CashierStore cashierDb = CashierStore.getInstance();
        String encryptedPassword;
        try {
            encryptedPassword = PasswordCipher.encrypt(password);
        } catch (IOException e) {
            DebugLog.logException(e);
            // If encryption fails, the plain password fills both password slots of the query
            // below, so only a plain stored password can match.
            encryptedPassword = password;
        }
        // Stored passwords may be either encrypted or plain
        ArrayList<SdkCashier> cashierList = cashierDb.findCashiers("jobNumber=? AND (password=? OR password=?) AND enable=?", new String[]{jobNumber, encryptedPassword, password, "1"});
        if (cashierList.size() > 0) {
            // For one company code a missing network connection stops login at the base class's
            // no-network dialog, after the cashier was found but before any cashier state is
            // changed.
            if (GlobalState.company.equals("royalchicken") && !NetworkUtil.isNetworkConnected()) {
                super.showNoNetworkDialog();
                return;
            }
            SdkCashier cashier = cashierList.get(0);
            initCashier(cashier);
            GlobalState.cashierData.setLoginCashier(cashier);
            AppSettings.saveCashier(cashier);
            // Any mode other than 2 goes on to the store info load with a loading indicator shown.
            // Mode 2 skips the network steps and opens the display screen straight away.
            if (GlobalState.functionMode != 2) {
                DebugLog.logDebug("ManagerData.getLastRevolvingAmount() = " + AppSettings.getRevolvingAmount());
                showLoadingRes(R.string.cashier_login);
                cashierLoginOp.loadStoreInfo();
                return;
            }
            Intent intent = new Intent(ManagerApp.getAppContext(), ActivityDisplayMain.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            exitActivity(0);
            overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            return;
        }
        sendSimpleCommand(R.string.cashier_password_error);
    }

    private void showWarningForResult(int requestCode, String txt) {
        Intent intent = new Intent(this, ActivityWarning.class);
        Bundle extras = new Bundle();
        extras.putString("msg", txt);
        intent.putExtras(extras);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the exit confirmation. Result code 0 is the platform's
        // RESULT_CANCELED value, and it triggers logout; other results leave the screen open.
        if (requestCode == 0) {
            if (resultCode == 0) {
                logoutSession();
            }
        } else if (requestCode == 88888) {
            // A null intent is read as "0". A null, empty or "." value becomes zero; for example
            // "12.50" becomes 12.50. Any other text that is not a number makes the BigDecimal
            // constructor throw.
            String _revolvingAmount = data == null ? "0" : data.getStringExtra("revolvingAmount");
            BigDecimal revolvingAmount = BigDecimal.ZERO;
            if (_revolvingAmount != null && !_revolvingAmount.equals("") && !_revolvingAmount.equals(".")) {
                revolvingAmount = new BigDecimal(_revolvingAmount);
            }
            GlobalState.cashierData.setRevolvingAmount(revolvingAmount);
            AppSettings.saveCashierData();
            enterMainScreen();
        } else if (requestCode == 13) {
            // Request code 13 ends this screen and then the whole app.
            exitActivity(0);
            ManagerApp.exitApp();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clerk_login_btn:
                attemptLogin();
                return;
            case R.id.account_title_qm:
                Intent intent = new Intent(this, ActivityLoginPOP.class);
                startActivity(intent);
                return;
            case R.id.clerk_psw_et:
            case R.id.clerk_name_et:
                // Taps on either input field only toggle the soft keyboard; login is started by
                // the button or by the password field's editor action.
                toggleKeyboard();
                return;
            case R.id.exit_btn:
                showWarningForResult(0, getString(R.string.comfirm_exit));
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back never leaves directly: it opens the same exit confirmation as the exit
                // button, and returning true consumes the key.
                showWarningForResult(0, getString(R.string.comfirm_exit));
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For one company code the display callback is stopped and a delayed message is posted 500
        // ms later; recycle removes it if the screen goes away first.
        if (GlobalState.company.equals("JR")) {
            GlobalState.displayCallback.onStop();
            handler.sendEmptyMessageDelayed(13226123, 500);
        }
    }

    @com.squareup.otto.Subscribe
    public void onServiceInitedOK(InitEvent event) {
        int tag = event.getType();
        // Type 0 registers the USB printers whatever its status. Type 1 posts message 13 only when
        // its status is 1.
        if (tag == 0) {
            UsbPrinterRegistry.registerPrinters();
        }
        if (tag == 1 && event.getStatus() == 1) {
            handler.sendEmptyMessage(13);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !focusHandled) {
            focusHandled = true;
            // Message 12 goes to the handler only when the database reported a nonzero upgrade
            // flag set.
            if (DatabaseManager.upgradeFlags > 0) {
                handler.sendEmptyMessage(12);
            }
        }
    }

    @Override
    protected void markBusy() {
        // Locks all inputs while a login request is running, so a second login or an exit cannot
        // start over it.
        loginBtn.setEnabled(false);
        nameEt.setEnabled(false);
        passwordEt.setEnabled(false);
        exitBtn.setEnabled(false);
    }

    @Override
    protected void markIdle() {
        loginBtn.setEnabled(true);
        nameEt.setEnabled(true);
        passwordEt.setEnabled(true);
        exitBtn.setEnabled(true);
    }

    @Override
    protected void recycle() {
        try {
            // Unregistering can fail, for example if registration never happened; the catch lets
            // the rest of the cleanup still run.
            BusProvider.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            try {
                // Pending and delayed messages are removed before release, so none reach the
                // handler after the activity is gone.
                handler.removeCallbacksAndMessages(null);
                handler.release();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        DebugLog.logDebug("recycle isExit = " + isExiting);
        // Only the logout path sets this flag, so a normal move to the main screen recycles this
        // activity without ending the app.
        if (isExiting) {
            DebugLog.logDebug("onActivityResult exitting........");
            ManagerApp.exitApp();
            DebugLog.logDebug("onActivityResult exitting...........");
        }
    }
}
