/*
 * Edits the receipt printer settings: the IP, the printer number, the 58 flag and logo printing.
 * The values live in static fields: prepareData loads them from AppSettings, bindViews puts them
 * in the views, refreshData reads the views back, and saveSettings writes them to AppSettings and
 * GlobalState and sets the ticket templates. printerType switches the labels between receipt and
 * BYS wording. canLeave blocks leaving while a non-empty IP is invalid, and
 * ReceiptPrinterTestListener tests the typed IP.
 */
package cn.valririo.www.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseFragment;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.StorageDirs;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.AppInfo;

public class ReceiptPrinterFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    private TextView printerIpTv;
    private TextView printer58Tv;
    private LinearLayout printerNumLayout;
    /**
     * Package-visible so that ReceiptPrinterTestListener can read the typed IP directly.
     */
    EditText printerIpEt;
    private EditText printerNumEt;
    private CheckBox printer58Cb;
    private Button testButton;
    private TextView logoTv;
    private CheckBox logoCb;

    /**
     * Static, so the edited values survive re-creation of the fragment and are shared by every
     * instance; they hold meaningful values only after prepareData.
     */
    private static String printerIp;
    private static String printerNumber;
    private static boolean printer58Enabled;
    private static boolean logoEnabled;

    private boolean initialized = false;
    /**
     * 0 selects the receipt wording and shows the number row; any other value selects the BYS
     * wording and hides that row.
     */
    private int printerType = 0;

    /**
     * Called from bindViews and whenever the fragment is shown again, so a type set through
     * setPrinterType after binding takes effect the next time the fragment is shown.
     */
    private void refreshPrinterViews() {
        if (printerType == 0) {
            printerIpTv.setText(getString(R.string.receipt_ip));
            printer58Tv.setText(getString(R.string.receipt_printer_58));

            printerNumLayout.setVisibility(View.VISIBLE);
        } else {
            printerIpTv.setText(getString(R.string.bys_ip));
            printer58Tv.setText(getString(R.string.bys_printer_58));

            printerNumLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the type; the views change on the next refreshPrinterViews call.
     */
    public void setPrinterType(int type) {
        this.printerType = type;
    }

    @Override
    protected void initData() {
        printerIpTv = (TextView) rootView.findViewById(R.id.ip_info_str_tv);
        printer58Tv = (TextView) rootView.findViewById(R.id.w58_str_tv);
        printerNumLayout = (LinearLayout) rootView.findViewById(R.id.printer_num_info_ll);
        DebugLog.logDebug("GGGGG printerIpTv = " + printerIpTv);
        DebugLog.logDebug("GGGGG w58Tv = " + printer58Tv);
        DebugLog.logDebug("GGGGG printNumLl = " + printerNumLayout);

        printerIpEt = (EditText) rootView.findViewById(R.id.ip_info_et);
        testButton = (Button) rootView.findViewById(R.id.test_btn);
        printerNumEt = (EditText) rootView.findViewById(R.id.printer_num_info_et);
        printer58Cb = (CheckBox) rootView.findViewById(R.id.w58_cb);
        logoTv = (TextView) rootView.findViewById(R.id.logo_str_tv);
        logoCb = (CheckBox) rootView.findViewById(R.id.logo_cb);
    }

    @Override
    protected void bindViews() {
        printerIpEt.setText(printerIp);
        printerNumEt.setText(printerNumber);
        printer58Cb.setChecked(printer58Enabled);
        logoCb.setChecked(logoEnabled);
        // The label is built from the logo text, the ad picture directory path, the dir_str text
        // and a closing parenthesis.
        logoTv.setText(getString(R.string.ticket_logo_print) + StorageDirs.adPictureDir + getString(R.string.dir_str) + ")");

        refreshPrinterViews();

        testButton.setOnClickListener(new ReceiptPrinterTestListener(this));
    }


    /**
     * Reloads from AppSettings and drops unsaved edits. The 58 flag is stored as a string and
     * reads as true only for exactly "1".
     */
    public void loadSettings() {
        if (initialized) {
            printerIp = AppSettings.getReceiptPrinterIp();
            printerNumber = AppSettings.getReceiptPrinterNum();
            printer58Enabled = AppSettings.getReceiptPrinter58().equals("1");
            logoEnabled = AppSettings.isReceiptLogoEnabled();
        }
    }

    /**
     * Writes only after prepareData has run, and saves whatever the static fields hold, so
     * refreshData must capture the views first.
     */
    public void saveSettings() {
        if (initialized) {
            AppSettings.setReceiptPrinterIp(printerIp);

            // A blank number is saved as "1"; for example, an empty field stores "1" and sets
            // GlobalState.receiptPrinterNum to 1.
            if (printerNumber.equals("")) {
                printerNumber = "1";
            }
            AppSettings.setReceiptPrinterNum(printerNumber);
            AppSettings.setReceiptPrinter58(printer58Enabled ? "1" : "0");
            AppSettings.setReceiptLogoEnabled(logoEnabled);

            GlobalState.isW58 = printer58Enabled;
            // Integer.parseInt throws NumberFormatException unless printerNumber is a decimal
            // integer, so the field must hold digits by this point.
            GlobalState.receiptPrinterNum = Integer.parseInt(printerNumber);

            // The templates change only when synced user options exist; otherwise the current
            // GlobalState templates stay as they are.
            if (GlobalState.syncUserOption != null) {
                GlobalState.ticketPrinterTemplate = GlobalState.syncUserOption.getTicketPrinterTemplate();
                GlobalState.receiptTemplate80 = GlobalState.syncUserOption.getTicketPrinterTemplate80();

                // When the synced options carry no narrow template, a built-in one is used; its
                // #{...} fields and #item lines are left for the printing code to fill.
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

                // The wide built-in template has the same fields plus a unit price column, and
                // wider separator lines.
                if (GlobalState.receiptTemplate80 == null) {
                    GlobalState.receiptTemplate80 = "[[                #{店名}]]\r\n" +
                            "\r\n" +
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
            }
        }
    }

    @Override
    public void refreshData() {
        // Copies the views into the static fields; this must run before saveSettings, or the edits
        // are lost.
        printerIp = printerIpEt.getText().toString();
        printerNumber = printerNumEt.getText().toString();
        printer58Enabled = printer58Cb.isChecked();
        logoEnabled = logoCb.isChecked();
    }

    @Override
    protected void prepareData() {
        setRetainInstance(true);
        initialized = true;

        printerIp = AppSettings.getReceiptPrinterIp();
        printerNumber = AppSettings.getReceiptPrinterNum();
        printer58Enabled = AppSettings.getReceiptPrinter58().equals("1");
        logoEnabled = AppSettings.isReceiptLogoEnabled();
    }

    @Override
    protected View createContentView() {
        rootView = View.inflate(hostActivity, R.layout.fragment_receipt_printer, null);
        return rootView;
    }

    @Override
    public boolean canLeave() {
        // Before prepareData the views may not exist, so validation is skipped and leaving is
        // allowed.
        if (initialized) {
            String tmpIp = printerIpEt.getText().toString();

            // An empty IP is accepted here, unlike in the test button; a non-empty one must pass
            // AppInfo.isValidIp, or the user stays on the page and sees a toast.
            if (!tmpIp.equals("") && !AppInfo.isValidIp(tmpIp)) {
                showToast(getString(R.string.receipt_ip_input) + getString(R.string.ip_error));
                return false;
            }
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // 刷新Ip提示
            refreshPrinterViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void recycle() {
        // Captures the edits when the fragment is recycled, but not while the host activity is
        // finishing.
        if (!hostActivity.isFinishing()) {
            refreshData();
        }
    }
}
