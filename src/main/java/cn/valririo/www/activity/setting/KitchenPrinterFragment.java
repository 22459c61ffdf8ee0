/*
 * Settings page for kitchen and table printers. It has a receipt-printer toggle for each, four
 * fixed kitchen IP fields, a table IP field, several print flags, four tablet flags and one row
 * per network printer in GlobalState.localPrinters. prepareData loads AppSettings into fields, and
 * bindViews fills the views found by initData and builds the network printer rows. refreshData
 * copies the views back into the fields and into the LocalUserPrinter objects. saveSettings then
 * writes them to AppSettings, GlobalState and UserPrinterDb. canLeave checks every entered IP
 * before the page may be left, and setMode picks which groups setVisibilityByMode shows.
 */
package cn.valririo.www.activity.setting;

import android.content.Context;
import android.view.LayoutInflater;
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
import cn.valririo.www.database.UserPrinterDb;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.net2.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class KitchenPrinterFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout useNetKitchenLl;
    private CheckBox netKitchenPrinterCb;
    LinearLayout oldKitchenLl;
    LinearLayout netKitchenLl;

    private LinearLayout kitchenUseReceiptPrinterLl;
    private LinearLayout kitchenInfoLl;
    private LinearLayout w58KitchenLl;
    private LinearLayout hostOneInfoLl;
    private LinearLayout oneInfoLl;
    private LinearLayout beepLl;
    private LinearLayout printPriceLl;
    private CheckBox kitchenUseReceiptPrinterCb;
    EditText kitchenHostIpEt;
    EditText kitchen1IpEt;
    EditText kitchen2IpEt;
    EditText kitchen3IpEt;
    private CheckBox tableUseReceiptPrinterCb;
    EditText tableIpEt;

    Button testHostBtn;
    Button test1Btn;
    Button test2Btn;
    Button test3Btn;
    Button testTableBtn;

    private CheckBox oneZeroCb;
    private CheckBox oneCb;
    CheckBox w58KitchenCb;
    CheckBox w58TableCb;
    private CheckBox reverseKitchenPrintCb;
    private CheckBox beepCb;
    private CheckBox printPriceCb;

    /**
     * 0 means the receipt printer also does kitchen printing and 1 means separate kitchen
     * printers. refreshData derives it from kitchenUseReceiptPrinterCb, and bindViews turns it
     * back into that checkbox state. Unlike the values below, it is an instance field.
     */
    private int kitchenPrinterMode;
    /**
     * Same encoding as kitchenPrinterMode, driven by tableUseReceiptPrinterCb.
     */
    private int tablePrinterMode;

    /**
     * These are static, so the entered IPs and flags survive view recreation and are shared by
     * every instance of the page.
     */
    private static String kitchenHostIp;
    private static String kitchen1Ip;
    private static String kitchen2Ip;
    private static String kitchen3Ip;
    private static String tableIp;
    private static boolean oneZeroChecked;
    private static boolean oneChecked;
    private static boolean w58KitchenChecked;
    private static boolean w58TableChecked;
    private static boolean reverseKitchenPrint;
    private static boolean beepChecked;
    private static boolean printPriceChecked;
    private static boolean useNetKitchenPrinter;

    /**
     * Index i, from 0 to 3, matches checkbox kitchen_i_tablet_cb and
     * AppSettings.getKitchenTablet(i). The states list follows the checkboxes only when
     * refreshData runs.
     */
    private List<CheckBox> kitchenTabletCbs = new ArrayList<>(4);
    private List<Boolean> kitchenTabletStates = new ArrayList<>(4);

    private View rootView;

    /**
     * Set only by prepareData. loadSettings and saveSettings do nothing before it, and canLeave
     * allows leaving.
     */
    private boolean initialized = false;

    // 网络厨房打印机条目视图 id 的起始值
    private final int printerViewIdBase = 986668;
    /**
     * Read by setVisibilityByMode. Values 0 and 4 show the kitchen groups, and any other value
     * hides them.
     */
    private int mode = 0;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reapplies visibility each time the page is shown again, so a mode set while hidden takes
        // effect.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setVisibilityByMode();
        }
    }


    public void setMode(int mode) {
        // Takes effect only when setVisibilityByMode next runs, from bindViews or when the page
        // becomes visible.
        this.mode = mode;
    }

    @Override
    protected void initData() {
        // Relies on rootView from createContentView. Every later method reads the views through
        // these references.
        kitchenUseReceiptPrinterCb = (CheckBox) rootView.findViewById(R.id.kitchen_use_receipt_printer_cb);
        kitchenHostIpEt = (EditText) rootView.findViewById(R.id.kitchen_ip_info_et);
        kitchen1IpEt = (EditText) rootView.findViewById(R.id.kitchen1_ip_info_et);
        kitchen2IpEt = (EditText) rootView.findViewById(R.id.kitchen2_ip_info_et);
        kitchen3IpEt = (EditText) rootView.findViewById(R.id.kitchen3_ip_info_et);
        tableUseReceiptPrinterCb = (CheckBox) rootView.findViewById(R.id.table_use_receipt_printer_cb);
        tableIpEt = (EditText) rootView.findViewById(R.id.table_ip_info_et);

        testHostBtn = (Button) rootView.findViewById(R.id.test_host_btn);
        test1Btn = (Button) rootView.findViewById(R.id.test_1_btn);
        test2Btn = (Button) rootView.findViewById(R.id.test_2_btn);
        test3Btn = (Button) rootView.findViewById(R.id.test_3_btn);
        testTableBtn = (Button) rootView.findViewById(R.id.test_table_btn);

        oneZeroCb = (CheckBox) rootView.findViewById(R.id.one_0_cb);
        oneCb = (CheckBox) rootView.findViewById(R.id.one_cb);
        w58KitchenCb = (CheckBox) rootView.findViewById(R.id.w58_kichen_cb);
        w58TableCb = (CheckBox) rootView.findViewById(R.id.w58_table_cb);
        reverseKitchenPrintCb = (CheckBox) rootView.findViewById(R.id.reverse_kichen_print_cb);
        beepCb = (CheckBox) rootView.findViewById(R.id.beep_cb);

        kitchenUseReceiptPrinterLl = (LinearLayout) rootView.findViewById(R.id.kitchen_use_receipt_printer_ll);
        kitchenInfoLl = (LinearLayout) rootView.findViewById(R.id.kitchen_info_ll);
        w58KitchenLl = (LinearLayout) rootView.findViewById(R.id.w58_kichen_ll);
        hostOneInfoLl = (LinearLayout) rootView.findViewById(R.id.host_one_info_ll);
        oneInfoLl = (LinearLayout) rootView.findViewById(R.id.one_info_ll);
        beepLl = (LinearLayout) rootView.findViewById(R.id.beep_ll);
        printPriceLl = (LinearLayout) rootView.findViewById(R.id.print_price_ll);
        printPriceCb = (CheckBox) rootView.findViewById(R.id.print_price_cb);

        useNetKitchenLl = (LinearLayout) rootView.findViewById(R.id.use_net_kitchen_printer_ll);
        netKitchenPrinterCb = (CheckBox) rootView.findViewById(R.id.net_kitchen_printer_cb);
        oldKitchenLl = (LinearLayout) rootView.findViewById(R.id.old_kitchen_ll);
        netKitchenLl = (LinearLayout) rootView.findViewById(R.id.net_kitchen_ll);

        // The four tablet checkboxes are added at fixed indices 0 to 3, in step with
        // kitchenTabletStates.
        kitchenTabletCbs.add(0, (CheckBox) rootView.findViewById(R.id.kitchen_0_tablet_cb));
        kitchenTabletCbs.add(1, (CheckBox) rootView.findViewById(R.id.kitchen_1_tablet_cb));
        kitchenTabletCbs.add(2, (CheckBox) rootView.findViewById(R.id.kitchen_2_tablet_cb));
        kitchenTabletCbs.add(3, (CheckBox) rootView.findViewById(R.id.kitchen_3_tablet_cb));
    }

    @Override
    protected void bindViews() {
        kitchenHostIpEt.setText(kitchenHostIp);
        kitchen1IpEt.setText(kitchen1Ip);
        kitchen2IpEt.setText(kitchen2Ip);
        kitchen3IpEt.setText(kitchen3Ip);
        w58KitchenCb.setEnabled(kitchenPrinterMode != 0);

        tableIpEt.setText(tableIp);
        w58KitchenCb.setChecked(w58KitchenChecked);
        w58TableCb.setChecked(w58TableChecked);

        oneZeroCb.setChecked(oneZeroChecked);
        oneCb.setChecked(oneChecked);

        reverseKitchenPrintCb.setChecked(reverseKitchenPrint);
        beepCb.setChecked(beepChecked);

        printPriceCb.setChecked(printPriceChecked);

        // The toggle listeners are attached before the setChecked calls below. When the restored
        // state differs from the checkbox's current state, they run and enable or disable the
        // matching inputs.
        kitchenUseReceiptPrinterCb.setOnCheckedChangeListener(new KitchenPrinterToggleListener(this));
        tableUseReceiptPrinterCb.setOnCheckedChangeListener(new ProductTable(this));

        // Mode 0 checks the box. For example, kitchenPrinterMode 1 leaves it unchecked.
        kitchenUseReceiptPrinterCb.setChecked(kitchenPrinterMode == 0);
        tableUseReceiptPrinterCb.setChecked(tablePrinterMode == 0);

        // Runs after the checkbox states are set, and reads useNetKitchenPrinter as loaded by
        // prepareData.
        setVisibilityByMode();

        testHostBtn.setOnClickListener(new TestHostClickListener(this));
        test1Btn.setOnClickListener(new TestKitchen1ClickListener(this));
        test2Btn.setOnClickListener(new ReceiptIpTestListener(this));
        test3Btn.setOnClickListener(new KitchenIpTestListener(this));
        testTableBtn.setOnClickListener(new LabelIpTestListener(this));

        LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout one;
        // One row per entry of GlobalState.localPrinters, in list order. refreshData and canLeave
        // find row i by id again, so the list must not be reordered or replaced until the rows are
        // rebuilt.
        for (int i = 0; i < GlobalState.localPrinters.size(); i++) {
            LocalUserPrinter lup = GlobalState.localPrinters.get(i);
            one = (LinearLayout) factory.inflate(R.layout.net_printer, null);
            // For example, the third printer (i = 2) gets id printerViewIdBase + 2. refreshData
            // and canLeave find the row with the same formula.
            one.setId(printerViewIdBase + i);
            TextView name = (TextView) one.findViewById(R.id.printer_name_tv);
            EditText ip = (EditText) one.findViewById(R.id.printer_ip_et);
            CheckBox useDspCb = (CheckBox) one.findViewById(R.id.dsp_cb);
            Button test = (Button) one.findViewById(R.id.test_btn);
            name.setText(lup.getSyncUserPrinter().getName());
            ip.setText(lup.getIp());
            // Moves the cursor to the end of the loaded address; skipped when the field is empty.
            if (ip.length() > 0) {
                ip.setSelection(ip.length());
            }
            // Device type 1 checks the box, and refreshData writes 1 or 0 back from it.
            useDspCb.setChecked(lup.getDeviceType() == 1);
            // Each row's test listener gets that row's own EditText and printer object.
            test.setOnClickListener(new UserPrinterIpTestListener(this, ip, lup));
            netKitchenLl.addView(one);
        }

        // As with the receipt toggles, the listener is attached before setChecked so it reacts to
        // the restored state.
        netKitchenPrinterCb.setOnCheckedChangeListener(new ReceiptTypeToggleListener(this));
        netKitchenPrinterCb.setChecked(useNetKitchenPrinter);

        // Expects kitchenTabletStates to already hold at least four entries, added by prepareData
        // or loadSettings.
        for (int i = 0; i < 4; i++) {
            kitchenTabletCbs.get(i).setChecked(kitchenTabletStates.get(i));
        }

    }

    public void loadSettings() {
        // Reloads every value from AppSettings and the printer list from UserPrinterDb. It drops
        // edits captured by refreshData but not yet saved, and it does not touch the views.
        if (initialized) {
            kitchenPrinterMode = AppSettings.getKitchenPrinterMode();
            kitchenHostIp = AppSettings.getKitchenHostIp();
            kitchen1Ip = AppSettings.getKitchen1Ip();
            kitchen2Ip = AppSettings.getKitchenPrinter2Ip();
            kitchen3Ip = AppSettings.getKitchenPrinter3Ip();
            tablePrinterMode = AppSettings.getTablePrinterMode();
            tableIp = AppSettings.getTablePrinterIp();
            // Any stored text other than "1" reads as false. saveSettings writes "1" or "0" back.
            oneZeroChecked = AppSettings.getPrintOneZero().equals("1");
            oneChecked = AppSettings.getPrintOne().equals("1");
            w58KitchenChecked = AppSettings.getW58Kitchen().equals("1");
            w58TableChecked = AppSettings.getW58Table().equals("1");
            reverseKitchenPrint = AppSettings.getReverseKitchenPrint();
            // Beep and price flags are stored as ints, with 1 meaning on.
            beepChecked = AppSettings.getKitchenBeep() == 1;
            printPriceChecked = AppSettings.getKitchenPrintPrice() == 1;
            useNetKitchenPrinter = AppSettings.getUseNetKitchenPrinter();
            // Replaces GlobalState.localPrinters with a fresh query result, while any existing
            // rows were built from the previous list.
            GlobalState.localPrinters = UserPrinterDb.getInstance().queryUserPrinters(null, null);
            for (int i = 0; i < 4; i++) {
                kitchenTabletStates.add(i, AppSettings.getKitchenTablet(i) == 1);
            }
        }
    }

    public void saveSettings() {
        // Writes the fields, not the views, so refreshData must run first for on-screen changes to
        // be included.
        if (initialized) {
            AppSettings.setKitchenPrinterMode(kitchenPrinterMode);
            AppSettings.setKitchenHostIp(kitchenHostIp);
            AppSettings.setKitchen1Ip(kitchen1Ip);
            AppSettings.setKitchenPrinter2Ip(kitchen2Ip);
            AppSettings.setKitchenPrinter3Ip(kitchen3Ip);
            AppSettings.setTablePrinterMode(tablePrinterMode);
            AppSettings.setTablePrinterIp(tableIp);
            AppSettings.setPrintOneZero(oneZeroChecked ? "1" : "0");
            AppSettings.setPrintOne(oneChecked ? "1" : "0");
            AppSettings.setW58Kitchen(w58KitchenChecked ? "1" : "0");
            AppSettings.setW58Table(w58TableChecked ? "1" : "0");
            AppSettings.setReverseKitchenPrint(reverseKitchenPrint);
            AppSettings.setKitchenBeep(beepChecked ? 1 : 0);
            AppSettings.setKitchenPrintPrice(printPriceChecked ? 1 : 0);
            AppSettings.setUseNetKitchenPrinter(useNetKitchenPrinter);

            // The flags are also copied into GlobalState, one field each. printPriceChecked
            // becomes kitchenPrintPrice 1 or 0.
            GlobalState.isW58Kitchen = w58KitchenChecked;
            DebugLog.logDebug("SSSSS ManagerComm.isW58Kichen  = " + GlobalState.isW58Kitchen);
            GlobalState.isW58Table = w58TableChecked;
            GlobalState.printOneZero = oneZeroChecked;
            GlobalState.printOne = oneChecked;

            GlobalState.reverseKitchenPrint = reverseKitchenPrint;
            GlobalState.kitchenBeep = beepChecked;

            GlobalState.kitchenPrintPrice = printPriceChecked ? 1 : 0;
            // Tablet flags are stored one per index as 1 or 0.
            for (int i = 0; i < 4; i++) {
                AppSettings.setKitchenTablet(i, kitchenTabletStates.get(i) ? 1 : 0);
            }

            // Persists each printer object, including the IP and device type that refreshData
            // copied from its row.
            for (LocalUserPrinter lup : GlobalState.localPrinters) {
                UserPrinterDb.getInstance().updateUserPrinter(lup);
            }
        }
    }

    @Override
    public void refreshData() {
        // A checked box means the receipt printer is used, giving mode 0; unchecked gives 1.
        kitchenPrinterMode = kitchenUseReceiptPrinterCb.isChecked() ? 0 : 1;
        kitchenHostIp = kitchenHostIpEt.getText().toString();
        kitchen1Ip = kitchen1IpEt.getText().toString();
        kitchen2Ip = kitchen2IpEt.getText().toString();
        kitchen3Ip = kitchen3IpEt.getText().toString();
        tablePrinterMode = tableUseReceiptPrinterCb.isChecked() ? 0 : 1;
        tableIp = tableIpEt.getText().toString();
        oneZeroChecked = oneZeroCb.isChecked();
        oneChecked = oneCb.isChecked();
        w58KitchenChecked = w58KitchenCb.isChecked();
        w58TableChecked = w58TableCb.isChecked();
        reverseKitchenPrint = reverseKitchenPrintCb.isChecked();
        beepChecked = beepCb.isChecked();
        printPriceChecked = printPriceCb.isChecked();
        useNetKitchenPrinter = netKitchenPrinterCb.isChecked();

        // Row i is found by id printerViewIdBase + i, so the rows must have been built from this
        // same list in this order.
        for (int i = 0; i < GlobalState.localPrinters.size(); i++) {
            LinearLayout netKitchenView = (LinearLayout) netKitchenLl.findViewById(printerViewIdBase + i);
            EditText ip = (EditText) netKitchenView.findViewById(R.id.printer_ip_et);
            CheckBox useDspCb = (CheckBox) netKitchenView.findViewById(R.id.dsp_cb);
            DebugLog.logDebug("useDspCb.isChecked = " + useDspCb.isChecked());
            String inputIp = ip.getText().toString();
            DebugLog.logDebug("ip = " + inputIp);
            // Only an empty or valid IP is copied to the printer. Otherwise the printer keeps its
            // previous IP and device type; canLeave reports such an address when the network
            // printers are in use.
            if (inputIp.equals("") || AppInfo.isValidIp(inputIp)) {
                LocalUserPrinter lup = GlobalState.localPrinters.get(i);
                lup.setIp(inputIp);
                lup.setDeviceType(useDspCb.isChecked() ? 1 : 0);
            }
        }

        for (int i = 0; i < 4; i++) {
            // Updates the four states in place with set, so indices 0 to 3 must already exist.
            kitchenTabletStates.set(i, kitchenTabletCbs.get(i).isChecked());
        }
    }

    @Override
    protected void prepareData() {
        // Keeps this fragment object across configuration changes, so instance fields such as mode
        // and initialized survive a rotation.
        setRetainInstance(true);

        // Set before loading; this enables loadSettings, saveSettings and the checks in canLeave.
        initialized = true;
        kitchenPrinterMode = AppSettings.getKitchenPrinterMode();
        kitchenHostIp = AppSettings.getKitchenHostIp();
        kitchen1Ip = AppSettings.getKitchen1Ip();
        kitchen2Ip = AppSettings.getKitchenPrinter2Ip();
        kitchen3Ip = AppSettings.getKitchenPrinter3Ip();
        tablePrinterMode = AppSettings.getTablePrinterMode();
        tableIp = AppSettings.getTablePrinterIp();
        oneZeroChecked = AppSettings.getPrintOneZero().equals("1");
        oneChecked = AppSettings.getPrintOne().equals("1");
        w58KitchenChecked = AppSettings.getW58Kitchen().equals("1");
        w58TableChecked = AppSettings.getW58Table().equals("1");
        reverseKitchenPrint = AppSettings.getReverseKitchenPrint();
        beepChecked = AppSettings.getKitchenBeep() == 1;
        printPriceChecked = AppSettings.getKitchenPrintPrice() == 1;
        useNetKitchenPrinter = AppSettings.getUseNetKitchenPrinter();

        // Appends the four tablet states that bindViews, refreshData and saveSettings index from 0
        // to 3.
        for (int i = 0; i < 4; i++) {
            kitchenTabletStates.add(i, AppSettings.getKitchenTablet(i) == 1);
        }
    }

    @Override
    protected View createContentView() {
        rootView = View.inflate(hostActivity, R.layout.fragment_kichen_printer, null);
        return rootView;
    }

    @Override
    public boolean canLeave() {
        // Returns false and shows a toast for the first non-empty, invalid IP it finds, so only
        // one message appears at a time; empty fields pass. Before prepareData, nothing is
        // checked.
        if (!initialized) {
            return true;
        }

        // 厨房打印机检查
        if (!kitchenUseReceiptPrinterCb.isChecked()) {
            // Chooses between the network rows and the fixed fields using the stored
            // useNetKitchenPrinter flag, last set by prepareData, loadSettings or refreshData, not
            // the checkbox directly.
            if (useNetKitchenPrinter) {
                for (int i = 0; i < GlobalState.localPrinters.size(); i++) {
                    LinearLayout one = (LinearLayout) netKitchenLl.findViewById(printerViewIdBase + i);
                    EditText ip = (EditText) one.findViewById(R.id.printer_ip_et);
                    String ipremote = ip.getText().toString();
                    if (!ipremote.equals("") && !AppInfo.isValidIp(ipremote)) {
                        // The message begins with the printer's synced name, followed by the
                        // ip_error text.
                        showToast(GlobalState.localPrinters.get(i).getSyncUserPrinter().getName()
                                + getString(R.string.ip_error));
                        return false;
                    }
                }

            } else {
                // 厨房主机及厨房打印机 IP 检查
                String hostIp = kitchenHostIpEt.getText().toString();
                if (!hostIp.equals("") && !AppInfo.isValidIp(hostIp)) {
                    showToast(getString(R.string.kichen_host_ip_input) + getString(R.string.ip_error));
                    return false;
                }

                String printIp = kitchen1IpEt.getText().toString();
                if (!printIp.equals("") && !AppInfo.isValidIp(printIp)) {
                    // The digit in the message tells which of the three fixed kitchen printers has
                    // the bad address.
                    showToast(getString(R.string.kichen_ip_input) + "1" + getString(R.string.ip_error));
                    return false;
                }

                printIp = kitchen2IpEt.getText().toString();
                if (!printIp.equals("") && !AppInfo.isValidIp(printIp)) {
                    showToast(getString(R.string.kichen_ip_input) + "2" + getString(R.string.ip_error));
                    return false;
                }

                printIp = kitchen3IpEt.getText().toString();
                if (!printIp.equals("") && !AppInfo.isValidIp(printIp)) {
                    showToast(getString(R.string.kichen_ip_input) + "3" + getString(R.string.ip_error));
                    return false;
                }
            }
        }

        // 桌台打印机 IP 检查
        if (!tableUseReceiptPrinterCb.isChecked()) {
            // Checked only when the table printer is separate, mirroring the kitchen check above.
            String printIp = tableIpEt.getText().toString();
            if (!printIp.equals("") && !AppInfo.isValidIp(printIp)) {
                showToast(getString(R.string.table_ip_input) + getString(R.string.ip_error));
                return false;
            }
        }

        return true;
    }

    @Override
    protected void recycle() {
        // Captures the view state into the fields before the views go away. This is skipped when
        // the host activity is finishing.
        if (!hostActivity.isFinishing()) {
            refreshData();
        }
    }

    private void setVisibilityByMode() {
        // When shown, only the kitchen IP area matching useNetKitchenPrinter is made visible, and
        // the other area's visibility is left as it is. When hidden, both areas are set to GONE.
        if (mode == 0 || mode == 4) {
            kitchenUseReceiptPrinterLl.setVisibility(View.VISIBLE);
            kitchenInfoLl.setVisibility(View.VISIBLE);
            useNetKitchenLl.setVisibility(View.VISIBLE);
            if (useNetKitchenPrinter) {
                netKitchenLl.setVisibility(View.VISIBLE);
            } else {
                oldKitchenLl.setVisibility(View.VISIBLE);
            }
            w58KitchenLl.setVisibility(View.VISIBLE);
            hostOneInfoLl.setVisibility(View.VISIBLE);
            oneInfoLl.setVisibility(View.VISIBLE);
            beepLl.setVisibility(View.VISIBLE);
            printPriceLl.setVisibility(View.VISIBLE);
        } else {
            kitchenUseReceiptPrinterLl.setVisibility(View.GONE);
            kitchenInfoLl.setVisibility(View.GONE);
            useNetKitchenLl.setVisibility(View.GONE);
            if (useNetKitchenPrinter) {
                netKitchenLl.setVisibility(View.GONE);
            } else {
                oldKitchenLl.setVisibility(View.GONE);
            }
            netKitchenLl.setVisibility(View.GONE);
            w58KitchenLl.setVisibility(View.GONE);
            hostOneInfoLl.setVisibility(View.GONE);
            oneInfoLl.setVisibility(View.GONE);
            beepLl.setVisibility(View.GONE);
            printPriceLl.setVisibility(View.GONE);
        }
    }
}
