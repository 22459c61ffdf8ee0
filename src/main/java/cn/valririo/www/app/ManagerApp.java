/*
 * Builds the application's process-wide state on startup and sets up the pieces that later code
 * reads through static fields. onCreate publishes the context and instance first, reads
 * option.properties into ServerConfig, GlobalState and DebugLog, then sets up storage dirs and the
 * crash handler. initAppData opens and upgrades the database, then calls loadAllConfig only when a
 * saved account has both a name and a password. loadAllConfig copies AppSettings values and table
 * rows into GlobalState and wires the checkout library to the local database, calling
 * initPaymethods once functionMode is known. A throttled top-centered toast, a full reset to
 * defaults and a process exit complete the class.
 */
package cn.valririo.www.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.garravan.valririo.checkout.dao.DaoFactoryHolder;
import cn.garravan.valririo.checkout.discount.DiscountEngine;
import cn.garravan.valririo.checkout.provider.DaoDiscountRuleProvider;
import cn.garravan.valririo.checkout.dao.local.LocalDaoFactory;
import cn.garravan.valririo.checkout.promotion.dao.DatabaseHolder;
import cn.garravan.valririo.checkout.promotion.PointExchangeRule;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.PreferenceStore;
import cn.valririo.www.config.StorageDirs;
import cn.valririo.www.database.CustomerPaymethodTable;
import cn.valririo.www.database.CustomerPointExchangeProductTable;
import cn.valririo.www.database.CustomerPointRuleTable;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.database.GuiderTable;
import cn.valririo.www.database.HangReceiptTable;
import cn.valririo.www.database.PassProductDao;
import cn.valririo.www.database.PaymentSwitchDao;
import cn.valririo.www.database.PrinterDao;
import cn.valririo.www.database.PromotionOptionPackageDao;
import cn.valririo.www.database.RestaurantAreaDao;
import cn.valririo.www.database.SyncConfigurator;
import cn.valririo.www.database.UserOptionDb;
import cn.valririo.www.database.UserPrinterDb;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.net.ServerConfig;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.net2.CollectionUtil;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.res.ArrayResources;
import cn.valririo.www.res.IdResources;
import cn.valririo.www.res.LayoutResources;
import cn.valririo.www.res.StringResources;
import cn.valririo.www.service.ServiceWarning;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.service.hang.SocketSyncClient;
import cn.valririo.www.vo.SdkCustomerPaymethod;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUserOption;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class ManagerApp extends Application {
  /**
   * Both fields are null until onCreate runs, so every static helper that reads getAppContext or
   * getInstance must be called after the Application has been created.
   */
  private static ManagerApp instance;
  private static Context appContext;
  /**
   * Replaced by the SOFTWARE property in loadOptionProperties, so "pad" only remains if that load
   * fails.
   */
  public static String softwareName = "pad";
  public static int appFlag = 0;

  public ManagerApp() {
    // nothing to do
  }

  /**
   * Stops both services and closes the database before killing the process, so nothing holds the
   * database open at exit. Clearing the two GlobalState fields only matters to code that runs
   * before killProcess returns.
   */
  public static void exitApp() {
    DebugLog.logDebug("exitApp now");
    Context context = getAppContext();

    context.stopService(new Intent(context, ServiceWarning.class));
    context.stopService(new Intent(context, SystemService.class));
    DatabaseManager.close();

    GlobalState.syncUserOption = null;
    GlobalState.sdkGuiders = null;
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  /**
   * Throttle state shared by showMessageById and showMessageText: the last resource id, the last
   * text and when any toast was last shown. Each path resets the other's key, so alternating an id
   * message and a text message is never suppressed.
   */
  private int lastMessageId = 0;
  private String lastMessageText = "";
  private long lastMessageTime = 0;
  private final int messageIntervalMs = 2000;

  /**
   * Stamps lastMessageTime before showing, so the 2000 ms window is measured from the most recent
   * toast of either kind. The toast uses the toast_net_order layout, puts the text in its msg view
   * and is pinned to the top center with no offset.
   */
  private void showToast(String msg, int duration) {
    lastMessageTime = System.currentTimeMillis();
    Toast toast = new Toast(this);
    View view = View.inflate(this, LayoutResources.toast_net_order, null);
    TextView textView = (TextView) view.findViewById(IdResources.msg);
    textView.setText(msg);
    toast.setView(view);
    toast.setDuration(duration);
    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    toast.show();
  }

  public void showMessage(String msg) {
    showMessageText(msg, Toast.LENGTH_SHORT);
  }

  /**
   * Drops a repeat of the same resource id within 2000 ms, e.g. id R shown at t=0 is skipped at
   * t=1500 and shown again at t=2000. A different id is always shown. Nothing happens before the
   * context is set.
   */
  public void showMessageById(int resourceId, int duration) {
    if (getAppContext() != null) {
      long current = System.currentTimeMillis();
      if (resourceId != lastMessageId || (current - lastMessageTime) >= messageIntervalMs) {
        lastMessageId = resourceId;
        lastMessageText = "";
        showToast(getString(resourceId), duration);
      }
    }
  }

  /**
   * A null message is ignored. Otherwise the same text within 2000 ms of the last toast is
   * dropped; a new text is shown at once and becomes the key for the next check.
   */
  public void showMessageText(String msg, int duration) {
    if (msg == null) {
      return;
    }

    Context context = getAppContext();
    if (context != null) {
      long current = System.currentTimeMillis();

      // the same text is not shown again within the interval
      if (msg.equals(lastMessageText) && (current - lastMessageTime) < messageIntervalMs) {
        return;
      }

      lastMessageText = msg;
      lastMessageId = 0;
      showToast(msg, duration);
    }
  }

  public void showMessageById(int resourceId) {
    showMessageById(resourceId, Toast.LENGTH_SHORT);
  }

  public static ManagerApp getInstance() {
    return instance;
  }

  /**
   * Reads option.properties from the class path. Only IOException is caught, so SOFTWARE,
   * DEBUG_SWITCH, COMPANY and DISPATCH_SWITCH must all be present, since each value is
   * dereferenced directly; API_URL is used for the derived URLs below.
   */
  private void loadOptionProperties() {
    Properties prop = new Properties();

    try (InputStream optionStream = getClass().getClassLoader().getResourceAsStream("option.properties")) {
      prop.load(optionStream);
      // Phone POS mode is chosen by a case-insensitive match of SOFTWARE against "phone-pos";
      // loadAllConfig later uses this flag to start hang receipts empty.
      GlobalState.isPhonePos = prop.getProperty("SOFTWARE").equalsIgnoreCase("phone-pos");
      ServerConfig.companyUrl = prop.getProperty("API_DISPATCH");
      ServerConfig.apiUrl = prop.getProperty("API_URL");
      ServerConfig.storeApiUrl = prop.getProperty("STORE_API_URL");
      // The second API base is derived from the first by text replacement, e.g.
      // ".../valririo-api/api/" becomes ".../valririo-api2/". The ticket URL is built by plain
      // concatenation, so API_URL must end with a slash for the path to join correctly.
      ServerConfig.apiUrl2 = ServerConfig.apiUrl.replace("valririo-api/api", "valririo-api2");
      ServerConfig.ticketAddUrl = ServerConfig.apiUrl2 + "pos/v1/ticket/add";
      SocketSyncClient.socketDomain = prop.getProperty("SOCKET_DOMAIN");
      ServerConfig.orderUrl = prop.getProperty("URL_IMAGE_ROOT");
      // Only the exact value "1" turns on debug logging; the log lines below print only after this
      // flag is set.
      DebugLog.debugEnabled = prop.getProperty("DEBUG_SWITCH").equals("1");
      softwareName = prop.getProperty("SOFTWARE");
      GlobalState.company = prop.getProperty("COMPANY");
      // When this is set, loadAllConfig applies the saved area domain configs to ServerConfig.
      GlobalState.isUseDispatch = prop.getProperty("DISPATCH_SWITCH").equals("1");

      DebugLog.logDebug("D.DEBUG_SWITCH = " + DebugLog.debugEnabled);
      DebugLog.logDebug("APIHelper.API_URL = " + ServerConfig.apiUrl);
      DebugLog.logDebug("APIHelper.API_URL2 = " + ServerConfig.apiUrl2);

      // For this company the system show-password setting is set to 0. This relies on appContext,
      // which onCreate assigns before calling this method.
      if (GlobalState.company.equals("posin")) {
        Settings.System.putInt(appContext.getContentResolver(), Settings.System.TEXT_SHOW_PASSWORD, 0);
      }
    } catch (IOException e) {
      DebugLog.logException(e);
    }
  }

  public static Context getAppContext() {
    return appContext;
  }

  /**
   * Call order matters: preferences must be initialized before the account is read, and the
   * database opened and upgraded before loadAllConfig queries its tables.
   */
  public static void initAppData() {
    Context appContext = ManagerApp.getAppContext();
    PreferenceStore.init(appContext);

    // 恢复用户登录信息
    GlobalState.account = AppSettings.getAccount();
    PreferenceStore.init(appContext);
    DatabaseManager.init(appContext);
    DatabaseManager.upgrade();

    SyncConfigurator syncConfigurator = new SyncConfigurator();

    syncConfigurator.configure();
    // Settings and table data are loaded only for a restored account with both a name and a
    // password; otherwise GlobalState keeps its defaults until loadAllConfig is called later.
    if (GlobalState.account != null && GlobalState.account.getAccount() != null && GlobalState.account.getPassword() != null) {
      loadAllConfig();
    }
  }

  /**
   * Rebuilds GlobalState.customerPayMethods from scratch, so repeated calls do not pile up
   * entries. Needs appContext for the localized names and functionMode already set.
   */
  public static void initPaymethods() {
    GlobalState.customerPayMethods.clear();
    SdkCustomerPaymethod cashMethod = new SdkCustomerPaymethod();

    cashMethod.setName(appContext.getString(StringResources.pay_type_cash));
    // The three fixed entries all use code 0 and are always enabled; they occupy indexes 0 to 2,
    // so they never fill the ticket's custom slots.
    cashMethod.setCode(0);
    cashMethod.setEnable(1);
    GlobalState.customerPayMethods.add(cashMethod);

    SdkCustomerPaymethod customerMethod = new SdkCustomerPaymethod();

    customerMethod.setName(appContext.getString(StringResources.pay_type_customer));
    customerMethod.setCode(0);
    customerMethod.setEnable(1);
    GlobalState.customerPayMethods.add(customerMethod);

    SdkCustomerPaymethod unionCard = new SdkCustomerPaymethod();

    // Only the label of the third fixed entry depends on the company; its code and enable flag are
    // the same either way.
    if (GlobalState.company.equals("koolpos")) {
      unionCard.setName(appContext.getString(StringResources.pay_type_koolpos));
    } else {
      unionCard.setName(appContext.getString(StringResources.pay_type_uion));
    }
    unionCard.setCode(0);
    unionCard.setEnable(1);
    GlobalState.customerPayMethods.add(unionCard);
    // Only enabled payment switches are returned; in mode 4 this list must accept inserts, since
    // missing wallets are added into it below.
    List<SdkCustomerPaymethod> paymethods = PaymentSwitchDao.getInstance().queryPaymentSwitches("enable=?", new String[] { "1" });

    // In mode 4 the two in-store wallets are always present: a missing Alipay goes to the
    // front and a missing WeChat Pay to position 1, so both end up among the first custom slots.
    if (GlobalState.functionMode == 4) {
      boolean hasAliPay = false, hasWxPay = false;

      // A stored wallet counts only when both its exact name and its code match: alipayInStore
      // with 11, wxpayInStore with 13.
      for (SdkCustomerPaymethod paymethod : paymethods) {
        if (paymethod.getName().equals("alipayInStore") && paymethod.getCode() == 11) {
          hasAliPay = true;
        }
        if (paymethod.getName().equals("wxpayInStore") && paymethod.getCode() == 13) {
          hasWxPay = true;
        }
      }
      if (!hasAliPay) {
        SdkCustomerPaymethod aliPay = new SdkCustomerPaymethod();

        aliPay.setName("alipayInStore");
        aliPay.setCode(11);
        aliPay.setEnable(1);
        paymethods.add(0, aliPay);
      }
      if (!hasWxPay) {
        SdkCustomerPaymethod wxPay = new SdkCustomerPaymethod();

        wxPay.setName("wxpayInStore");
        wxPay.setCode(13);
        wxPay.setEnable(1);
        paymethods.add(1, wxPay);
      }
    }
    // Final order is cash, customer, union card (or the koolpos name), then enabled payment
    // switches, then enabled custom methods. In mode 4 and neither wallet stored, Alipay
    // lands at index 3 and WeChat Pay at index 4.
    GlobalState.customerPayMethods.addAll(paymethods);
    // Enabled custom methods from CustomerPaymethodTable go last, so they only reach the ticket
    // slots when fewer than three switches come before them.
    GlobalState.customerPayMethods.addAll(CustomerPaymethodTable.getInstance().queryData("enable=?", new String[] { "1" }));
    int SIX = 6;

    // the 4th to 6th entries become the ticket's custom pay methods
    for (int index = 0; index < SIX; index++) {
      // With fewer than six entries the loop skips the missing indexes, so the matching
      // SdkTicketPayment slots keep whatever value they held before this call.
      if (index < GlobalState.customerPayMethods.size()) {
        SdkCustomerPaymethod paymethod = GlobalState.customerPayMethods.get(index);
        String realName = paymethod.getName();
        String displayName = realName;

        // The display name is localized only for the three known in-store wallets, matched by name
        // ignoring case plus code 11, 13 or 12; the real name is stored unchanged for every slot.
        // For example, alipayInStore with code 11 at index 3 gets the localized Alipay label as
        // PAYMETHOD_CUSTOME_1 and keeps alipayInStore as PAYMETHOD_REAL_NAME_1.
        if (realName.equalsIgnoreCase("alipayInStore") && paymethod.getCode() == 11) {
          displayName = appContext.getString(StringResources.alipay);
        } else if (realName.equalsIgnoreCase("wxpayInStore") && paymethod.getCode() == 13) {
          displayName = appContext.getString(StringResources.wxpay);
        } else if (realName.equalsIgnoreCase("jdpayInStore") && paymethod.getCode() == 12) {
          displayName = appContext.getString(StringResources.jdpay);
        }
        if (index == 3) {
          SdkTicketPayment.PAYMETHOD_CUSTOME_1 = displayName;
          SdkTicketPayment.PAYMETHOD_REAL_NAME_1 = realName;
        }
        if (index == 4) {
          SdkTicketPayment.PAYMETHOD_CUSTOME_2 = displayName;
          SdkTicketPayment.PAYMETHOD_REAL_NAME_2 = realName;
        }
        if (index == 5) {
          SdkTicketPayment.PAYMETHOD_CUSTOME_3 = displayName;
          SdkTicketPayment.PAYMETHOD_REAL_NAME_3 = realName;
        }
      }
    }
  }

  /**
   * Copies persisted settings and table contents into GlobalState. Expects DatabaseManager to be
   * initialized and upgraded, since it queries many tables and hands the open database to the
   * checkout library near the end.
   */
  public static void loadAllConfig() {
    // Language is read before UiStrings are loaded, so the strings match the current locale.
    GlobalState.localeLanguage = AppInfo.getLanguage();
    UiStrings.loadStrings();
    int currencyIndex = AppSettings.getCurrencySymbolIndex();

    // Index 0 means the device's default currency symbol; any other index selects from the
    // currency_symbol array and must lie within that array.
    if (currencyIndex == 0) {
      UiStrings.currencySymbol = AppInfo.getDefaultCurrencySymbol(appContext);
    } else {
      UiStrings.currencySymbol = getAppContext().getResources().getStringArray(ArrayResources.currency_symbol)[currencyIndex];
    }

    String functionStr = AppSettings.getFunctionStr();

    // Setting "2" maps to mode 3, "3" to mode 4 and "4" (the customer display) to mode 2. Any
    // other string leaves functionMode at its previous value.
    if (functionStr.equals("0")) {
      GlobalState.functionMode = 0;
    } else if (functionStr.equals("1")) {
      GlobalState.functionMode = 1;
    } else if (functionStr.equals("2")) {
      GlobalState.functionMode = 3;
    } else if (functionStr.equals("3")) {
      GlobalState.functionMode = 4;
    } else if (functionStr.equals("4")) {
      GlobalState.functionMode = 2;
    }
    // Only the first stored user option row is used; any further rows are ignored.
    List<SyncUserOption> userOptions = UserOptionDb.getInstance().queryUserOptions(null, null);

    if (userOptions.size() > 0) {
      GlobalState.syncUserOption = userOptions.get(0);
    } else {
      // 升级程序，把SharedPreference中的数据转换为数据库里的数据
      SdkUserOption sdkUserOption = AppSettings.getSdkUserOption();

      if (sdkUserOption != null) {
        // The old preference object is converted by a Gson round trip, so only fields with
        // matching JSON names carry over to SyncUserOption. Inserting it and clearing the
        // preference makes the migration run once.
        String json = JsonUtil.getGson().toJson(sdkUserOption);

        GlobalState.syncUserOption = JsonUtil.getGson().fromJson(json, SyncUserOption.class);
        UserOptionDb.getInstance().insert(GlobalState.syncUserOption);
        AppSettings.setSdkUserOption((SdkUserOption) null);
      }
    }

    SyncUserOption userOption = GlobalState.syncUserOption;

    // Set before the null check, so with no user option the rounding stays NONE and both receipt
    // templates keep their previous values.
    GlobalState.roundingType = RoundingType.NONE;
    if (userOption != null) {
      GlobalState.ticketPrinterTemplate = userOption.getTicketPrinterTemplate();
      GlobalState.receiptTemplate80 = userOption.getTicketPrinterTemplate80();
      // Fallback receipt layout used when the option has no template: #{...} placeholders are
      // filled per receipt and the row between the two #item lines is repeated per product.
      if (GlobalState.ticketPrinterTemplate == null) {
        GlobalState.ticketPrinterTemplate = "[[          #{店名}]]\r\n" +
                "收银：#{收银员姓名}(#{收银员工号})  导购：#{导购员}\r\n" +
                "牌号：#{牌号} 点送方式：#{点送方式}\r\n" +
                "单号：#{单据号}\r\n" +
                "时间：#{下单时间}\r\n" +
                "--------------------------------\r\n" +
                "商品名称      折后价  数量  小计\r\n" +
                "#item\r\n" +
                "#{商品名称}  #{折后价} #{数量} #{小计}\r\n" +
                "#item\r\n" +
                "--------------------------------\r\n" +
                "原价：#{总计}      总数：#{总数}\r\n" +
                "现价：#{应收}      支付：#{支付方式}\r\n" +
                "实收：#{实收}      找零：#{找零}\r\n" +
                "--------------------------------\r\n" +
                "#{会员姓名} #{会员号}\r\n" +
                "#{余额} #{积分}\r\n" +
                "[[          欢迎光临]]\r\n";
      }
      // The 80 mm fallback uses longer separator lines and adds a unit price column to the item
      // row.
      if (GlobalState.receiptTemplate80 == null) {
        GlobalState.receiptTemplate80 = "[[                #{店名}]]\r\n\r\n" +
                "收银：#{收银员姓名}(#{收银员工号})  导购：#{导购员}\r\n" +
                "单号：#{单据号}\r\n" +
                "牌号：#{牌号}  点送方式：#{点送方式}\r\n" +
                "时间：#{下单时间}\r\n" +
                "-----------------------------------------------\r\n" +
                "商品名称          原价   折后价  数量  小计\r\n" +
                "#item\r\n" +
                "#{商品名称}  #{单价} #{折后价}  #{数量} #{小计}\r\n" +
                "#item\r\n" +
                "-----------------------------------------------\r\n" +
                "原价：#{总计}                 总数：#{总数}\r\n" +
                "现价：#{应收}                 支付：#{支付方式}\r\n" +
                "实收：#{实收}                 找零：#{找零}\r\n" +
                "-----------------------------------------------\r\n" +
                "#{会员姓名} #{会员号}\r\n" +
                "#{余额}               #{积分}\r\n" +
                "[[                  欢迎光临]]\r\n";
      }

      // The first enabled flag wins, in the order fen, jiao, yuan, wipe-zero fen, wipe-zero jiao.
      // With both jiao and yuan set to 1 the result is ROUNDING_JIAO; with none set it stays NONE.
      if (userOption.getBalanceRoundingFen() == 1) {
        GlobalState.roundingType = RoundingType.ROUNDING_FEN;
      } else if (userOption.getBalanceRoundingJiao() == 1) {
        GlobalState.roundingType = RoundingType.ROUNDING_JIAO;
      } else if (userOption.getBalanceRoundingYuan() == 1) {
        GlobalState.roundingType = RoundingType.ROUNDING_YUAN;
      } else if (userOption.getBalanceWipeZeroFen() == 1) {
        GlobalState.roundingType = RoundingType.WIPE_ZERO_FEN;
      } else if (userOption.getBalanceWipeZeroJiao() == 1) {
        GlobalState.roundingType = RoundingType.WIPE_ZERO_JIAO;
      }
    }

    GlobalState.autoPrintTicket = AppSettings.getAutoPrintTicket().equals("1");
    GlobalState.helpYourselfInitiative = AppSettings.isHelpYourselfInitiative();
    GlobalState.needInputTableCnt = AppSettings.isNeedTableCnt();
    // The kitchen, BYS and device settings screens copy these flags into GlobalState when saved;
    // the same copies are made here so a restart keeps them.
    GlobalState.isW58Kitchen = AppSettings.getW58Kitchen().equals("1");
    GlobalState.isW58Table = AppSettings.getW58Table().equals("1");
    GlobalState.printOneZero = AppSettings.getPrintOneZero().equals("1");
    GlobalState.printOne = AppSettings.getPrintOne().equals("1");
    GlobalState.reverseKitchenPrint = AppSettings.getReverseKitchenPrint();
    GlobalState.kitchenBeep = AppSettings.getKitchenBeep() == 1;
    GlobalState.kitchenPrintPrice = AppSettings.getKitchenPrintPrice() == 1 ? 1 : 0;
    GlobalState.bysNeedBarcode = AppSettings.isBysNeedBarcode();
    GlobalState.bysNeedReceipt = AppSettings.isBysNeedReceipt();
    GlobalState.innerPrinterPos = AppSettings.getInnerPrinterPos();
    // General settings: the Lakala terminal, the hardware scanner for online payment and adding a
    // single search hit at once.
    GlobalState.useLakala = AppSettings.isUseLakala();
    GlobalState.onlinePayUseScanner = AppSettings.getOnlinePayUseScanner();
    GlobalState.searchAutoAdd = AppSettings.isSearchAutoAdd();
    // Settings screen flags read under the GlobalState names their users read: combine lines,
    // barcode on the shopping list, front camera, default mark number, network timeout type, host
    // table receipt for other devices' orders, feedback code on receipts, client checkout,
    // self-service options, music after the ad screen and the label printer's lines.
    GlobalState.combineProducts = AppSettings.getCombine().equals("1");
    GlobalState.needBarcode = AppSettings.getNeedBarcode().equals("1");
    GlobalState.useFrontCamera = AppSettings.isUseFrontCamera();
    GlobalState.useDefaultMarkno = AppSettings.isUseDefaultMarkno();
    GlobalState.netType = AppSettings.getNetType();
    GlobalState.hostPrintHangTable = AppSettings.isHostPrintHangTable();
    GlobalState.receiptFeedback = AppSettings.isReceiptFeedback();
    GlobalState.clientCheckout = AppSettings.isClientCheckout();
    GlobalState.hysUseAllProduct = AppSettings.isHysUseAllProduct();
    GlobalState.hysNeedInput = !AppSettings.isHysNoInput();
    GlobalState.hysShowDetail = AppSettings.isHysShowDetail();
    GlobalState.stillPlayMusic = AppSettings.getStillPlayMusic();
    GlobalState.labelPrintBarcode = AppSettings.getLabelPrintBarcode();
    GlobalState.labelPrintDatetime = AppSettings.getLabelPrintDatetime();
    GlobalState.labelPrintEnd = AppSettings.getLabelPrintEnd();
    GlobalState.isW58 = AppSettings.getReceiptPrinter58().equals("1");
    DebugLog.logDebug("XXXX isW58 = " + GlobalState.isW58);

    // Mode 0 makes the second printer follow the main printer's width, so it must come after isW58
    // is set. With mode 1 and a saved "1" the second printer is 58 mm whatever the main printer
    // is.
    if (AppSettings.getSecondPrinterW58Mode() == 0) {
      GlobalState.isSecondPrinterW58 = GlobalState.isW58;
    } else {
      GlobalState.isSecondPrinterW58 = AppSettings.getSecondPrinterW58().equals("1");
    }
    // Same rule for the third printer: mode 0 copies isW58, any other mode uses its own saved
    // flag.
    if (AppSettings.getThirdPrinterW58Mode() == 0) {
      GlobalState.isThirdPrinterW58 = GlobalState.isW58;
    } else {
      GlobalState.isThirdPrinterW58 = AppSettings.getThirdPrinterW58().equals("1");
    }
    GlobalState.showProductCode = AppSettings.getShowProductCode().equals("1");
    GlobalState.showProductStock = AppSettings.getShowProductStock().equals("1");
    GlobalState.showProductUnit = AppSettings.getShowProductUnit().equals("1");
    // Both counts are stored as strings and parsed here, so the saved value must be a plain
    // integer; resetAllSettings writes "1" for the receipt printer count.
    GlobalState.receiptPrinterNum = Integer.parseInt(AppSettings.getReceiptPrinterNum());
    GlobalState.ticketRemark = AppSettings.getTicketRemark();
    GlobalState.kitchenTicketCopies = Integer.parseInt(AppSettings.getKitchenTicketCopies());
    GlobalState.sdkRestaurantAreas = RestaurantAreaDao.getInstance().query(null, null);
    GlobalState.tableMode = AppSettings.getTableMode();
    // Phone POS always starts with empty hang receipt structures. Otherwise, when restaurant areas
    // exist, the hang receipt table reloads them and the two maps are not reset here; with no
    // areas the receipts are queried directly and both maps start empty.
    if (GlobalState.isPhonePos) {
      GlobalState.tableUidMap = new HashMap<>();
      GlobalState.sameIdMap = new LinkedHashMap<>();
      GlobalState.hangReceipts = new LinkedList<>();
    } else {
      if (GlobalState.sdkRestaurantAreas.size() > 0) {
        HangReceiptTable.getInstance().reloadHangReceipts();
      } else {
        GlobalState.hangReceipts = HangReceiptTable.getInstance().queryHangReceipts(null, null);
        GlobalState.tableUidMap = new HashMap<>();
        GlobalState.sameIdMap = new LinkedHashMap<>();
      }
    }
    // Only enabled guiders are kept, matched with the same enable=1 filter used for the payment
    // queries.
    GlobalState.sdkGuiders = GuiderTable.getInstance().queryGuiders("enable=?", new String[] { "1" });

    GlobalState.workMode = AppSettings.getWorkMode();
    GlobalState.checkoutMode = AppSettings.getCheckoutMode();
    GlobalState.discountValues = getAppContext().getResources().getStringArray(ArrayResources.dst_values);
    GlobalState.printerAddress1 = AppSettings.getPrinterAddress1();
    GlobalState.printerAddress2 = AppSettings.getPrinterAddress2();
    GlobalState.printerAddress3 = AppSettings.getPrinterAddress3();
    GlobalState.printerCategories1 = AppSettings.getPrinterCategories1();
    GlobalState.printerCategories2 = AppSettings.getPrinterCategories2();
    GlobalState.printerCategories3 = AppSettings.getPrinterCategories3();
    // Must run after functionMode is set above, because initPaymethods adds the in-store Alipay and
    // WeChat entries only in mode 4.
    initPaymethods();
    GlobalState.barcodeScaleFormat = AppSettings.getBarcodeScaleFormat();
    GlobalState.passProducts = PassProductDao.getInstance().queryPassProductsWithProduct();
    GlobalState.useCustomerDisplay = AppSettings.getUseCustomerDisplay() == 1;
    GlobalState.scaleType = AppSettings.getScaleType();
    DebugLog.logDebug("XXXXXX ManagerComm.passProducts = " + JsonUtil.getGson().toJson(GlobalState.passProducts));
    GlobalState.scalePort = AppSettings.getScalePort();
    GlobalState.usbDevices = PrinterDao.getInstance().queryPrinters(null, null);
    // Only the first point rule is used. Exchange products are loaded only when exchange is
    // enabled and the type is 2; in every other case, including no rule at all, the list is empty
    // rather than null.
    List<PointExchangeRule> rules = CustomerPointRuleTable.getInstance().queryData(null, null);

    if (rules.size() > 0) {
      GlobalState.pointExchangeRule = rules.get(0);
      if (GlobalState.pointExchangeRule.getEnablePointExchange() == 1 && GlobalState.pointExchangeRule.getPointExchangeType() == 2) {
        GlobalState.customerPointExchangeProducts = CustomerPointExchangeProductTable.getInstance().queryData(null, null);
      } else {
        GlobalState.customerPointExchangeProducts = new ArrayList<>();
      }
    } else {
      GlobalState.customerPointExchangeProducts = new ArrayList<>();
    }
    GlobalState.takeOutEnabled = AppSettings.getTakeOutEnabled();
    GlobalState.localPrinters = UserPrinterDb.getInstance().queryUserPrinters(null, null);
    GlobalState.takeOutAutoAccept = AppSettings.getTakeOutAutoAccept();
    GlobalState.takeOutAutoPrint = AppSettings.getTakeOutAutoPrint();
    GlobalState.takeOutPrintCopies = AppSettings.getTakeOutPrintCopies();
    GlobalState.takeOutKitchenPrint = AppSettings.getTakeOutKitchenPrint();
    int startSessionTakeOut = AppSettings.getTakeOutStartNumber();

    GlobalState.takeOutNumberPrefix = AppSettings.getTakeOutNumberPrefix();
    GlobalState.takeOutNotifySound = AppSettings.getTakeOutNotifySound();
    GlobalState.takeOutNotifyRepeat = AppSettings.getTakeOutNotifyRepeat();
    // The start number (the settings' entry position) is the mark-number prefix: 0 gives "", 1 gives "1".
    if (startSessionTakeOut == 0) {
      GlobalState.markNoPrefix = "";
    } else {
      GlobalState.markNoPrefix = startSessionTakeOut + "";
    }
    GlobalState.selfServiceEnabled = AppSettings.getSelfServiceEnabled();
    GlobalState.selfServicePayOnly = AppSettings.getSelfServicePayOnly();
    GlobalState.customerDisplayAds = AppSettings.getCustomerDisplayAds();
    GlobalState.customerDisplayText = AppSettings.getCustomerDisplayText();
    GlobalState.labelPrintEnabled = AppSettings.getLabelPrintEnabled();
    GlobalState.kitchenPrintMode = AppSettings.getKitchenPrintMode();
    GlobalState.printerName1 = AppSettings.getPrinterName1();
    GlobalState.printerName2 = AppSettings.getPrinterName2();
    GlobalState.printerName3 = AppSettings.getPrinterName3();
    GlobalState.promotionPackages = PromotionOptionPackageDao.getInstance().queryOptionPackages(null, null);
    // The saved value is a zero-based position in the choice list, offset by two: position 0 gives
    // 2 columns, position 2 gives 4.
    GlobalState.productGridColumns = AppSettings.getProductGridColumnIndex() + 2;

    GlobalState.scanInputMode = AppSettings.getScanInputMode();
    DebugLog.logDebug("printer.size = " + GlobalState.usbDevices.size());
    for (SdkUsbInfo usbInfo : GlobalState.usbDevices) {
      DebugLog.logDebug("printer=" + usbInfo);
    }
    // Connects the checkout library to this app: the open database, the local DAO factory and a
    // DAO-backed discount rule provider. These must follow DatabaseManager.init, or the library
    // would see no database.
    DatabaseHolder.setDatabase(DatabaseManager.getDatabase());
    DaoFactoryHolder.setFactory(new LocalDaoFactory());
    DiscountEngine.getInstance().setDiscountRuleProvider(new DaoDiscountRuleProvider());
    DebugLog.logDebug("ManagerComm.isUseDispatch = " + GlobalState.isUseDispatch);
    // Saved area domain configs are applied only when dispatch is enabled and the list is not
    // empty, so an empty saved list leaves the domains from option.properties in place.
    if (GlobalState.isUseDispatch) {
      List areaDomainConfigs = AppSettings.getAreaDomainConfigs();

      if (CollectionUtil.isNotEmpty(areaDomainConfigs)) {
        DebugLog.logDebug("GGGGGG areaDomainConfigs:" + areaDomainConfigs);
        ServerConfig.updateDomains(areaDomainConfigs);
      }
    }
    // Any cached orders from an earlier load are dropped, so a reload always starts with an empty
    // cache.
    GlobalState.cachedOrders.clear();
  }

  /**
   * Restores factory defaults for preferences, the GlobalState mirrors and the database. Both
   * services are stopped first so they are not running while the settings and tables are cleared.
   */
  public void resetAllSettings() {
    stopService(new Intent(this, ServiceWarning.class));
    stopService(new Intent(this, SystemService.class));

    try {
      // Waits 200 ms after the stop requests before changing settings; an interrupt is only
      // printed and the reset goes on.
      Thread.sleep(200);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    AppSettings.setAccount("");
    AppSettings.setPassword("");
    AppSettings.setStoreName("");
    AppSettings.setStoreAddress("");
    AppSettings.setDiscountType("0");
    AppSettings.setSaleMode("scan_sale");
    AppSettings.setStorePhone("");
    AppSettings.setReceiptPrinterNum("1");
    AppSettings.setTicketFooter("");
    AppSettings.setTicketTitle("");
    AppSettings.setTicketSubtitle("");
    AppSettings.setTicketNotice("");
    AppSettings.setTicketSlogan("");
    AppSettings.setTicketQrCode("");
    AppSettings.setAutoPrintTicket("1");
    AppSettings.setReceiptPrinter58("0");
    AppSettings.setSecondPrinterW58("0");
    AppSettings.setThirdPrinterW58("0");
    AppSettings.setShowProductCode("0");
    AppSettings.setShowProductStock("0");
    AppSettings.saveAreaDomainConfigs(null);
    AppSettings.setFunctionStr("1");
    AppSettings.setCheckoutMode("0");
    AppSettings.setScaleProtocol("");
    AppSettings.setServerIp("");
    AppSettings.setServerPort("9315");
    AppSettings.setDisplayerPort("9315");
    AppSettings.setDisplayerPort("");
    AppSettings.setCustomerDisplayPort("");
    AppSettings.setWeighDevicePath("");
    AppSettings.setLastSyncId("-1");
    AppSettings.setWorkMode("0");
    AppSettings.setLabelPrinterIp("");
    AppSettings.setLabelPrinterPort("8899");
    AppSettings.setSdkUserOption((SdkUserOption) null);
    AppSettings.setStoreNumber("");
    AppSettings.setLoggedIn(false);

    // These globals are set to match the defaults just written, e.g. autoPrintTicket true for "1"
    // and isW58 false for "0", so the running app agrees with the stored values without calling
    // loadAllConfig again.
    GlobalState.loginState = 1;
    GlobalState.autoPrintTicket = true;
    GlobalState.isW58 = false;
    GlobalState.isSecondPrinterW58 = false;
    GlobalState.isThirdPrinterW58 = false;
    GlobalState.currentPage = 1;

    AppSettings.resetPrinterSettings();

    // The clerk counter is reset to "0" with no last value, so clerk numbering restarts.
    PreferenceStore.putString("clerk_serial", "0");
    PreferenceStore.putString("clerk_last", "");

    AppSettings.setUserCategories(null);

    AppSettings.setUseCashDrawer(false);

    AppSettings.setUseSecondScreen(false);

    AppSettings.setUseBeep(true);

    AppSettings.setProductColumns(2);

    AppSettings.setProductNameSize(40);

    AppSettings.setProductPriceSize(30);

    AppSettings.setBaudrate(9600);

    AppSettings.setShowBottomBar(true);

    AppSettings.setCashDrawerMode(0);

    AppSettings.setShowProductImage(true);

    AppSettings.setShowTableNumber(true);

    AppSettings.setUseBarcodeScanner(true);

    AppSettings.setUseSystemKeyboard(true);

    AppSettings.setUseSoftKeyboard(false);

    AppSettings.setScaleBrand(0);

    AppSettings.setSortHangReceipts(true);

    AppSettings.setCartSortMode(0);

    AppSettings.setQuantityDecimals(0);

    AppSettings.setPriceDecimals(0);

    AppSettings.setMinCartRows(28);

    AppSettings.setLabelCopies(0);

    AppSettings.setMenuPaused(false);

    AppSettings.resetRenewInfo();

    AppSettings.clearLoginAccount();

    AppSettings.setExpireTime("3099-01-01 00:00:00");

    AppSettings.clearStoreActivation();

    // Tables are dropped while the connection is still open, then the database is closed, reopened
    // and upgraded in the same order as initAppData, so it is usable again when this method
    // returns.
    DatabaseManager.dropAllTables();
    DatabaseManager.close();
    DatabaseManager.init(getApplicationContext());
    DatabaseManager.upgrade();
  }

  @Override
  public void onConfigurationChanged(Configuration config) {
    GlobalState.localeLanguage = AppInfo.getLanguage();
    UiStrings.loadStrings();
    super.onConfigurationChanged(config);
  }

  @Override
  public void onCreate() {
    appContext = this;
    instance = this;
    loadOptionProperties();
    StorageDirs.resolveStorageType(appContext, true);
    CrashHandler crashHandler = CrashHandler.getInstance();

    crashHandler.init(this);
    super.onCreate();
  }
}
