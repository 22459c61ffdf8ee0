/*
 * Keeps a TCP socket link to a sync server and applies the records it receives to the local
 * database and to the caches held in GlobalState. start runs readerTask, built from this instance,
 * on a daemon thread and schedules a daemon timer task, also given this instance, every 15
 * seconds. handleSync takes one SdkSync record and picks a branch by its type number. Each branch
 * writes rows through the DAO singletons, refreshes GlobalState caches and may post a RefreshEvent
 * or ProductFlowEvent on the bus. pushMessage and sendHeartbeat write to the same socket under
 * this object's lock, while reconnect closes the socket and its streams and opens new ones, which
 * the other methods then reuse.
 */
package cn.valririo.www.service.hang;

import android.content.Context;
import android.content.Intent;

import cn.garravan.valririo.checkout.promotion.PointExchangeRule;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.sync.SyncDefinition;
import cn.garravan.valririo.sync.SyncDefinitionItem;
import cn.garravan.valririo.sync.SyncService;
import cn.garravan.valririo.sync.entity.SyncProductOption;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.database.CaseProductItemDao;
import cn.valririo.www.database.CashierStore;
import cn.valririo.www.database.CategoryDao;
import cn.valririo.www.database.CategoryOptionDao;
import cn.valririo.www.database.CustomerPointExchangeProductTable;
import cn.valririo.www.database.CustomerPointRuleTable;
import cn.valririo.www.database.GuiderTable;
import cn.valririo.www.database.HangReceiptTable;
import cn.valririo.www.database.PassProductDao;
import cn.valririo.www.database.ProductAttributeDao;
import cn.valririo.www.database.ProductCkDao;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.ProductOptionTable;
import cn.valririo.www.database.PromotionCouponTable;
import cn.valririo.www.database.PromotionOptionPackageDao;
import cn.valririo.www.database.RestaurantAreaDao;
import cn.valririo.www.database.SyncDao;
import cn.valririo.www.database.UserOptionDb;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.HangManager;
import cn.valririo.www.config.NetworkUtil;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.ByteUtil;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.mo.Account;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.SocketSync;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductFlowEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.service.ServiceWarning;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkRemovalEntity;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;

import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private members can be reached by SyncReader and HeartbeatCheckTask, which are both
 * handed this instance.
 */
public class SocketSyncClient implements HangServer {
    /**
     * Host and port are read at every connection attempt in reconnect, so a new value applies from
     * the next reconnect; the port defaults to 9605.
     */
    public static String socketDomain;
    public static int socketPort = 9605;


    /**
     * Cleared only by stop; reconnect keeps retrying only while it is true. It is volatile because
     * sendHeartbeat and reconnect read it and can run on threads other than the one calling stop.
     */
    volatile boolean running = true;
    boolean ready = true;

    /**
     * The socket and its three streams are replaced together by reconnect; dataInput wraps
     * socketInput, so both belong to the same connection.
     */
    Socket socket;
    OutputStream socketOutput;
    InputStream socketInput;
    DataInputStream dataInput;

    private Timer heartbeatTimer;
    /**
     * Wall-clock milliseconds of the last heartbeat write that succeeded; it stays 0 until one
     * does.
     */
    long lastHeartbeatTime = 0;

    /**
     * One request object reused for every push; pushMessage changes only its datetime parameter
     * before serialising the whole object.
     */
    private final SocketSync socketSync = new SocketSync();

    final Gson gson = JsonUtil.getGson();

    /**
     * Built once from this instance; start runs it on receiverThread.
     */
    Runnable readerTask = new SyncReader(this);

    /**
     * Used to stop and start ServiceWarning when synced user options change.
     */
    private Context context;

    private Thread receiverThread;

    private SyncDao syncRecordManager;
    private ProductDao productManager;
    private RestaurantAreaDao restaurantAreaManager;
    private ProductAttributeDao productAttributeManager;
    private CaseProductItemDao caseProductManager;

    /**
     * Caches the DAO singletons that several branches of handleSync use; branches that need other
     * tables fetch their singleton inline. No connection is opened here.
     */
    public SocketSyncClient(Context context) {
        this.context = context;
        syncRecordManager = SyncDao.getInstance();
        productManager = ProductDao.getInstance();
        restaurantAreaManager = RestaurantAreaDao.getInstance();
        productAttributeManager = ProductAttributeDao.getInstance();
        caseProductManager = CaseProductItemDao.getInstance();
    }

    final void handleSync(SdkSync sdkSync) {
        DebugLog.logDebug("XXXXXXX sdkSync.getSyncTypeNumber() = " + sdkSync.getSyncTypeNumber());
        String syncJsonString = sdkSync.getJson();

        // Any type number without a case falls to the empty default and is dropped without a trace
        // beyond the log line above.
        switch (sdkSync.getSyncTypeNumber()) {
            case 140: {
                // A generic definition covering several entity types: SyncService.consume stores
                // it, and the loop after it only refreshes the caches for the entity names it
                // recognises.
                SyncDefinition syncDefinition = gson.fromJson(syncJsonString, SyncDefinition.class);
                DebugLog.logDebug("XXXXXXXXX syncDefinition = " + syncJsonString);

                try {
                    // If consume or any refresh throws, the catch below prints the trace, and the
                    // remaining items get no refresh and no type 12 event.
                    SyncService.consume(syncDefinition);

                    // Set by combo and option package items, so that the package list is reloaded
                    // and event type 12 posted once after the loop, however many such items
                    // arrive.
                    boolean refreshOptionPackages = false;
                    for (SyncDefinitionItem item : syncDefinition.getSyncDefinitionItems()) {
                        String entityName = item.getEntityName();
                        DebugLog.logDebug("entityName = " + entityName);
                        // Names are matched ignoring case, so "synccate" and "SyncCate" pick the
                        // same branch.
                        if (entityName.equalsIgnoreCase("SyncPromotionComboGroup")
                                || entityName.equalsIgnoreCase("SyncPromotionCombo")) {
                            refreshOptionPackages = true;
                        } else if (entityName.equalsIgnoreCase("SyncCustomPayMethod")) {
                            ManagerApp.initPaymethods();
                            RefreshEvent refreshEvent = new RefreshEvent();
                            refreshEvent.setType(18);
                            BusProvider.getInstance().post(refreshEvent);
                        } else if (entityName.equalsIgnoreCase("SyncPassProduct")) {
                            GlobalState.passProducts = PassProductDao.getInstance().queryPassProductsWithProduct();
                        } else if (entityName.equalsIgnoreCase("SyncCashier")) {
                            // Only when a cashier is logged in: that cashier is read again by uid
                            // so the session holds the synced row; if no row matches, the old
                            // object stays and the point products are left alone.
                            if (GlobalState.cashierData != null && GlobalState.cashierData.getLoginCashier() != null) {
                                ArrayList<SdkCashier> cashiers = CashierStore.getInstance().findCashiers("uid=?", new String[]{GlobalState.cashierData.getLoginCashier().getUid() + ""});
                                if (cashiers.size() > 0) {
                                    GlobalState.cashierData.setLoginCashier(cashiers.get(0));

                                    // Point exchange products are loaded only when the rule has
                                    // enable flag 1 and exchange type 2; otherwise the cached list
                                    // is emptied. Example: enable 1 with type 1 gives an empty
                                    // list.
                                    if (GlobalState.pointExchangeRule != null && GlobalState.pointExchangeRule.getEnablePointExchange() == 1 && GlobalState.pointExchangeRule.getPointExchangeType() == 2) {
                                        GlobalState.customerPointExchangeProducts = CustomerPointExchangeProductTable.getInstance().queryData(null, null);
                                    } else {
                                        GlobalState.customerPointExchangeProducts = new ArrayList<>();
                                    }
                                }
                            }
                        } else if (entityName.equalsIgnoreCase("SyncCustomerPointRule")) {
                            List<PointExchangeRule> ruleTypes = CustomerPointRuleTable.getInstance().queryData(null, null);
                            // Only the first row is used; an empty or null result keeps the
                            // previous rule.
                            if (ruleTypes != null && ruleTypes.size() > 0) {

                                GlobalState.pointExchangeRule = ruleTypes.get(0);
                            }
                        } else if (entityName.equalsIgnoreCase("SyncCustomerPointExchangeProduct")) {
                            GlobalState.customerPointExchangeProducts = CustomerPointExchangeProductTable.getInstance().queryData(null, null);
                        } else if (entityName.equalsIgnoreCase("SyncPromotionOptionPackage")) {
                            // Reloaded here and, because the flag is also set, once more after the
                            // loop.
                            GlobalState.promotionPackages = PromotionOptionPackageDao.getInstance().queryOptionPackages(null, null);
                            DebugLog.logDebug("ManagerComm.promotionOptionPackages = " + GlobalState.promotionPackages);
                            refreshOptionPackages = true;
                        } else if (entityName.equalsIgnoreCase("SyncCate")) {
                            RefreshEvent refreshEvent = new RefreshEvent();
                            refreshEvent.setType(20);
                            BusProvider.getInstance().post(refreshEvent);
                        }
                    }

                    // Runs after all items, so the reload sees every row that consume wrote.
                    if (refreshOptionPackages) {
                        GlobalState.promotionPackages = PromotionOptionPackageDao.getInstance().queryOptionPackages(null, null);
                        DebugLog.logDebug("ManagerComm.promotionOptionPackages = " + GlobalState.promotionPackages);
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(12);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 122: {
                // The payload is a list of uids; each uid is wrapped in an entity built from it
                // alone and passed to delete.
                SdkRemovalEntity result = gson.fromJson(syncJsonString, SdkRemovalEntity.class);
                List<Long> uids = result.getUids();

                for (long uid : uids) {
                    SdkProductAttribute productAttribute = new SdkProductAttribute(uid);
                    productAttributeManager.delete(productAttribute);
                }

                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(14);
                // Marks the type 14 event as a removal, unlike the save branch below that posts
                // the same type without it.
                refreshEvent.setIsDelete(true);
                BusProvider.getInstance().post(refreshEvent);
                break;
            }
            case 121: {
                SdkProductAttribute productAttribute = gson.fromJson(syncJsonString, SdkProductAttribute.class);
                productAttributeManager.save(productAttribute);

                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(14);
                BusProvider.getInstance().post(refreshEvent);
                break;
            }
            case 112: {
                // Area removal: each uid is wrapped in an entity built from it and deleted.
                SdkRemovalEntity result = gson.fromJson(syncJsonString, SdkRemovalEntity.class);
                List<Long> longs = result.getUids();
                for (long longUid : longs) {
                    SdkRestaurantArea sdkRestaurantArea = new SdkRestaurantArea(longUid);
                    restaurantAreaManager.delete(sdkRestaurantArea);
                    // The area list is read again after every single deletion, so three uids mean
                    // three queries; with no uids the cached list is left as it was.
                    GlobalState.sdkRestaurantAreas = restaurantAreaManager.query(null, null);
                }

                // When no areas remain, whether the list is null or empty, the hang receipt cache
                // is reloaded from its table.
                if (GlobalState.sdkRestaurantAreas == null || GlobalState.sdkRestaurantAreas.size() == 0) {
                    GlobalState.hangReceipts = HangReceiptTable.getInstance().queryHangReceipts(null, null);
                }
                break;
            }
            case 111: {
                SdkRestaurantArea sdkRestaurantArea = gson.fromJson(syncJsonString, SdkRestaurantArea.class);
                restaurantAreaManager.save(sdkRestaurantArea);

                // After the save the whole area list is reloaded, and refreshTableStates is called
                // only once GlobalState holds that new list.
                List<SdkRestaurantArea> areas = RestaurantAreaDao.getInstance().query(null, null);
                GlobalState.sdkRestaurantAreas = areas;
                HangManager.refreshTableStates();

                // The two maps are created only when missing; existing entries are kept.
                if (GlobalState.sameIdMap == null) {
                    GlobalState.sameIdMap = new HashMap<>();
                }

                if (GlobalState.tableUidMap == null) {
                    GlobalState.tableUidMap = new HashMap<>();
                }
                break;
            }
            case 132: {
                SdkRemovalEntity result = gson.fromJson(syncJsonString, SdkRemovalEntity.class);
                List<Long> deleteUids = result.getUids();
                for (long deleteUid : deleteUids) {
                    // Only the uid is set on each item before deleteItem; no refresh event is
                    // posted for case items.
                    SdkCaseProductItem item = new SdkCaseProductItem();
                    item.setUid(deleteUid);
                    caseProductManager.deleteItem(item);
                }
                break;
            }
            case 131: {
                // The helper supplies a generic Type, which lets Gson build SdkCaseProductItem
                // elements instead of plain maps.
                CaseProductItemListType type = new CaseProductItemListType(this);
                List<SdkCaseProductItem> items = gson.fromJson(syncJsonString, type.getType());
                for (SdkCaseProductItem item : items) {
                    caseProductManager.saveOrUpdateItem(item);
                }
                break;
            }
            case 91: {
                // The account name and password from the payload replace both the saved account in
                // settings and the one held in GlobalState.
                SdkUser sdkUser = gson.fromJson(syncJsonString, SdkUser.class);

                Account account = new Account();
                account.setAccount(sdkUser.getAccount());
                account.setPassword(sdkUser.getPassword());
                AppSettings.saveAccount(account);
                GlobalState.account = account;
                break;
            }
            case 92: {
                // Works on the raw JSON text, where a line break is the two characters backslash
                // and n.
                String str = syncJsonString;

                // Only when no escaped CRLF is present is every escaped LF widened to CRLF, so
                // "a\nb" becomes "a\r\nb" once parsed. If even one CRLF is present, nothing is
                // changed and mixed endings stay.
                if (!str.contains("\\r\\n")) {
                    str = str.replace("\\n", "\\r\\n");
                }

                SyncUserOption syncUserOption = gson.fromJson(str, SyncUserOption.class);

                // The check runs before GlobalState.syncUserOption is replaced, since it compares
                // against the old value: with no previous options, or a changed web order reminder
                // value, the warning service is stopped and started again.
                if (GlobalState.syncUserOption == null || syncUserOption.getWebOrderRewarning() != GlobalState.syncUserOption.getWebOrderRewarning()) {
                    context.stopService(new Intent(context, ServiceWarning.class));
                    context.startService(new Intent(context, ServiceWarning.class));
                }

                GlobalState.syncUserOption = syncUserOption;

                // The parsed options are also written to the local table.
                UserOptionDb.getInstance().insert(syncUserOption);
                if (syncUserOption != null) {
                    GlobalState.ticketPrinterTemplate = syncUserOption.getTicketPrinterTemplate();
                    GlobalState.receiptTemplate80 = syncUserOption.getTicketPrinterTemplate80();

                    // When the payload has no template, a built-in one with #{...} placeholders
                    // and an #item repeat block is used instead.
                    if (GlobalState.ticketPrinterTemplate == null) {
                        GlobalState.ticketPrinterTemplate = "[[          #{店名}]]\r\n收银：#{收银员姓名}(#{收银员工号})  导购：#{导购员}\r\n牌号：#{牌号} 点送方式：#{点送方式}\r\n单号：#{单据号}\r\n时间：#{下单时间}\r\n--------------------------------\r\n商品名称      折后价  数量  小计\r\n#item\r\n#{商品名称}  #{折后价} #{数量} #{小计}\r\n#item\r\n--------------------------------\r\n原价：#{总计}      总数：#{总数}\r\n现价：#{应收}      支付：#{支付方式}\r\n实收：#{实收}      找零：#{找零}\r\n--------------------------------\r\n#{会员姓名} #{会员号}\r\n#{余额} #{积分}\r\n[[          欢迎光临]]\r\n";
                    }

                    if (GlobalState.receiptTemplate80 == null) {
                        GlobalState.receiptTemplate80 = "[[                #{店名}]]\r\n\r\n收银：#{收银员姓名}(#{收银员工号})  导购：#{导购员}\r\n单号：#{单据号}\r\n牌号：#{牌号}  点送方式：#{点送方式}\r\n时间：#{下单时间}\r\n-----------------------------------------------\r\n商品名称          原价   折后价  数量  小计\r\n#item\r\n#{商品名称}  #{单价} #{折后价}  #{数量} #{小计}\r\n#item\r\n-----------------------------------------------\r\n原价：#{总计}                 总数：#{总数}\r\n现价：#{应收}                 支付：#{支付方式}\r\n实收：#{实收}                 找零：#{找零}\r\n-----------------------------------------------\r\n#{会员姓名} #{会员号}\r\n#{余额}               #{积分}\r\n[[                  欢迎光临]]\r\n";
                    }
                }

                // The first flag equal to 1 wins, in the order fen, jiao, yuan, wipe fen, wipe
                // jiao. Example: jiao 1 and wipe fen 1 gives ROUNDING_JIAO. With no flag set the
                // type is NONE.
                if (syncUserOption.getBalanceRoundingFen() == 1) {
                    GlobalState.roundingType = RoundingType.ROUNDING_FEN;
                } else if (syncUserOption.getBalanceRoundingJiao() == 1) {
                    GlobalState.roundingType = RoundingType.ROUNDING_JIAO;
                } else if (syncUserOption.getBalanceRoundingYuan() == 1) {
                    GlobalState.roundingType = RoundingType.ROUNDING_YUAN;
                } else if (syncUserOption.getBalanceWipeZeroFen() == 1) {
                    GlobalState.roundingType = RoundingType.WIPE_ZERO_FEN;
                } else if (syncUserOption.getBalanceWipeZeroJiao() == 1) {
                    GlobalState.roundingType = RoundingType.WIPE_ZERO_JIAO;
                } else {
                    GlobalState.roundingType = RoundingType.NONE;
                }
                break;
            }
            case 10:
            case 11: {
                try {
                    // Product upsert: the payload is a JSON array of products.
                    JSONArray array = new JSONArray(syncJsonString);

                    int size = array.length();

                    ProductDao productManager = ProductDao.getInstance();
                    List<SdkProduct> products = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Each element is turned back into text and parsed by Gson on its own,
                        // then inserted or updated.
                        SdkProduct product = gson.fromJson(object.toString(), SdkProduct.class);

                        productManager.insertOrUpdateProduct(product);

                        products.add(product);
                    }

                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(11);
                    refreshEvent.setSdkProducts(products);
                    BusProvider.getInstance().post(refreshEvent);

                } catch (JSONException e) {
                    // A malformed array or element stops the loop: products stored before it stay,
                    // and no refresh event is posted.
                    DebugLog.logException(e);
                }
                break;
            }
            // Same shape as the product branch, for categories, with event type 10 carrying the
            // saved categories.
            case 20:
            case 21:
                try {
                    JSONArray array = new JSONArray(syncJsonString);

                    int size = array.length();

                    CategoryDao categoryManager = CategoryDao.getInstance();

                    List<SdkCategory> categories = new ArrayList<>();

                    for (int i = 0; i < size; i++) {
                        JSONObject object = array.getJSONObject(i);
                        SdkCategory category = gson.fromJson(object.toString(), SdkCategory.class);

                        categoryManager.saveCategory(category);

                        categories.add(category);
                    }
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(10);
                    refreshEvent.setSdkCategories(categories);
                    BusProvider.getInstance().post(refreshEvent);

                } catch (JSONException e) {
                    DebugLog.logException(e);
                }
                break;
            // Removal: no rows are deleted here; each product is passed to toggleEnable with flag
            // 0, and the type 11 event carries the uids with isDelete set.
            case 15: {
                SdkRemovalEntity result = gson.fromJson(syncJsonString, SdkRemovalEntity.class);
                List<Long> longs = result.getUids();

                for (long l : longs) {
                    SdkProduct product = new SdkProduct(l);
                    productManager.toggleEnable(product, 0);
                }

                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(11);
                refreshEvent.setIsDelete(true);
                refreshEvent.setUids(longs);
                BusProvider.getInstance().post(refreshEvent);
                break;
            }
            case 16: {
                ProductOptionListType type = new ProductOptionListType(this);
                // The options are saved one by one, and the whole list travels in the type 16
                // event.
                List<SyncProductOption> syncProductOptions = gson.fromJson(syncJsonString, type.getType());
                DebugLog.logDebug("XXXXXXXX syncProductOptions.size = " + syncProductOptions.size());
                for (SyncProductOption option : syncProductOptions) {
                    ProductOptionTable.getInstance().save(option);
                }

                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(16);
                refreshEvent.setSyncProductOptions(syncProductOptions);
                BusProvider.getInstance().post(refreshEvent);
                break;
            }
            case 101: {
                CategoryOptionDao categoryOptionDao = CategoryOptionDao.getInstance();

                CategoryOptionListType type = new CategoryOptionListType(this);
                List<SdkCategoryOption> sdkCategoryOptions = gson.fromJson(syncJsonString, type.getType());

                // Null or empty lists save nothing, yet the type 17 event is still posted.
                if (sdkCategoryOptions != null && sdkCategoryOptions.size() > 0) {
                    for (SdkCategoryOption sdkCategoryOption : sdkCategoryOptions) {
                        categoryOptionDao.saveOrUpdateOption(sdkCategoryOption);
                    }
                }

                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(17);
                BusProvider.getInstance().post(refreshEvent);
                break;
            }
            case 52: {
                SdkRemovalEntity result = gson.fromJson(syncJsonString, SdkRemovalEntity.class);
                List<Long> longs = result.getUids();

                for (long l : longs) {
                    // Each guider is passed to toggleEnable by uid, after which the cache is
                    // rebuilt from the rows with enable=1 only.
                    SdkGuider guider = new SdkGuider(l);
                    GuiderTable.getInstance().toggleEnable(guider);
                }

                List<SdkGuider> guiders = GuiderTable.getInstance().queryGuiders("enable=?", new String[]{"1"});

                GlobalState.sdkGuiders = guiders;
                break;
            }
            case 50:
            case 51: {
                try {
                    GuiderTable table = GuiderTable.getInstance();

                    // The payload is a single object; parsing it with JSONObject first makes bad
                    // JSON throw the JSONException handled below before Gson runs.
                    JSONObject object = new JSONObject(syncJsonString);

                    SdkGuider guider = gson.fromJson(object.toString(), SdkGuider.class);

                    table.saveGuider(guider);

                    List<SdkGuider> guiders = table.queryGuiders("enable=?", new String[]{"1"});

                    GlobalState.sdkGuiders = guiders;

                } catch (JSONException e) {
                    DebugLog.logException(e);
                }

                // Posted even when parsing failed, because it sits outside the try.
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(13);
                BusProvider.getInstance().post(refreshEvent);
                break;
            }
            case 40:
            case 41: {
                try {
                    CashierStore cashierStore = CashierStore.getInstance();

                    JSONObject object = new JSONObject(syncJsonString);
                    // The synced cashier is saved whether or not it is the one logged in.
                    SdkCashier cashier = gson.fromJson(object.toString(), SdkCashier.class);
                    cashierStore.saveCashier(cashier);

                    SdkCashier loginCashier = GlobalState.cashierData != null ? GlobalState.cashierData.getLoginCashier() : null;
                    // Compared with SdkCashier.equals; only when the synced cashier matches the
                    // logged-in one is the session object replaced and event 15 posted.
                    if (loginCashier != null && cashier.equals(loginCashier)) {
                        GlobalState.cashierData.setLoginCashier(cashier);

                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(15);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                } catch (JSONException e) {
                    DebugLog.logException(e);
                }
                break;
            }
            case 42: {
                SdkRemovalEntity result = gson.fromJson(syncJsonString, SdkRemovalEntity.class);
                List<Long> longs = result.getUids();

                CashierStore cashierStore = CashierStore.getInstance();
                for (long l : longs) {
                    SdkCashier cashier = new SdkCashier(l);
                    // Each cashier is passed to toggleEnable by uid; the logged-in session object
                    // is not touched here.
                    cashierStore.toggleEnable(cashier);
                }
                break;
            }
            case 32:
            case 82: {
                // these removals are only parsed, nothing is stored locally
                gson.fromJson(syncJsonString, SdkRemovalEntity.class).getUids();
                break;
            }
            case 62: {
                PromotionCouponTable couponTable = PromotionCouponTable.getInstance();

                PromotionCouponListType type = new PromotionCouponListType(this);
                // Coupons are inserted or updated one by one, and no refresh event is posted.
                List<SdkPromotionCoupon> sdkPromotionCoupons = gson.fromJson(syncJsonString, type.getType());

                for (SdkPromotionCoupon sdkPromotionCoupon : sdkPromotionCoupons) {
                    couponTable.insertOrUpdate(sdkPromotionCoupon);
                }
                break;
            }
            case 22: {
                SdkRemovalEntity result = gson.fromJson(syncJsonString, SdkRemovalEntity.class);
                List<Long> longs = result.getUids();

                CategoryDao categoryDao = CategoryDao.getInstance();
                // Each category is deleted by uid, and the type 10 event then carries the uids
                // with isDelete set.
                for (long l : longs) {
                    SdkCategory category = new SdkCategory(l);
                    categoryDao.deleteCategory(category);
                }


                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(10);
                refreshEvent.setIsDelete(true);
                refreshEvent.setUids(longs);
                BusProvider.getInstance().post(refreshEvent);
                break;
            }
            case 12:
            case 13: {
                // In function mode 2 the whole record is skipped, including the sync row itself.
                if (GlobalState.functionMode == 2) {
                    break;
                }

                // The sync row is stored first, and each product row then gets this sync's uid,
                // which ties the rows to it.
                syncRecordManager.insertSync(sdkSync);

                ProductCkDao productCkManager = ProductCkDao.getInstance();

                ProductCkListType type = new ProductCkListType(this);
                List<SdkProductCK> productCks = gson.fromJson(syncJsonString, type.getType());

                if (productCks != null && productCks.size() > 0) {

                    for (SdkProductCK productCk : productCks) {
                        productCk.setSyncUid(sdkSync.getUid());
                        productCkManager.save(productCk);
                    }

                    // The flow event goes out only for a non-empty list, with the guider shown and
                    // in function mode 0; type 12 maps to event type 0 and type 13 to 1.
                    if (GlobalState.showGuider && GlobalState.functionMode == 0) {
                        ProductFlowEvent productFlowEvent = new ProductFlowEvent();
                        if (sdkSync.getSyncTypeNumber() == 12) {
                            productFlowEvent.setType(0);
                        } else {
                            productFlowEvent.setType(1);
                        }
                        productFlowEvent.setSdkSync(sdkSync);
                        BusProvider.getInstance().post(productFlowEvent);
                    }
                }
                break;
            }
            default: {
            }
        }
    }

    /**
     * Synchronized with sendHeartbeat, so a heartbeat can never land inside a frame. An
     * IOException reaches the caller; no reconnect happens here.
     */
    final synchronized void pushMessage() throws IOException {
        socketSync.getParameter().setDatetime(AppSettings.getNextQueryTime());
        String messageBody = JsonUtil.getGson().toJson(socketSync);
        DebugLog.logDebug("DDDDD push messageBody = " + messageBody);
        // The JSON is encoded as UTF-8 and then gzip-compressed; the compressed size is what the
        // length field counts.
        byte[] messageBytes = ByteUtil.compressGzip(messageBody.getBytes("UTF-8"));
        // frame: length, message marker, then the encoded body
        socketOutput.write(ByteUtil.intToBytesLittleEndian(4 + messageBytes.length));
        socketOutput.write(ByteUtil.intToBytesLittleEndian(2116028417));
        socketOutput.write(messageBytes);
        socketOutput.flush();
    }

    /**
     * A heartbeat is a single 4-byte zero, skipped after stop or with no open socket. On a write
     * error reconnect runs while this lock is held, so pushMessage waits until a new socket is up
     * or running is cleared.
     */
    final synchronized void sendHeartbeat() {
        if (running && socket != null && !socket.isClosed()) {
            try {
                DebugLog.logDebug("writeHeartBeatData start");
                OutputStream os = socket.getOutputStream();
                os.write(ByteUtil.intToBytesLittleEndian(0));
                os.flush();
                DebugLog.logDebug("writeHeartBeatData end");
                // Set only after the flush succeeds, so a failed write leaves the old time.
                lastHeartbeatTime = System.currentTimeMillis();
            } catch (IOException e) {
                DebugLog.logException(e);
                reconnect();
            }
        }
    }

    /**
     * 更新提醒服务
     */
    final void updateWarning() {
        // A null instance is skipped, so the call then does nothing.
        ServiceWarning serviceWarning = ServiceWarning.getInstance();
        if (serviceWarning != null) {
            serviceWarning.requestWarningCheck();
        }
    }

    private void startHeartbeat() {
        DebugLog.logDebug("prepareHeartbeat");
        // Both the timer and its thread are daemons; the first run comes after 15 s and later runs
        // follow at a 15 s fixed delay.
        heartbeatTimer = new Timer(true);
        HeartbeatCheckTask heartbeatCheckTask = new HeartbeatCheckTask(this);
        heartbeatTimer.schedule(heartbeatCheckTask, 15 * 1000, 15 * 1000);
    }

    /**
     * Not synchronized itself; it closes everything first and then, while running holds, retries
     * until a new socket is open.
     */
    final void reconnect() {
        // Output, data input, raw input and socket are closed in turn; a failed close is printed
        // and does not stop the next one.
        if (socketOutput != null) {
            try {
                socketOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (dataInput != null) {
            try {
                dataInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (socketInput != null) {
            try {
                socketInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        while (running) {
            // With no network, it waits 5 s and checks again without trying to connect.
            if (!NetworkUtil.isNetworkConnected()) {
                try {
                    Thread.sleep(5 * 1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            try {
                DebugLog.logDebug("DDDDDD reconnect");
                //reconnect waiting 5 seconds
                Thread.sleep(5 * 1000L);
                // Until an attempt succeeds, the stream fields still point at the closed streams
                // of the old socket.
                socket = new Socket(socketDomain, socketPort);

                socket.setKeepAlive(true);

                // 60 * 60 * 1000 ms is one hour: a read that gets no data for that long throws
                // instead of blocking on.
                socket.setSoTimeout(60 * 60 * 1000);
                DebugLog.logDebug("reconnect successfully!");

                socketOutput = socket.getOutputStream();
                socketInput = socket.getInputStream();

                dataInput = new DataInputStream(socketInput);
                // Leaves the loop only once the socket and all three streams are set.
                break;
            } catch (Exception e) {
                DebugLog.logDebug("reconnect error!");
                DebugLog.logException(e);
            }
        }
    }

    @Override
    public void start() {
        DebugLog.logDebug("XXXX SOCKET_DOMAIN = " + socketDomain);
        DebugLog.logDebug("XXXX SOCKET_PORT = " + socketPort);
        // A daemon thread, so it does not keep the process alive on its own; start opens no socket
        // itself.
        receiverThread = new Thread(readerTask);
        receiverThread.setDaemon(true);
        receiverThread.start();
        // Called after the reader starts; calling start again would add a second reader thread and
        // timer.
        startHeartbeat();
    }

    @Override
    public void stop() {
        // It must be cleared before the reconnect call below, so that the call only closes the
        // connection and does not enter its retry loop.
        running = false;
        if (heartbeatTimer != null) {
            // Cancelling stops further heartbeats; a run already under way can still finish.
            heartbeatTimer.cancel();
        }
        // closes the socket, so a reader waiting for a reply ends; with running cleared it does
        // not connect again
        reconnect();
    }
}
