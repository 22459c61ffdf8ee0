/*
 * Reads and writes the app's persisted settings through a few private typed helpers. Each helper
 * opens the preferences file from the application context, and every write is committed at once.
 * Objects pass through putObject and getObject as JSON. Group methods such as save, saveAccount,
 * clearLoginAccount and resetPrinterSettings write or remove several keys in a single commit. Some
 * public methods share one key, so writing through one method changes what another returns; the
 * comments below name those pairs.
 */
package cn.valririo.www.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Account;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkConfiguration;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.SdkUserOption;

import java.math.BigDecimal;
import java.util.List;

/**
 * Saved settings of the app, kept in the SharedPreferences file "valririo.settings" of the
 * application context. Each setting has one key; plain values are stored as they are and objects
 * as JSON written with JsonUtil's Gson. The getters return the default when nothing is stored.
 */
public class AppSettings {

    /**
     * The file is opened in MODE_PRIVATE. Changing this name would leave every setting saved under
     * the old file unread.
     */
    private static final String PREFS_NAME = "valririo.settings";

    private static SharedPreferences prefs() {
        // Looked up on each call instead of cached. The platform returns the same
        // SharedPreferences instance for a given name within the process, so a read sees earlier
        // writes.
        return ManagerApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key, String defValue) {
        // SharedPreferences throws ClassCastException when a key holds a value of another type.
        // Each key must therefore always be written and read with the same type.
        return prefs().getString(key, defValue);
    }

    private static void putString(String key, String value) {
        // commit writes the file synchronously on the calling thread before returning.
        prefs().edit().putString(key, value).commit();
    }

    private static int getInt(String key, int defValue) {
        // Same type rule as getString: an int key read here must also have been written with
        // putInt.
        return prefs().getInt(key, defValue);
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    private static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    private static void remove(String... keys) {
        // One editor gathers all the removals, so they land in a single commit. Removing a key
        // that is absent does nothing.
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * A null object removes the key, so the getter returns null again.
     */
    private static void putObject(String key, Object value) {
        if (value == null) {
            remove(key);
        } else {
            // Written with the shared Gson from JsonUtil, so getObject reads it back with the same
            // settings.
            putString(key, JsonUtil.getGson().toJson(value));
        }
    }

    private static <T> T getObject(String key, java.lang.reflect.Type type) {
        String json = getString(key, null);
        // An empty stored string counts as nothing saved, the same as a missing key.
        if (json == null || json.equals("")) {
            return null;
        }
        // The Type argument lets generic lists be rebuilt. Malformed stored JSON makes Gson throw
        // rather than return null.
        return JsonUtil.getGson().fromJson(json, type);
    }

    // ---------------------------------------------------------------- account and session

    /**
     * Never null: a field that was never saved is null in the returned Account.
     */
    public static Account getAccount() {
        // is_master reads false when it was never saved.
        return new Account(getString("account", null), getString("password", null), getBoolean("is_master", false));
    }

    public static void saveAccount(Account account) {
        // A null account removes all three login keys instead of writing nulls.
        if (account == null) {
            clearLoginAccount();
            return;
        }
        // All three keys go through one editor and one commit, so they are written together.
        prefs().edit().putString("account", account.getAccount()).putString("password", account.getPassword())
                .putBoolean("is_master", account.getIsMaster()).commit();
    }

    public static void setAccount(String account) {
        // Writes only the account key. The password and is_master keep their stored values.
        putString("account", account);
    }

    public static void setPassword(String password) {
        putString("password", password);
    }

    public static void clearLoginAccount() {
        // Removes the same three keys saveAccount writes. getAccount afterwards gives null account
        // and password and isMaster false.
        remove("account", "password", "is_master");
    }

    public static SdkUser getSdkUser() {
        // Null when no user was saved, or after saveSdkUser(null).
        return getObject("sdk_user", SdkUser.class);
    }

    public static void saveSdkUser(SdkUser sdkUser) {
        putObject("sdk_user", sdkUser);
    }

    public static SdkUserOption getSdkUserOption() {
        return getObject("sdk_user_option", SdkUserOption.class);
    }

    public static void setSdkUserOption(SdkUserOption sdkUserOption) {
        // A null option removes sdk_user_option, so getSdkUserOption returns null again.
        putObject("sdk_user_option", sdkUserOption);
    }

    public static SdkConfiguration getSdkConfiguration() {
        return getObject("sdk_configuration", SdkConfiguration.class);
    }

    public static void setUserCategories(Object userCategories) {
        // Accepts any Object, which Gson writes according to its runtime class.
        putObject("user_categories", userCategories);
    }

    public static void clearStoreActivation() {
        // Removes only store_number. Store name, address and phone stay as they were.
        remove("store_number");
    }

    public static void resetRenewInfo() {
        // Removes only expire_time, the key setExpireTime writes.
        remove("expire_time");
    }

    // ---------------------------------------------------------------- cashier and counters

    /**
     * Saves the logged-in cashier and writes its uid as "clerk_id" in PreferenceStore, which clerk
     * login compares to decide whether the saved cash box belongs to the same cashier. A null
     * cashier (after a handover) clears both, so the next login starts a new cash box.
     */
    public static void saveCashier(SdkCashier cashier) {
        // putObject(null) removes the cashier key before the clerk id is cleared.
        putObject("cashier", cashier);
        PreferenceStore.init(ManagerApp.getAppContext());
        // The uid is stored as text, e.g. uid 1024 becomes "1024". A null cashier stores the empty
        // string.
        PreferenceStore.putString("clerk_id", cashier == null ? "" : "" + cashier.getUid());
    }

    public static void saveCashierData() {
        // Stores whatever GlobalState.cashierData holds at this moment. If it is null, the key is
        // removed.
        putObject("cashier_data", GlobalState.cashierData);
    }

    /**
     * Puts the saved cash box back into GlobalState.cashierData; without one the current box stays.
     */
    public static void restoreCashierData() {
        CashierData saved = getObject("cashier_data", CashierData.class);
        // A missing or empty saved box leaves the in-memory box untouched.
        if (saved != null) {
            GlobalState.cashierData = saved;
        }
    }

    /**
     * Restores the cash box and the counters that clerk login otherwise reads fresh.
     */
    public static void restoreCashierState() {
        restoreCashierData();
        // The counter is stored as text and parsed here. Never saved gives "0" and so 0, while
        // non-numeric text throws NumberFormatException.
        GlobalState.dailyCounter = Integer.parseInt(getDailyCounter());
        // The empty string when no date was saved.
        GlobalState.dailyCounterDate = getDailyCounterDate();
        // 1 when screen_mode was never written.
        GlobalState.selfServiceNumber = getSelfServiceNumber();
    }

    /**
     * The revolving amount of the last saved cash box, zero when there is none.
     */
    public static BigDecimal getRevolvingAmount() {
        CashierData saved = getObject("cashier_data", CashierData.class);
        // A missing box and a box without an amount both give zero, so callers never see null.
        if (saved == null || saved.getRevolvingAmount() == null) {
            return BigDecimal.ZERO;
        }
        return saved.getRevolvingAmount();
    }

    /**
     * The daily mark counter (GlobalState.dailyCounter), its date (GlobalState.dailyCounterDate) and the
     * self-service number (GlobalState.selfServiceNumber).
     */
    public static String getDailyCounter() {
        // Kept under the dialog_width key as a string, the form save writes it in. Defaults to
        // "0".
        return getString("dialog_width", "0");
    }

    public static String getDailyCounterDate() {
        // Kept under the base_url key. save writes GlobalState.dailyCounterDate here, and the
        // default is the empty string.
        return getString("base_url", "");
    }

    public static void saveTicketSequence() {
        // Writes only traceNumber, to page_size. save and getTraceNumber use the same key.
        putInt("page_size", GlobalState.traceNumber);
    }

    /**
     * Saves the cash box and the running counters of GlobalState.
     */
    public static void save() {
        // The cash box is saved first, in its own commit. The counters follow in a second commit.
        saveCashierData();
        // dailyCounter is stored as text, e.g. 42 becomes "42", and the other counters as ints,
        // all in one commit. A null dailyCounterDate removes base_url, which then reads back as
        // the empty string.
        prefs().edit().putString("dialog_width", "" + GlobalState.dailyCounter).putString("base_url", GlobalState.dailyCounterDate)
                .putInt("screen_mode", GlobalState.selfServiceNumber).putInt("page_size", GlobalState.traceNumber).commit();
    }

    // ---------------------------------------------------------------- sync and devices

    public static void resetSyncState() {
        // Stored as the string "-1", not as an int.
        setLastSyncId("-1");
    }

    public static void clearSyncProgress() {
        // Afterwards getNextQueryTime returns the empty string.
        remove("next_query_time");
    }

    public static List<AreaDomainConfig> getAreaDomainConfigs() {
        // The Type from AreaDomainConfigListTypeToken lets Gson rebuild a List of AreaDomainConfig
        // instead of generic maps.
        return getObject("area_domain_configs", new AreaDomainConfigListTypeToken().getType());
    }

    public static void saveAreaDomainConfigs(List<AreaDomainConfig> configs) {
        // A null list removes the key. An empty list is stored as "[]" and reads back as an empty
        // list.
        putObject("area_domain_configs", configs);
    }

    public static SdkUsbInfo getUsbInfo() {
        // Null when nothing is saved, or after resetPrinterSettings has removed usb_info.
        return getObject("usb_info", SdkUsbInfo.class);
    }

    public static void setUsbInfo(SdkUsbInfo usbInfo) {
        // A null value removes usb_info.
        putObject("usb_info", usbInfo);
    }

    public static int getKitchenDeviceType(long index) {
        // Same key as getKitchenTablet. The long index is appended as text, so index 2 reads
        // kitchen_tablet2 from either method.
        return getInt("kitchen_tablet" + index, 0);
    }

    public static int getKitchenTablet(int index) {
        return getInt("kitchen_tablet" + index, 0);
    }

    public static void setKitchenTablet(int index, int value) {
        // Builds the key the same way, e.g. index 3 writes kitchen_tablet3. Both getters return 0
        // for an index never set.
        putInt("kitchen_tablet" + index, value);
    }

    /**
     * Clears the printer addresses and their paper flags, so each printer is set up again.
     */
    public static void resetPrinterSettings() {
        // Removes thirteen keys in one commit. Afterwards the IP getters and
        // getBluetoothPrinterAddress return "", getW58Kitchen and getW58Table return "0", and
        // getUsbInfo returns null.
        remove("receipt_printer_ip", "label_printer_ip", "table_printer_ip", "kitchen_host_ip", "kitchen1_ip",
                "kitchen2_ip", "kitchen3_ip", "bluetooth_printer_address", "use_bluetooth_printer",
                "bluetooth_printer_connected", "w58_kitchen", "w58_table", "usb_info");
    }

    // ---------------------------------------------------------------- plain settings

    public static String getAutoPrintTicket() {
        // Flags in this block are stored as strings such as "0" and "1". The second argument is
        // what a never-saved key returns, here "1".
        return getString("auto_print_ticket", "1");
    }

    public static void setAutoPrintTicket(String value) {
        putString("auto_print_ticket", value);
    }

    public static String getReceiptPrinter58() {
        // Defaults to "0". The second and third printer flags below use the same "0" default.
        return getString("receipt_printer_58", "0");
    }

    public static void setReceiptPrinter58(String value) {
        putString("receipt_printer_58", value);
    }

    public static String getSecondPrinterW58() {
        return getString("second_printer_w58", "0");
    }

    public static void setSecondPrinterW58(String value) {
        putString("second_printer_w58", value);
    }

    public static String getThirdPrinterW58() {
        return getString("third_printer_w58", "0");
    }

    public static void setThirdPrinterW58(String value) {
        putString("third_printer_w58", value);
    }

    public static String getShowProductCode() {
        return getString("show_product_code", "0");
    }

    public static void setShowProductCode(String value) {
        putString("show_product_code", value);
    }

    public static String getShowProductStock() {
        return getString("show_product_stock", "0");
    }

    public static void setShowProductStock(String value) {
        putString("show_product_stock", value);
    }

    public static String getShowProductUnit() {
        return getString("show_product_unit", "0");
    }

    public static String getReceiptPrinterNum() {
        // Receipt copies are kept as text. "1" is returned until a value is saved.
        return getString("receipt_printer_num", "1");
    }

    public static void setReceiptPrinterNum(String value) {
        putString("receipt_printer_num", value);
    }

    public static String getKitchenTicketCopies() {
        // Read as a string with default "1"; no method in this class writes kitchen_ticket_copies.
        return getString("kitchen_ticket_copies", "1");
    }

    public static String getFunctionStr() {
        return getString("function_str", "0");
    }

    public static void setFunctionStr(String value) {
        putString("function_str", value);
    }

    public static String getWorkMode() {
        return getString("work_mode", "0");
    }

    public static void setWorkMode(String value) {
        putString("work_mode", value);
    }

    public static String getCheckoutMode() {
        return getString("checkout_mode", "0");
    }

    public static void setCheckoutMode(String value) {
        putString("checkout_mode", value);
    }

    public static String getTicketRemark() {
        // The empty string until a remark is stored under ticket_remark.
        return getString("ticket_remark", "");
    }

    public static String getCombine() {
        // "1" when never saved, unlike the "0" default of most neighbouring flags.
        return getString("combine", "1");
    }

    public static void setCombine(String value) {
        putString("combine", value);
    }

    public static String getGuider() {
        return getString("guider", "0");
    }

    public static void setGuider(String value) {
        putString("guider", value);
    }

    public static String getNeedBarcode() {
        return getString("need_barcode", "1");
    }

    public static void setNeedBarcode(String value) {
        putString("need_barcode", value);
    }

    public static String getNetorderRewarning() {
        return getString("netorder_rewarning", "0");
    }

    public static void setNetorderRewarning(String value) {
        putString("netorder_rewarning", value);
    }

    public static String getOrderTableNo() {
        // order_table_no is also read by getMarkNoEnabled, so this setter changes both results.
        return getString("order_table_no", "1");
    }

    public static void setOrderTableNo(String value) {
        putString("order_table_no", value);
    }

    public static String getOrderCurrent() {
        return getString("order_current", "0");
    }

    public static void setOrderCurrent(String value) {
        putString("order_current", value);
    }

    public static String getOrderTake() {
        return getString("order_take", "0");
    }

    public static void setOrderTake(String value) {
        putString("order_take", value);
    }

    public static String getOrderSend() {
        return getString("order_send", "0");
    }

    public static void setOrderSend(String value) {
        putString("order_send", value);
    }

    public static String getPrintOne() {
        return getString("print_one", "1");
    }

    public static void setPrintOne(String value) {
        putString("print_one", value);
    }

    public static String getPrintOneZero() {
        return getString("print_one_zero", "1");
    }

    public static void setPrintOneZero(String value) {
        putString("print_one_zero", value);
    }

    public static String getW58Kitchen() {
        // w58_kitchen is among the keys resetPrinterSettings removes, after which this returns "0"
        // again.
        return getString("w58_kitchen", "0");
    }

    public static void setW58Kitchen(String value) {
        putString("w58_kitchen", value);
    }

    public static String getW58Table() {
        // Also cleared by resetPrinterSettings, falling back to "0".
        return getString("w58_table", "0");
    }

    public static void setW58Table(String value) {
        putString("w58_table", value);
    }

    public static String getHangMode() {
        return getString("hang_mode", "0");
    }

    public static String getMarkNoEnabled() {
        // Reads order_table_no, the same key as getOrderTableNo, with the same "1" default.
        return getString("order_table_no", "1");
    }

    public static String getTimeoutOption() {
        return getString("timeout_option", "0");
    }

    public static String getNetworkEnabled() {
        return getString("network_enabled", "1");
    }

    public static String getStoreName() {
        // Store details default to the empty string. clearStoreActivation leaves them in place.
        return getString("store_name", "");
    }

    public static void setStoreName(String value) {
        putString("store_name", value);
    }

    public static String getStoreAddress() {
        return getString("store_address", "");
    }

    public static void setStoreAddress(String value) {
        putString("store_address", value);
    }

    public static String getStorePhone() {
        return getString("store_phone", "");
    }

    public static void setStorePhone(String value) {
        putString("store_phone", value);
    }

    public static String getPromotionInfo() {
        return getString("promotion_info", "");
    }

    public static void setPromotionInfo(String value) {
        putString("promotion_info", value);
    }

    public static void setStoreNumber(String value) {
        // Removed again by clearStoreActivation.
        putString("store_number", value);
    }

    public static void setTicketFooter(String value) {
        putString("ticket_footer", value);
    }

    public static void setTicketTitle(String value) {
        putString("ticket_title", value);
    }

    public static void setTicketSubtitle(String value) {
        putString("ticket_subtitle", value);
    }

    public static void setTicketNotice(String value) {
        putString("ticket_notice", value);
    }

    public static void setTicketSlogan(String value) {
        putString("ticket_slogan", value);
    }

    public static void setTicketQrCode(String value) {
        putString("ticket_qr_code", value);
    }

    public static void setDiscountType(String value) {
        putString("discount_type", value);
    }

    public static void setSaleMode(String value) {
        // Writes scan_type, the key setScanType and getScanType use. Either setter changes what
        // getScanType returns.
        putString("scan_type", value);
    }

    public static void setScaleProtocol(String value) {
        putString("scale_protocol", value);
    }

    public static void setCustomerDisplayPort(String value) {
        putString("customer_display_port", value);
    }

    public static void setWeighDevicePath(String value) {
        putString("weigh_device_path", value);
    }

    public static void setExpireTime(String value) {
        // Removed again by resetRenewInfo.
        putString("expire_time", value);
    }

    public static void setLastSyncId(String value) {
        // Stored as a string. resetSyncState writes "-1" here.
        putString("last_sync_id", value);
    }

    public static void setLabelPrinterPort(String value) {
        putString("label_printer_port", value);
    }

    public static void saveSessionId(String value) {
        putString("session_id", value);
    }

    public static String getReceiptPrinterIp() {
        // The empty string when no address is saved or after resetPrinterSettings.
        return getString("receipt_printer_ip", "");
    }

    public static void setReceiptPrinterIp(String value) {
        // Cleared by resetPrinterSettings together with the other printer addresses.
        putString("receipt_printer_ip", value);
    }

    public static String getLabelPrinterIp() {
        return getString("label_printer_ip", "");
    }

    public static void setLabelPrinterIp(String value) {
        putString("label_printer_ip", value);
    }

    public static String getTablePrinterIp() {
        return getString("table_printer_ip", "");
    }

    public static void setTablePrinterIp(String value) {
        putString("table_printer_ip", value);
    }

    public static String getKitchenHostIp() {
        return getString("kitchen_host_ip", "");
    }

    public static void setKitchenHostIp(String value) {
        // kitchen_host_ip and the three kitchen printer keys below are all cleared by
        // resetPrinterSettings.
        putString("kitchen_host_ip", value);
    }

    public static String getKitchen1Ip() {
        return getString("kitchen1_ip", "");
    }

    public static void setKitchen1Ip(String value) {
        putString("kitchen1_ip", value);
    }

    public static String getKitchenPrinter2Ip() {
        return getString("kitchen2_ip", "");
    }

    public static void setKitchenPrinter2Ip(String value) {
        putString("kitchen2_ip", value);
    }

    public static String getKitchenPrinter3Ip() {
        return getString("kitchen3_ip", "");
    }

    public static void setKitchenPrinter3Ip(String value) {
        putString("kitchen3_ip", value);
    }

    public static String getLocalPort() {
        // Ports are kept as strings, the empty string meaning none saved. A caller that needs a
        // number has to parse the text.
        return getString("local_port", "");
    }

    public static void setLocalPort(String value) {
        putString("local_port", value);
    }

    public static String getHostPort() {
        return getString("host_port", "");
    }

    public static void setHostPort(String value) {
        putString("host_port", value);
    }

    public static String getDisplayerIp() {
        return getString("displayer_ip", "");
    }

    public static void setDisplayerIp(String value) {
        putString("displayer_ip", value);
    }

    public static String getDisplayerPort() {
        return getString("displayer_port", "");
    }

    public static void setDisplayerPort(String value) {
        putString("displayer_port", value);
    }

    public static String getServerIp() {
        return getString("server_ip", "");
    }

    public static void setServerIp(String value) {
        putString("server_ip", value);
    }

    public static String getServerPort() {
        return getString("server_port", "");
    }

    public static void setServerPort(String value) {
        putString("server_port", value);
    }

    public static String getLocalDisplayerPort() {
        return getString("local_displayer_port", "");
    }

    public static void setLocalDisplayerPort(String value) {
        putString("local_displayer_port", value);
    }

    public static String getVerifoneIp() {
        return getString("verifone_ip", "");
    }

    public static void setVerifoneIp(String value) {
        putString("verifone_ip", value);
    }

    public static String getVerifonePort() {
        return getString("verifone_port", "");
    }

    public static void setVerifonePort(String value) {
        putString("verifone_port", value);
    }

    public static String getLakalaAccount() {
        return getString("lakala_account", "");
    }

    public static void setLakalaAccount(String value) {
        putString("lakala_account", value);
    }

    public static String getLakalaPassword() {
        return getString("lakala_password", "");
    }

    public static void setLakalaPassword(String value) {
        putString("lakala_password", value);
    }

    public static String getBluetoothPrinterAddress() {
        return getString("bluetooth_printer_address", "");
    }

    public static void setBluetoothPrinterAddress(String value) {
        // bluetooth_printer_address is removed by resetPrinterSettings.
        putString("bluetooth_printer_address", value);
    }

    public static String getScanType() {
        // "scan_sale" when scan_type was never written by setScanType or setSaleMode.
        return getString("scan_type", "scan_sale");
    }

    public static void setScanType(String value) {
        putString("scan_type", value);
    }

    public static String getAdWaitTime() {
        return getString("ad_wait_time", "0");
    }

    public static void setAdWaitTime(String value) {
        putString("ad_wait_time", value);
    }

    public static String getAdRefreshTime() {
        return getString("ad_refresh_time", "1");
    }

    public static void setAdRefreshTime(String value) {
        putString("ad_refresh_time", value);
    }

    public static String getNextQueryTime() {
        // The empty string when never set, and again after clearSyncProgress.
        return getString("next_query_time", "");
    }

    public static void setNextQueryTime(String value) {
        putString("next_query_time", value);
    }

    public static String getBarcodeScaleFormat() {
        return getString("barcode_scale_format", "");
    }

    public static String getCustomerDisplayAds() {
        return getString("customer_display_ads", "");
    }

    public static String getCustomerDisplayText() {
        return getString("customer_display_text", "");
    }

    public static String getPrinterAddress1() {
        return getString("printer_address1", "");
    }

    public static String getPrinterAddress2() {
        return getString("printer_address2", "");
    }

    public static String getPrinterAddress3() {
        return getString("printer_address3", "");
    }

    public static String getPrinterCategories1() {
        return getString("printer_categories1", "");
    }

    public static String getPrinterCategories2() {
        return getString("printer_categories2", "");
    }

    public static String getPrinterCategories3() {
        return getString("printer_categories3", "");
    }

    public static String getPrinterName1() {
        return getString("printer_name1", "");
    }

    public static String getPrinterName2() {
        return getString("printer_name2", "");
    }

    public static String getPrinterName3() {
        return getString("printer_name3", "");
    }

    public static String getScalePort() {
        return getString("scale_port", "");
    }

    public static String getTakeOutNumberPrefix() {
        return getString("take_out_number_prefix", "");
    }

    public static int getCurrencySymbolIndex() {
        // Reads symbol_position, the key getSymbolPosition and setSymbolPosition use.
        return getInt("symbol_position", 0);
    }

    public static int getScaleType() {
        // Int settings from here on must be written with putInt. A string under the same key would
        // make getInt throw.
        return getInt("scale_type", 0);
    }

    public static void setScaleType(int value) {
        putInt("scale_type", value);
    }

    public static int getBaudrate() {
        // 9600 when no baud rate was saved.
        return getInt("baudrate", 9600);
    }

    public static void setBaudrate(int value) {
        putInt("baudrate", value);
    }

    public static int getInnerPrinterPos() {
        return getInt("inner_printer_pos", 0);
    }

    public static void setInnerPrinterPos(int value) {
        putInt("inner_printer_pos", value);
    }

    public static int getKitchenPrinterMode() {
        return getInt("kitchen_printer_mode", 0);
    }

    public static void setKitchenPrinterMode(int value) {
        putInt("kitchen_printer_mode", value);
    }

    public static int getLabelWidth() {
        // 40 when never set. The label height defaults to 30 and the gap to 2.
        return getInt("label_width", 40);
    }

    public static void setLabelWidth(int value) {
        putInt("label_width", value);
    }

    public static int getLabelHeight() {
        return getInt("label_height", 30);
    }

    public static void setLabelHeight(int value) {
        putInt("label_height", value);
    }

    public static int getLabelGap() {
        return getInt("label_gap", 2);
    }

    public static void setLabelGap(int value) {
        putInt("label_gap", value);
    }

    public static int getLabelType() {
        // Label type and the margins and text space below all default to 0.
        return getInt("label_type", 0);
    }

    public static void setLabelType(int value) {
        putInt("label_type", value);
    }

    public static int getLabelTopMargin() {
        return getInt("label_top_margin", 0);
    }

    public static void setLabelTopMargin(int value) {
        putInt("label_top_margin", value);
    }

    public static int getLabelLeftMargin() {
        return getInt("label_left_margin", 0);
    }

    public static void setLabelLeftMargin(int value) {
        putInt("label_left_margin", value);
    }

    public static int getLabelTextSpace() {
        return getInt("label_text_space", 0);
    }

    public static void setLabelTextSpace(int value) {
        putInt("label_text_space", value);
    }

    public static int getNetType() {
        return getInt("net_type", 0);
    }

    public static void setNetType(int value) {
        putInt("net_type", value);
    }

    public static int getOnlinePayUseScanner() {
        return getInt("online_pay_use_scanner", 0);
    }

    public static void setOnlinePayUseScanner(int value) {
        putInt("online_pay_use_scanner", value);
    }

    public static int getScaleDigit() {
        return getInt("scale_digit", 0);
    }

    public static void setScaleDigit(int value) {
        putInt("scale_digit", value);
    }

    public static int getStartNum() {
        // start_num is also read by getTakeOutStartNumber.
        return getInt("start_num", 0);
    }

    public static void setStartNum(int value) {
        putInt("start_num", value);
    }

    public static int getSymbolPosition() {
        return getInt("symbol_position", 0);
    }

    public static void setSymbolPosition(int value) {
        putInt("symbol_position", value);
    }

    public static int getTablePrinterMode() {
        return getInt("table_printer_mode", 0);
    }

    public static void setTablePrinterMode(int value) {
        putInt("table_printer_mode", value);
    }

    public static int getTakeOutStartNumber() {
        // Reads start_num, the same key as getStartNum and setStartNum, default 0.
        return getInt("start_num", 0);
    }

    public static int getSecondPrinterW58Mode() {
        return getInt("second_printer_w58_mode", 0);
    }

    public static int getThirdPrinterW58Mode() {
        return getInt("third_printer_w58_mode", 0);
    }

    public static int getUseCustomerDisplay() {
        return getInt("use_customer_display", 0);
    }

    public static int getKitchenBeep() {
        // 1 when never set, as are kitchen_print_price and use_revolving below.
        return getInt("kitchen_beep", 1);
    }

    public static void setKitchenBeep(int value) {
        putInt("kitchen_beep", value);
    }

    public static int getKitchenPrintPrice() {
        return getInt("kitchen_print_price", 1);
    }

    public static void setKitchenPrintPrice(int value) {
        putInt("kitchen_print_price", value);
    }

    public static int getTableReceiptMode() {
        // Reads table_printer_mode, shared with getTablePrinterMode and setTablePrinterMode.
        return getInt("table_printer_mode", 0);
    }

    public static int getTicketPrintMode() {
        // Reads kitchen_printer_mode, shared with getKitchenPrinterMode and setKitchenPrinterMode.
        return getInt("kitchen_printer_mode", 0);
    }

    public static int getUseRevolving() {
        return getInt("use_revolving", 1);
    }

    public static void setUseRevolving(int value) {
        putInt("use_revolving", value);
    }

    public static int getProductGridColumnIndex() {
        return getInt("product_grid_column_index", 0);
    }

    public static int getDbUpgradeFlags() {
        return getInt("db_upgrade_flags", 0);
    }

    public static void setDbUpgradeFlags(int value) {
        putInt("db_upgrade_flags", value);
    }

    public static int getSelfServiceNumber() {
        // Reads screen_mode, which save fills from GlobalState.selfServiceNumber. 1 when never
        // saved.
        return getInt("screen_mode", 1);
    }

    public static int getTraceNumber() {
        // Reads page_size, which save and saveTicketSequence fill from GlobalState.traceNumber. 1
        // when never saved.
        return getInt("page_size", 1);
    }

    public static int getKitchenPrintMode() {
        return getInt("kitchen_print_mode", 0);
    }

    public static int getScanInputMode() {
        return getInt("scan_input_mode", 0);
    }

    public static int getTableMode() {
        return getInt("table_mode", 0);
    }

    public static int getTakeOutPrintCopies() {
        // 1 copy when never saved.
        return getInt("take_out_print_copies", 1);
    }

    public static void setCartSortMode(int value) {
        putInt("cart_sort_mode", value);
    }

    public static void setCashDrawerMode(int value) {
        putInt("cash_drawer_mode", value);
    }

    public static void setLabelCopies(int value) {
        putInt("label_copies", value);
    }

    public static void setLoginMode(int value) {
        putInt("login_mode", value);
    }

    public static void setMinCartRows(int value) {
        putInt("min_cart_rows", value);
    }

    public static void setPriceDecimals(int value) {
        putInt("price_decimals", value);
    }

    public static void setProductColumns(int value) {
        putInt("product_columns", value);
    }

    public static void setProductNameSize(int value) {
        putInt("product_name_size", value);
    }

    public static void setProductPriceSize(int value) {
        putInt("product_price_size", value);
    }

    public static void setQuantityDecimals(int value) {
        putInt("quantity_decimals", value);
    }

    public static void setScaleBrand(int value) {
        putInt("scale_brand", value);
    }

    public static boolean getAdAtSale() {
        // ad_at_sale is also read by isMemberMode.
        return getBoolean("ad_at_sale", false);
    }

    public static void setAdAtSale(boolean value) {
        // Writes ad_at_sale, so it also changes what isMemberMode returns.
        putBoolean("ad_at_sale", value);
    }

    public static boolean getLabelPrintBarcode() {
        return getBoolean("label_print_barcode", false);
    }

    public static void setLabelPrintBarcode(boolean value) {
        putBoolean("label_print_barcode", value);
    }

    public static boolean getLabelPrintDatetime() {
        return getBoolean("label_print_datetime", false);
    }

    public static void setLabelPrintDatetime(boolean value) {
        putBoolean("label_print_datetime", value);
    }

    public static boolean getLabelPrintEnd() {
        return getBoolean("label_print_end", false);
    }

    public static void setLabelPrintEnd(boolean value) {
        putBoolean("label_print_end", value);
    }

    public static boolean getReverseKitchenPrint() {
        return getBoolean("reverse_kitchen_print", false);
    }

    public static void setReverseKitchenPrint(boolean value) {
        putBoolean("reverse_kitchen_print", value);
    }

    public static boolean getStillPlayMusic() {
        return getBoolean("still_play_music", false);
    }

    public static void setStillPlayMusic(boolean value) {
        putBoolean("still_play_music", value);
    }

    public static boolean getUseAdPicture() {
        return getBoolean("use_ad_picture", false);
    }

    public static void setUseAdPicture(boolean value) {
        putBoolean("use_ad_picture", value);
    }

    public static boolean getUseAdVideo() {
        return getBoolean("use_ad_video", false);
    }

    public static void setUseAdVideo(boolean value) {
        putBoolean("use_ad_video", value);
    }

    public static boolean getUseAdVoice() {
        return getBoolean("use_ad_voice", false);
    }

    public static void setUseAdVoice(boolean value) {
        putBoolean("use_ad_voice", value);
    }

    public static boolean getUseNetKitchenPrinter() {
        return getBoolean("use_net_kitchen_printer", false);
    }

    public static void setUseNetKitchenPrinter(boolean value) {
        putBoolean("use_net_kitchen_printer", value);
    }

    public static boolean isBysNeedBarcode() {
        // Defaults to true, unlike most boolean settings here, which default to false.
        return getBoolean("bys_need_barcode", true);
    }

    public static void setBysNeedBarcode(boolean value) {
        putBoolean("bys_need_barcode", value);
    }

    public static boolean isBysNeedReceipt() {
        return getBoolean("bys_need_receipt", false);
    }

    public static void setBysNeedReceipt(boolean value) {
        putBoolean("bys_need_receipt", value);
    }

    public static boolean isCheckNetPrinterByCmd() {
        return getBoolean("check_net_printer_by_cmd", false);
    }

    public static void setCheckNetPrinterByCmd(boolean value) {
        putBoolean("check_net_printer_by_cmd", value);
    }

    public static boolean isClientCheckout() {
        return getBoolean("client_checkout", false);
    }

    public static void setClientCheckout(boolean value) {
        putBoolean("client_checkout", value);
    }

    public static boolean isHelpYourselfInitiative() {
        return getBoolean("help_yourself_initiative", false);
    }

    public static void setHelpYourselfInitiative(boolean value) {
        putBoolean("help_yourself_initiative", value);
    }

    public static boolean isHostPrintHangTable() {
        // Defaults to true when never set.
        return getBoolean("host_print_hang_table", true);
    }

    public static void setHostPrintHangTable(boolean value) {
        putBoolean("host_print_hang_table", value);
    }

    public static boolean isHysNoDwdh() {
        return getBoolean("hys_no_dwdh", false);
    }

    public static void setHysNoDwdh(boolean value) {
        putBoolean("hys_no_dwdh", value);
    }

    public static boolean isHysNoInput() {
        return getBoolean("hys_no_input", false);
    }

    public static void setHysNoInput(boolean value) {
        putBoolean("hys_no_input", value);
    }

    public static boolean isHysShowDetail() {
        return getBoolean("hys_show_detail", false);
    }

    public static void setHysShowDetail(boolean value) {
        putBoolean("hys_show_detail", value);
    }

    public static boolean isHysUseAllProduct() {
        return getBoolean("hys_use_all_product", false);
    }

    public static void setHysUseAllProduct(boolean value) {
        putBoolean("hys_use_all_product", value);
    }

    public static boolean isImmersive() {
        return getBoolean("immersive", false);
    }

    public static void setImmersive(boolean value) {
        putBoolean("immersive", value);
    }

    public static boolean isMemberMode() {
        // Reads ad_at_sale, the same key as getAdAtSale, default false.
        return getBoolean("ad_at_sale", false);
    }

    public static boolean isNeedTableCnt() {
        // Defaults to true, as do print_receipt, search_auto_add and use_default_markno below.
        return getBoolean("need_table_cnt", true);
    }

    public static void setNeedTableCnt(boolean value) {
        putBoolean("need_table_cnt", value);
    }

    public static boolean isPrintReceipt() {
        return getBoolean("print_receipt", true);
    }

    public static void savePrintReceipt(boolean value) {
        putBoolean("print_receipt", value);
    }

    public static boolean isReceiptFeedback() {
        return getBoolean("receipt_feedback", false);
    }

    public static void setReceiptFeedback(boolean value) {
        putBoolean("receipt_feedback", value);
    }

    public static boolean isReceiptLogoEnabled() {
        return getBoolean("receipt_logo_enabled", false);
    }

    public static void setReceiptLogoEnabled(boolean value) {
        putBoolean("receipt_logo_enabled", value);
    }

    public static boolean isSearchAutoAdd() {
        return getBoolean("search_auto_add", true);
    }

    public static void setSearchAutoAdd(boolean value) {
        putBoolean("search_auto_add", value);
    }

    public static boolean isUseDefaultMarkno() {
        return getBoolean("use_default_markno", true);
    }

    public static void setUseDefaultMarkno(boolean value) {
        putBoolean("use_default_markno", value);
    }

    public static boolean isUseFrontCamera() {
        return getBoolean("use_front_camera", false);
    }

    public static void setUseFrontCamera(boolean value) {
        putBoolean("use_front_camera", value);
    }

    public static boolean isUseLakala() {
        return getBoolean("use_lakala", false);
    }

    public static void setUseLakala(boolean value) {
        putBoolean("use_lakala", value);
    }

    public static boolean getLabelPrintEnabled() {
        // Default false. No method in this class writes label_print_enabled.
        return getBoolean("label_print_enabled", false);
    }

    public static boolean getSelfServiceEnabled() {
        return getBoolean("self_service_enabled", false);
    }

    public static boolean getSelfServicePayOnly() {
        return getBoolean("self_service_pay_only", false);
    }

    public static boolean getTakeOutAutoAccept() {
        // The take-out flags here all default to false when never saved.
        return getBoolean("take_out_auto_accept", false);
    }

    public static boolean getTakeOutAutoPrint() {
        return getBoolean("take_out_auto_print", false);
    }

    public static boolean getTakeOutEnabled() {
        return getBoolean("take_out_enabled", false);
    }

    public static boolean getTakeOutKitchenPrint() {
        return getBoolean("take_out_kitchen_print", false);
    }

    public static boolean getTakeOutNotifyRepeat() {
        return getBoolean("take_out_notify_repeat", false);
    }

    public static boolean getTakeOutNotifySound() {
        return getBoolean("take_out_notify_sound", false);
    }

    public static void setBluetoothPrinterConnected(boolean value) {
        // bluetooth_printer_connected is removed by resetPrinterSettings.
        putBoolean("bluetooth_printer_connected", value);
    }

    public static void setLoggedIn(boolean value) {
        putBoolean("logged_in", value);
    }

    public static void setMenuPaused(boolean value) {
        putBoolean("menu_paused", value);
    }

    public static void setShowBottomBar(boolean value) {
        putBoolean("show_bottom_bar", value);
    }

    public static void setShowProductImage(boolean value) {
        putBoolean("show_product_image", value);
    }

    public static void setShowTableNumber(boolean value) {
        putBoolean("show_table_number", value);
    }

    public static void setSortHangReceipts(boolean value) {
        putBoolean("sort_hang_receipts", value);
    }

    public static void setUseBarcodeScanner(boolean value) {
        putBoolean("use_barcode_scanner", value);
    }

    public static void setUseBeep(boolean value) {
        putBoolean("use_beep", value);
    }

    public static void setUseBluetoothPrinter(boolean value) {
        // use_bluetooth_printer is removed by resetPrinterSettings.
        putBoolean("use_bluetooth_printer", value);
    }

    public static void setUseCashDrawer(boolean value) {
        putBoolean("use_cash_drawer", value);
    }

    public static void setUseSecondScreen(boolean value) {
        putBoolean("use_second_screen", value);
    }

    public static void setUseSoftKeyboard(boolean value) {
        // Written as a boolean, so any reader of use_soft_keyboard must use getBoolean, or
        // SharedPreferences throws ClassCastException.
        putBoolean("use_soft_keyboard", value);
    }

    public static void setUseSystemKeyboard(boolean value) {
        // The same boolean type rule holds for use_system_keyboard.
        putBoolean("use_system_keyboard", value);
    }
}
