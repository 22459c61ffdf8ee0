/*
 * Holds app-wide configuration and session state as public static fields that any class reads and
 * writes directly; there are no accessors, no locking and no reset method. Fields declared without
 * an initializer hold Java defaults (null, false or 0) until some caller assigns them, so readers
 * of the lists, maps, strings and objects among them must expect null. Initialized fields carry
 * working defaults from class loading onward, and a few lists start non-null so callers can add to
 * them at once.
 */
package cn.valririo.www.config;

import cn.garravan.valririo.checkout.promotion.PointExchangeProduct;
import cn.garravan.valririo.checkout.promotion.PointExchangeRule;
import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.hardware.notify.DisplayCallback;
import cn.valririo.www.mo.Account;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.vo.SdkCustomerPaymethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Has no instance members, so every value lives in the class itself and is shared by all threads
 * and screens of the process.
 */
public class GlobalState {

    /**
     * Null until assigned, unlike customerPayMethods, localPrinters, deviceEvents and
     * cachedOrders, which start as empty lists.
     */
    public static List<HangReceipt> hangReceipts;
    public static boolean stillPlayMusic;
    public static String lastError;
    public static int onlinePayUseScanner;
    public static boolean useTouchScreen;
    public static boolean hysUseAllProduct;
    public static boolean hysNeedInput;
    public static boolean hysShowDetail;
    public static boolean enableScale;
    public static boolean receiptFeedback;
    public static boolean isDemo;
    public static boolean clientCheckout;
    public static boolean autoPrintTicket;
    public static CashierData cashierData;
    public static String receiptTemplate80;
    public static String markNoPrefix;
    public static SyncUserOption syncUserOption;
    public static Account account;
    /**
     * Null until assigned, so its length is whatever the assigning code supplies.
     */
    public static String[] discountValues;
    public static SdkUser sdkUser;
    public static int dailyCounter;
    public static String localeLanguage;
    public static String localeCountry;
    public static DisplayCallback displayCallback;
    public static int printWidth;
    public static String deviceCode;
    public static List<PointExchangeProduct> customerPointExchangeProducts;
    public static List<SdkUsbInfo> usbDevices;
    public static List<ProductDetail> passProducts;
    public static SdkGuider currentGuider;
    public static String deviceName;
    public static int printCopies;
    public static int printerType;
    public static int innerPrinterPos;
    public static boolean enableFullDisplay;
    /**
     * Keyed by Long; both this map and tableUidMap stay null until some caller creates them.
     */
    public static Map<Long, List<HangReceipt>> sameIdMap;
    public static List<SdkGuider> sdkGuiders;
    public static List<SdkRestaurantArea> sdkRestaurantAreas;
    public static String sessionId;
    public static Map<Long, List<Long>> tableUidMap;
    public static PointExchangeRule pointExchangeRule;
    public static List<SyncPromotionOptionPackage> promotionPackages;

    /**
     * From here on, fields carry explicit defaults, so a first read sees the value written here
     * rather than the Java zero value.
     */
    public static boolean autoRefresh = true;
    public static int defaultScaleMode = 0;
    public static boolean isPhonePos = true;
    public static boolean isDebug = false;
    public static boolean useNewUi = false;
    public static boolean combineProducts = true;
    public static boolean isW58 = false;
    public static boolean isW58Kitchen = false;
    public static boolean isW58Table = false;
    public static boolean enableNetwork = true;
    public static boolean enableVoice = false;
    public static int traceNumber = 1;
    public static boolean showGuider = false;
    public static boolean needBarcode = true;
    public static boolean printOneZero = true;
    public static boolean printOne = true;
    public static int receiptPrinterNum = 1;
    public static int columnCount = 1;
    public static boolean needInputTableCnt = true;
    /**
     * Default screen size of 1024 by 768 at scale 1.0, kept until something overwrites these three
     * fields.
     */
    public static int screenWidth = 1024;
    public static int screenHeight = 768;
    public static float screenScale = 1.0f;
    public static int functionMode = 0;
    public static String company = "Acme";//商家简称
    public static boolean reverseKitchenPrint = false;
    public static boolean useFrontCamera = false;
    public static boolean useDefaultMarkno = true;
    public static boolean useLakala = false;
    public static boolean searchAutoAdd = true;
    public static boolean isOfflineReady = false;
    public static boolean bysNeedBarcode = true;
    public static boolean bysNeedReceipt = false;
    public static int tableRowHeight = 40;
    public static int tableRowSpacing = 30;
    public static int maxCashiers = 2;
    public static boolean labelPrintBarcode = false;
    public static boolean labelPrintDatetime = false;
    public static boolean labelPrintEnd = true;

    public static RoundingType roundingType = RoundingType.ROUNDING_FEN;

    /**
     * Starts as an empty, non-null list, so callers may iterate or add before any payment methods
     * are loaded.
     */
    public static List<SdkCustomerPaymethod> customerPayMethods = new ArrayList<>();

    public static boolean kitchenBeep = true;

    /**
     * Copied from defaultScaleMode once, at class initialization; Java allows this simple-name
     * read only because defaultScaleMode is declared earlier, and later changes to
     * defaultScaleMode do not reach scaleType.
     */
    public static int scaleType = defaultScaleMode;

    public static int scaleIndex = 0;

    public static int kitchenPrintPrice = 1;

    /**
     * Starts as zh_CN while localeLanguage and localeCountry start null; nothing here keeps the
     * three in step.
     */
    public static String localeTag = "zh_CN";

    /**
     * The final reference can never be replaced, but the ArrayList itself is mutable and
     * unsynchronized, so concurrent adders must coordinate.
     */
    public static final List<DeviceEvent> deviceEvents = new ArrayList<>();

    public static int guiderType = 0;

    public static boolean hostPrintHangTable = true;

    /**
     * Starts empty with zero initial capacity, so it is non-null and allocates storage on the
     * first add.
     */
    public static List<LocalUserPrinter> localPrinters = new ArrayList<>(0);

    public static int netType = 0;

    public static boolean enableKitchen = true;

    public static int kitchenIndex = 0;

    /**
     * Two decimal digits by default, set independently of roundingType; changing one does not
     * update the other.
     */
    public static int precisionDigits = 2;

    /**
     * Fields below are filled by ManagerApp.loadAllConfig from AppSettings, or kept by the screens
     * that use them.
     */
    public static boolean helpYourselfInitiative;
    /**
     * All of these start at false, 0 or null, so any read before configuration is loaded sees
     * those values.
     */
    public static boolean isUseDispatch;
    public static boolean isSecondPrinterW58;
    public static boolean isThirdPrinterW58;
    public static boolean showProductCode;
    public static boolean showProductStock;
    public static boolean showProductUnit;
    public static int kitchenTicketCopies;
    public static String ticketRemark;
    public static String ticketPrinterTemplate;
    public static int tableMode;
    public static String workMode;
    public static String checkoutMode;
    public static String printerAddress1;
    public static String printerAddress2;
    public static String printerAddress3;
    public static String printerCategories1;
    public static String printerCategories2;
    public static String printerCategories3;
    public static String printerName1;
    public static String printerName2;
    public static String printerName3;
    public static String barcodeScaleFormat;
    public static boolean useCustomerDisplay;
    public static String scalePort;
    public static boolean takeOutEnabled;
    public static boolean takeOutAutoAccept;
    public static boolean takeOutAutoPrint;
    public static int takeOutPrintCopies;
    public static boolean takeOutKitchenPrint;
    public static String takeOutNumberPrefix;
    public static boolean takeOutNotifySound;
    public static boolean takeOutNotifyRepeat;
    public static boolean selfServiceEnabled;
    public static boolean selfServicePayOnly;
    public static String customerDisplayAds;
    public static String customerDisplayText;
    public static boolean labelPrintEnabled;
    public static int kitchenPrintMode;
    public static int productGridColumns;
    public static int scanInputMode;
    public static int loginState;
    public static int currentPage;
    public static boolean mergeSameProducts;
    /**
     * Stock-check type of the stock print job; 4 prints the "check to zero" titles.
     */
    public static int checkType;
    /**
     * Date (TimeUtil.getDateStr()) of the daily mark counter held in dailyCounter.
     */
    public static String dailyCounterDate;
    /**
     * Self-service number counter, printed zero-padded to three digits.
     */
    public static int selfServiceNumber;
    /**
     * Typed as List<Object>, so callers must cast its elements; the final reference is fixed while
     * the contents may change.
     */
    public static final List<Object> cachedOrders = new ArrayList<>();

}
