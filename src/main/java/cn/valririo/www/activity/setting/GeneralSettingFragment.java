/*
 * Runs the general settings screen: store details, many on/off options and a few spinner choices.
 * Values move from AppSettings into static fields in prepareData or loadSettings, into the views
 * in bindViews, back from the views in refreshData, and to AppSettings in saveSettings.
 * saveSettings and loadSettings only act after prepareData has set initialized. Several values
 * change form on the way: some flags are stored as "1"/"0" strings or 1/0 ints, and the scan
 * option as a scan-type string. The host-print hang-table row follows a mode given through
 * setHangTableMode.
 */
package cn.valririo.www.activity.setting;

import android.hardware.Camera;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseFragment;
import cn.valririo.www.config.AppSettings;

public class GeneralSettingFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private EditText nameInfoEt;
    private EditText addressInfoEt;
    private EditText phoneInfoEt;
    private EditText promotionInfoEt;
    private CheckBox combineCb;
    private CheckBox netorderRewardingCb;
    private CheckBox scanCb;
    private CheckBox guiderCb;
    private CheckBox needBarcodeCb;
    private CheckBox needTableCntCb;
    private CheckBox useFrontCameraCb;
    private CheckBox useDefaultMarknoCb;
    private CheckBox useLakalaCb;
    private CheckBox searchAutoAddCb;
    private CheckBox onlinePayUseScannerCb;
    private CheckBox useRevolvingCb;
    private Spinner symbolSp;
    private LinearLayout hostPrintHangTableLl;
    private CheckBox hostPrintHangTableCb;
    private CheckBox checkNetPrinterByCmdCb;
    private CheckBox receiptFeedbackCb;
    private Spinner netTypeSp;
    private LinearLayout immersiveLl;
    private CheckBox immersiveCb;
    private Spinner scaleDigitSp;

    /**
     * Static, so all instances share these values and they survive a new view. Names are used as
     * they stand; for example, netorderRewarning backs netorderRewardingCb.
     */
    private static String name;
    private static String address;
    private static String phone;
    private static String promotion;
    private static boolean combine;
    private static boolean netorderRewarning;
    private static boolean guider;
    private static boolean needBarcode;
    private static boolean needTableCnt;
    private static boolean useFrontCamera;
    private static boolean useDefaultMarkno;
    private static boolean useLakala;
    private static boolean searchAutoAdd;
    /**
     * Kept as an int rather than a boolean. The check box shows checked only for 1.
     */
    private static int onlinePayUseScanner;
    private static boolean useRevolving;
    /**
     * Spinner index, like netType and scaleDigit. It is passed straight to setSelection and
     * refilled from getSelectedItemPosition.
     */
    private static int symbolPosition;
    private static boolean hostPrintHangTable;
    private static boolean checkNetPrinterByCmd;
    private static boolean receiptFeedback;
    private static boolean immersive;
    private static int scaleDigit;

    /**
     * Holds "scan_sale" or "scan_detail" once refreshData has run. bindViews shows how any other
     * stored value is displayed.
     */
    private static String scanType;
    private static int netType;

    /**
     * Set only by prepareData. Until then, loadSettings and saveSettings do nothing.
     */
    private boolean initialized = false;
    /**
     * Instance field, not static, with default 0. Mode 0 shows the host-print hang-table row; any
     * other value hides it.
     */
    private int hangTableMode = 0;

    @Override
    protected void initData() {
        // Every lookup searches rootView, so createContentView must run first.
        nameInfoEt = (EditText) rootView.findViewById(R.id.name_info_et);
        addressInfoEt = (EditText) rootView.findViewById(R.id.address_info_et);
        phoneInfoEt = (EditText) rootView.findViewById(R.id.phone_info_et);
        promotionInfoEt = (EditText) rootView.findViewById(R.id.promotion_info_et);
        combineCb = (CheckBox) rootView.findViewById(R.id.combine_cb);
        netorderRewardingCb = (CheckBox) rootView.findViewById(R.id.netorder_rewarning_cb);
        guiderCb = (CheckBox) rootView.findViewById(R.id.guider_cb);
        scanCb = (CheckBox) rootView.findViewById(R.id.scan_cb);
        needBarcodeCb = (CheckBox) rootView.findViewById(R.id.need_barcode_cb);
        needTableCntCb = (CheckBox) rootView.findViewById(R.id.need_table_cnt_cb);
        useFrontCameraCb = (CheckBox) rootView.findViewById(R.id.use_front_camera_cb);
        useDefaultMarknoCb = (CheckBox) rootView.findViewById(R.id.use_default_markno_cb);
        useLakalaCb = (CheckBox) rootView.findViewById(R.id.use_lakala_cb);
        searchAutoAddCb = (CheckBox) rootView.findViewById(R.id.search_auto_add_cb);
        onlinePayUseScannerCb = (CheckBox) rootView.findViewById(R.id.online_pay_use_scanner_cb);
        useFrontCameraCb = (CheckBox) rootView.findViewById(R.id.use_front_camera_cb);
        useRevolvingCb = (CheckBox) rootView.findViewById(R.id.use_revolving_cb);
        symbolSp = (Spinner) rootView.findViewById(R.id.symbol_spinner);
        hostPrintHangTableLl = (LinearLayout) rootView.findViewById(R.id.host_print_hang_table_ll);
        hostPrintHangTableCb = (CheckBox) rootView.findViewById(R.id.host_print_hang_table_cb);
        checkNetPrinterByCmdCb = (CheckBox) rootView.findViewById(R.id.check_net_printer_by_cmd_cb);
        receiptFeedbackCb = (CheckBox) rootView.findViewById(R.id.receipt_feedback_cb);
        netTypeSp = (Spinner) rootView.findViewById(R.id.net_type_sp);
        immersiveLl = (LinearLayout) rootView.findViewById(R.id.immersive_ll);
        immersiveCb = (CheckBox) rootView.findViewById(R.id.immersive_cb);
        scaleDigitSp = (Spinner) rootView.findViewById(R.id.scale_digit_sp);
    }

    @Override
    protected void bindViews() {
        nameInfoEt.setText(name);
        addressInfoEt.setText(address);
        phoneInfoEt.setText(phone);
        promotionInfoEt.setText(promotion);
        combineCb.setChecked(combine);
        netorderRewardingCb.setChecked(netorderRewarning);
        guiderCb.setChecked(guider);
        needBarcodeCb.setChecked(needBarcode);
        needTableCntCb.setChecked(needTableCnt);
        useFrontCameraCb.setChecked(useFrontCamera);
        useDefaultMarknoCb.setChecked(useDefaultMarkno);
        useLakalaCb.setChecked(useLakala);
        searchAutoAddCb.setChecked(searchAutoAdd);
        // Any stored value other than 1, such as 2, shows as unchecked and is saved back as 0
        // after refreshData.
        onlinePayUseScannerCb.setChecked(onlinePayUseScanner == 1);
        useRevolvingCb.setChecked(useRevolving);
        symbolSp.setSelection(symbolPosition);
        hostPrintHangTableCb.setChecked(hostPrintHangTable);
        checkNetPrinterByCmdCb.setChecked(checkNetPrinterByCmd);
        receiptFeedbackCb.setChecked(receiptFeedback);
        netTypeSp.setSelection(netType);
        scaleDigitSp.setSelection(scaleDigit);

        // Only "scan_sale" leaves the box unchecked. Any other stored string shows it checked, and
        // refreshData then turns that string into "scan_detail".
        if (scanType.equals("scan_sale")) {
            scanCb.setChecked(false);
        } else {
            scanCb.setChecked(true);
        }
        // With one camera, the front-camera box is disabled but the scanner box stays usable; with
        // no camera, both are disabled. Disabling keeps the restored checked state, and
        // refreshData still reads it back.
        int cameraNumbers = Camera.getNumberOfCameras();
        if (cameraNumbers < 2) {
            useFrontCameraCb.setEnabled(false);
        }

        if (cameraNumbers == 0) {
            onlinePayUseScannerCb.setEnabled(false);
        }

        // Applied here on the first bind. onHiddenChanged repeats this check so that a later
        // setHangTableMode takes effect on the next reveal.
        if (hangTableMode == 0) {
            hostPrintHangTableLl.setVisibility(View.VISIBLE);
        } else {
            hostPrintHangTableLl.setVisibility(View.GONE);
        }

        immersiveCb.setChecked(immersive);
        // Below API level 18 the immersive row is hidden, but its box was still set above and is
        // still read back and saved.
        if (Build.VERSION.SDK_INT < 18) {
            immersiveLl.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the mode. The row changes when bindViews runs or when onHiddenChanged shows the
     * fragment again.
     */
    public void setHangTableMode(int hangTableMode) {
        this.hangTableMode = hangTableMode;
    }

    @Override
    public boolean canLeave() {
        // No field on this screen is checked before leaving.
        return true;
    }

    /**
     * Rereads AppSettings into the static fields but leaves the views alone. String flags count as
     * on only when exactly "1", so "0" or "true" both give false.
     */
    public void loadSettings() {
        if (initialized) {
            name = AppSettings.getStoreName();
            address = AppSettings.getStoreAddress();
            phone = AppSettings.getStorePhone();
            promotion = AppSettings.getPromotionInfo();
            combine = AppSettings.getCombine().equals("1");
            netorderRewarning = AppSettings.getNetorderRewarning().equals("1");
            guider = AppSettings.getGuider().equals("1");
            needBarcode = AppSettings.getNeedBarcode().equals("1");
            needTableCnt = AppSettings.isNeedTableCnt();
            useFrontCamera = AppSettings.isUseFrontCamera();
            useDefaultMarkno = AppSettings.isUseDefaultMarkno();
            useLakala = AppSettings.isUseLakala();
            scanType = AppSettings.getScanType();
            searchAutoAdd = AppSettings.isSearchAutoAdd();
            onlinePayUseScanner = AppSettings.getOnlinePayUseScanner();
            // Stored as an int, and only 1 means on.
            useRevolving = AppSettings.getUseRevolving() == 1;
            symbolPosition = AppSettings.getSymbolPosition();
            hostPrintHangTable = AppSettings.isHostPrintHangTable();
            checkNetPrinterByCmd = AppSettings.isCheckNetPrinterByCmd();
            receiptFeedback = AppSettings.isReceiptFeedback();
            netType = AppSettings.getNetType();
            immersive = AppSettings.isImmersive();
            scaleDigit = AppSettings.getScaleDigit();
        }
    }

    /**
     * Writes the static fields, so refreshData must run first for view edits to be kept. Flags are
     * written in the same forms loadSettings reads; for example, combine true is saved as "1" and
     * useRevolving true as 1.
     */
    public void saveSettings() {
        if (initialized) {
            AppSettings.setStoreName(name);
            AppSettings.setStoreAddress(address);
            AppSettings.setStorePhone(phone);
            AppSettings.setPromotionInfo(promotion);
            AppSettings.setCombine(combine ? "1" : "0");
            AppSettings.setNetorderRewarning(netorderRewarning ? "1" : "0");
            AppSettings.setGuider(guider ? "1" : "0");
            AppSettings.setNeedBarcode(needBarcode ? "1" : "0");
            AppSettings.setNeedTableCnt(needTableCnt);
            AppSettings.setUseFrontCamera(useFrontCamera);
            AppSettings.setUseDefaultMarkno(useDefaultMarkno);
            AppSettings.setUseLakala(useLakala);
            AppSettings.setScanType(scanType);
            AppSettings.setSearchAutoAdd(searchAutoAdd);
            AppSettings.setOnlinePayUseScanner(onlinePayUseScanner);
            AppSettings.setUseRevolving(useRevolving ? 1 : 0);
            AppSettings.setSymbolPosition(symbolPosition);
            AppSettings.setHostPrintHangTable(hostPrintHangTable);
            AppSettings.setCheckNetPrinterByCmd(checkNetPrinterByCmd);
            AppSettings.setReceiptFeedback(receiptFeedback);
            AppSettings.setNetType(netType);
            AppSettings.setImmersive(immersive);
            AppSettings.setScaleDigit(scaleDigit);
        }
    }

    @Override
    public void refreshData() {
        // Reads every view, including boxes disabled in bindViews and boxes in hidden rows.
        name = nameInfoEt.getText().toString();
        address = addressInfoEt.getText().toString();
        phone = phoneInfoEt.getText().toString();
        promotion = promotionInfoEt.getText().toString();
        combine = combineCb.isChecked();
        netorderRewarning = netorderRewardingCb.isChecked();
        needBarcode = needBarcodeCb.isChecked();
        guider = guiderCb.isChecked();
        needTableCnt = needTableCntCb.isChecked();
        // A checked box gives "scan_detail" and an unchecked one gives "scan_sale", the reverse of
        // the test in bindViews.
        scanType = scanCb.isChecked() ? "scan_detail" : "scan_sale";
        useFrontCamera = useFrontCameraCb.isChecked();
        useDefaultMarkno = useDefaultMarknoCb.isChecked();
        useLakala = useLakalaCb.isChecked();
        searchAutoAdd = searchAutoAddCb.isChecked();
        onlinePayUseScanner = onlinePayUseScannerCb.isChecked() ? 1 : 0;
        useRevolving = useRevolvingCb.isChecked();
        symbolPosition = symbolSp.getSelectedItemPosition();
        hostPrintHangTable = hostPrintHangTableCb.isChecked();
        checkNetPrinterByCmd = checkNetPrinterByCmdCb.isChecked();
        receiptFeedback = receiptFeedbackCb.isChecked();
        netType = netTypeSp.getSelectedItemPosition();
        immersive = immersiveCb.isChecked();
        scaleDigit = scaleDigitSp.getSelectedItemPosition();
    }

    @Override
    protected void prepareData() {
        // Turns on instance retention and initialized, then makes the same AppSettings reads as
        // loadSettings.
        setRetainInstance(true);
        initialized = true;
        name = AppSettings.getStoreName();
        address = AppSettings.getStoreAddress();
        phone = AppSettings.getStorePhone();
        promotion = AppSettings.getPromotionInfo();
        combine = AppSettings.getCombine().equals("1");
        netorderRewarning = AppSettings.getNetorderRewarning().equals("1");
        guider = AppSettings.getGuider().equals("1");
        needBarcode = AppSettings.getNeedBarcode().equals("1");
        needTableCnt = AppSettings.isNeedTableCnt();
        scanType = AppSettings.getScanType();
        useFrontCamera = AppSettings.isUseFrontCamera();
        useDefaultMarkno = AppSettings.isUseDefaultMarkno();
        useLakala = AppSettings.isUseLakala();
        searchAutoAdd = AppSettings.isSearchAutoAdd();
        onlinePayUseScanner = AppSettings.getOnlinePayUseScanner();
        useRevolving = AppSettings.getUseRevolving() == 1;
        symbolPosition = AppSettings.getSymbolPosition();
        hostPrintHangTable = AppSettings.isHostPrintHangTable();
        checkNetPrinterByCmd = AppSettings.isCheckNetPrinterByCmd();
        receiptFeedback = AppSettings.isReceiptFeedback();
        netType = AppSettings.getNetType();
        immersive = AppSettings.isImmersive();
        scaleDigit = AppSettings.getScaleDigit();
    }

    @Override
    protected View createContentView() {
        rootView = View.inflate(hostActivity, R.layout.fragment_general_new, null);
        return rootView;
    }

    @Override
    protected void recycle() {
        // Skipped while the host is finishing, so edits are not copied into the static fields at
        // that point.
        if (!hostActivity.isFinishing()) {
            refreshData();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs each time the fragment is shown, so a mode passed to setHangTableMode while it was
        // hidden is applied now. hostPrintHangTableLl must already have been found by initData.
        if (!hidden) {
            if (hangTableMode == 0) {
                hostPrintHangTableLl.setVisibility(View.VISIBLE);
            } else {
                hostPrintHangTableLl.setVisibility(View.GONE);
            }
        }
    }
}
