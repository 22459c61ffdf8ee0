/*
 * Turns integer message codes from login, store-info and database-sync work into UI and state
 * changes on ActivityClerkLogin, all on the handler's thread. Login results update
 * GlobalState.cashierData and AppSettings, then either enter the main screen or open the
 * revolving-amount popup, depending on AppSettings.getUseRevolving. Database upgrade codes test
 * DatabaseManager.upgradeFlags bit by bit and use lists the activity filled beforehand. Cases
 * read, replace and null out fields of the activity directly, so those fields are state shared
 * between the two classes.
 */
package cn.valririo.www.activity.loginout;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.NetworkUtil;
import cn.valririo.www.database.CaseProductItemDao;
import cn.valririo.www.database.CustomerPassProductTable;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.database.HandoverTable;
import cn.valririo.www.database.ProductAttributeDao;
import cn.valririo.www.database.PromotionRuleDao;
import cn.valririo.www.database.UserOptionDb;
import cn.valririo.www.hardware.notify.CallbackDispatcher;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net.SyncManager;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkUser;

import java.math.BigDecimal;

class ClerkLoginHandler extends WeakActivityHandler {
    final ActivityClerkLogin login;

    ClerkLoginHandler(ActivityClerkLogin login, Activity activity) {
        super(activity);
        this.login = login;
    }

    @Override
    public void handleMessage(Message msg) {
        // Once activityRef yields null, every message is dropped, so no branch touches a screen
        // that no longer exists.
        if (activityRef.get() == null) {
            return;
        }
        switch (msg.what) {
            case 340:
                login.showLoadingRes(R.string.cashier_login);
                break;
            case 341:
                // msg.obj must be an SdkUser or the cast throws; it is stored globally and
                // persisted before startLogin is called.
                GlobalState.sdkUser = (SdkUser) msg.obj;
                AppSettings.saveSdkUser(GlobalState.sdkUser);

                login.startLogin();
                break;
            case 3:
                login.hideLoading();
                DebugLog.logDebug("KKKK MSG_CLERK_LOGIN_NET_ERROR");
                // One timestamp is taken so that an empty login time and the inserted handover row
                // get the same value.
                String date = TimeUtil.getDateTimeStr();
                // An existing login time is kept; only an empty string is overwritten.
                if (GlobalState.cashierData.getLoginDatetime().equals("")) {
                    GlobalState.cashierData.setLoginDatetime(date);
                }
                // The handover row is written with 0 as its first argument, whereas
                // HandoverHandler's offline path writes 1.
                HandoverTable.getInstance().insertData(0, date);
                // With the setting at 0 the amount is forced to zero and saved before the main
                // screen opens; any other value shows the popup to ask for an amount.
                if (AppSettings.getUseRevolving() == 0) {
                    BigDecimal zero = BigDecimal.ZERO;
                    //初始周转金为0
                    GlobalState.cashierData.setRevolvingAmount(zero);
                    AppSettings.saveCashierData();
                    login.enterMainScreen();
                } else {
                    login.openRevolvingPop();
                }
                break;
            // Same flow as case 3 but with no handover row; loading stays visible when going
            // straight to the main screen and is hidden only before the popup.
            case 1:
                if (GlobalState.cashierData.getLoginDatetime().equals("")) {
                    GlobalState.cashierData.setLoginDatetime(TimeUtil.getDateTimeStr());
                }
                if (AppSettings.getUseRevolving() == 0) {
                    BigDecimal zero = BigDecimal.ZERO;
                    //初始周转金为0
                    GlobalState.cashierData.setRevolvingAmount(zero);
                    AppSettings.saveCashierData();
                    login.enterMainScreen();
                } else {
                    login.hideLoading();
                    login.openRevolvingPop();
                }
                break;

            case 2:
                login.hideLoading();
                // msg.obj is expected to be the error text to toast.
                login.showToast((String) msg.obj);
                break;
            case 342:
                login.loadStoreInfo();
                break;
            case 343:
                login.hideLoading();
                DebugLog.logDebug("KKKK MSG_STOREINFO_GET_NET_ERROR");
                //获取店铺信息时 网络异常
                login.loadStoreInfo();
                break;
            case 98765:
                login.hideLoading();
                login.showNoNetworkDialog();
                break;
            case 13:
                // The message is shown only when GlobalState.company equals one specific value;
                // otherwise this case does nothing.
                if (GlobalState.company.equals("powa")) {
                    ManagerApp.getInstance().showMessage(ManagerApp.getAppContext().getString(R.string.powa_disconnect));
                }
                break;
            case 10:
                // Hides the logo and pushes clerkLayout down with a top margin of 100; case 11
                // restores the logo and a zero margin. The params are set back so the changed
                // margin triggers a new layout.
                login.logoImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams pLay = (LinearLayout.LayoutParams) login.clerkLayout.getLayoutParams();
                pLay.topMargin = 100;
                login.clerkLayout.setLayoutParams(pLay);
                break;
            case 11:
                login.logoImage.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams ppLay = (LinearLayout.LayoutParams) login.clerkLayout.getLayoutParams();
                ppLay.topMargin = 0;
                login.clerkLayout.setLayoutParams(ppLay);
                break;
            case 13226123:
                // 激活CallbackDispatcher
                CallbackDispatcher.dispatchEnabled(true);
                break;
            case 12:
                // Nothing happens unless some upgrade bit is set; without a network only the
                // no-network dialog appears and no sync starts.
                if (DatabaseManager.upgradeFlags > 0) {
                    if (!NetworkUtil.isNetworkConnected()) {
                        login.showNoNetworkDialog();
                    } else {
                        AppInfo.keepScreenOn(login.selfActivity);
                        login.showLoadingRes(R.string.database_update);
                        // The sync manager gets login.handler, so its messages come back through
                        // that handler; the classes to load are chosen from the same flags.
                        SyncManager syncManager = new SyncManager(login.handler);
                        syncManager.startSync(GlobalState.account, login.getLoadClasses(DatabaseManager.upgradeFlags), true);
                    }
                }
                break;
            case 7891:
                login.hideLoading();
                // Bit 4 reloads payment methods; bit 0x20 reloads the first stored user option and
                // drops categoryOptions, and get(0) needs at least one row.
                if ((DatabaseManager.upgradeFlags & 4) == 4) {
                    ManagerApp.initPaymethods();
                }
                if ((DatabaseManager.upgradeFlags & 0x20) == 0x20) {
                    GlobalState.syncUserOption = UserOptionDb.getInstance().queryUserOptions(null, null).get(0);
                    login.categoryOptions = null;
                }
                // 重置升级数据库标识
                DatabaseManager.upgradeFlags = 0;
                DatabaseManager.setDbVersion(47);

                // The flags are cleared both in memory and in AppSettings.
                AppSettings.setDbUpgradeFlags(0);
                login.toggleKeyboard();
                break;
            case 7892:
                login.hideLoading();
                String errorMsg = (String) msg.obj;
                // A null or empty error text falls back to the generic sync error string.
                if ((errorMsg == null) || (errorMsg.equals(""))) {
                    errorMsg = login.getString(R.string.http_error_sync);
                }
                // 升级用户选项表
                if ((DatabaseManager.upgradeFlags & 0x20) == 0x20) {
                    UserOptionDb.getInstance().insert(GlobalState.syncUserOption);
                }
                // 升级会员转菜品
                if ((DatabaseManager.upgradeFlags & 0x80) == 0x80) {
                    CustomerPassProductTable ticketTable = CustomerPassProductTable.getInstance();
                    for (SyncCustomerPassProduct ticket : login.customerPassProducts) {
                        // Every restored pass product is stored with an empty pay method.
                        ticket.setPayMethod("");
                        ticketTable.insertData(ticket);
                    }
                    login.customerPassProducts = null;
                }
                // 升级菜品属性
                if ((DatabaseManager.upgradeFlags & 0x200) == 0x200) {
                    ProductAttributeDao attributeDao = ProductAttributeDao.getInstance();
                    for (SdkProductAttribute attribute : login.productAttributes) {
                        attributeDao.insert(attribute);
                    }
                    login.productAttributes = null;
                }
                //增加关联促销商品商品种类表
                if ((DatabaseManager.upgradeFlags & 0x400) == 0x400) {
                    CaseProductItemDao dao = CaseProductItemDao.getInstance();
                    for (SdkCaseProductItem sdkCaseProductItem : login.caseProductItems) {
                        dao.saveNewItem(sdkCaseProductItem);
                    }
                    login.caseProductItems = null;
                }
                // 升级组合促销规则表
                if ((DatabaseManager.upgradeFlags & 0x800) == 0x800) {
                    PromotionRuleDao dao = PromotionRuleDao.getInstance();
                    for (SdkPromotionRule sdkPromotionRule : login.promotionRules) {
                        dao.insert(sdkPromotionRule);
                    }
                    login.promotionRules = null;
                }
                // The toast comes only after all restores have run.
                login.showToast(errorMsg);
                break;

        }
    }
}
