/*
 * Runs the function settings screen: a spinner picks the working function, and the rows below show
 * the addresses, ports and flags that function uses. Values travel in a loop. prepareData or
 * loadSettings read AppSettings into static fields, bindViews copies those fields into the views,
 * refreshData copies the views back, and saveSettings writes the fields to AppSettings. Because
 * the fields are static, every instance shares one copy and the values outlive a recreated view.
 * FunSpinnerListener drives row visibility from the spinner, and canLeave checks the server IP
 * before the user may leave.
 */
package cn.valririo.www.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseFragment;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.AppInfo;

public class FunctionSettingFragment extends BaseFragment {
    private View rootView;
    private Spinner funInfoSpinner;
    /**
     * The package-visible view fields are read and changed by FunSpinnerListener. The private ones
     * are used only in this class.
     */
    TextView localAddressInfoTv;
    private TextView localPortInfoTv;
    private TextView hostPortInfoTv;
    private TextView displayerIpInfoTv;
    private TextView displayerPortInfoTv;
    TextView serverIpInfoTv;
    TextView serverPortInfoTv;
    private TextView localDisplayerIpInfoTv;
    private TextView localDisplayerPortInfoTv;
    LinearLayout localAddressInfoLl;
    LinearLayout localPortInfoLl;
    LinearLayout hostPortInfoLl;
    LinearLayout displayerIpInfoLl;
    LinearLayout displayerPortInfoLl;
    LinearLayout serverIpInfoLl;
    LinearLayout serverPortInfoLl;
    LinearLayout localDisplayerIpInfoLl;
    LinearLayout localDisplayerPortInfoLl;
    LinearLayout helpYourselfInitiativeLl;
    LinearLayout clientCheckoutLl;
    private CheckBox helpYourselfInitiativeCb;
    private CheckBox clientCheckoutCb;

    /**
     * Spinner position stored as a decimal string; for example, position 2 is kept as "2".
     * bindViews parses it back with Integer.parseInt.
     */
    private static String tempFunStr;
    private static String localPort;
    private static String hostPort;
    private static String displayerIp;
    private static String displayerPort;
    private static String localDisplayerPort;

    /**
     * Package-visible so that FunSpinnerListener can put them into the address and server rows
     * when the spinner changes.
     */
    static String localAddress;
    static String serverIp;
    static String serverPort;

    private static boolean helpYourselfInitiative;
    private static boolean clientCheckout;
    LinearLayout startNumLl;
    private Spinner startNumSp;
    /**
     * Index into startNumSp. It is restored with setSelection and refilled from the selected
     * position.
     */
    private static int startNum;
    LinearLayout hysNoDwdhLl;
    private CheckBox hysNoDwdhCb;
    LinearLayout hysUseAllProductLl;
    private CheckBox hysUseAllProductCb;
    LinearLayout hysNoInputLl;
    private CheckBox hysNoInputCb;
    LinearLayout hysShowDetailLl;
    private CheckBox hysShowDetailCb;

    private static boolean hysNoDwdh;
    private static boolean hysUseAllProduct;
    private static boolean hysNoInput;
    private static boolean hysShowDetail;

    /**
     * Only prepareData sets this. Until then, loadSettings and saveSettings do nothing and canLeave
     * skips validation.
     */
    private boolean initialized = false;
    /**
     * Last spinner position, written by FunSpinnerListener at the end of each onItemSelected call.
     */
    int selectedPosition = 0;

    @Override
    protected void initData() {
        // Every lookup searches rootView, so createContentView must already have inflated it.
        // bindViews and both listeners rely on these fields being set.
        funInfoSpinner = (Spinner) rootView.findViewById(R.id.fun_info_spinner);
        localAddressInfoLl = (LinearLayout) rootView.findViewById(R.id.local_address_info_ll);
        localPortInfoLl = (LinearLayout) rootView.findViewById(R.id.local_port_info_ll);
        hostPortInfoLl = (LinearLayout) rootView.findViewById(R.id.host_port_info_ll);
        displayerIpInfoLl = (LinearLayout) rootView.findViewById(R.id.displayer_ip_info_ll);
        displayerPortInfoLl = (LinearLayout) rootView.findViewById(R.id.displayer_port_info_ll);
        localDisplayerIpInfoLl = (LinearLayout) rootView.findViewById(R.id.local_displayer_ip_info_ll);
        localDisplayerPortInfoLl = (LinearLayout) rootView.findViewById(R.id.local_displayer_port_info_ll);
        helpYourselfInitiativeLl = (LinearLayout) rootView.findViewById(R.id.help_yourself_initiative_ll);
        helpYourselfInitiativeCb = (CheckBox) rootView.findViewById(R.id.help_yourself_initiative_cb);
        hysNoDwdhLl = (LinearLayout) rootView.findViewById(R.id.hys_no_dwdh_ll);
        hysNoDwdhCb = (CheckBox) rootView.findViewById(R.id.hys_no_dwdh_cb);
        hysUseAllProductLl = (LinearLayout) rootView.findViewById(R.id.hys_use_all_product_ll);
        hysUseAllProductCb = (CheckBox) rootView.findViewById(R.id.hys_use_all_product_cb);
        hysNoInputLl = (LinearLayout) rootView.findViewById(R.id.hys_no_input_ll);
        hysNoInputCb = (CheckBox) rootView.findViewById(R.id.hys_no_input_cb);
        hysShowDetailLl = (LinearLayout) rootView.findViewById(R.id.hys_show_detail_ll);
        hysShowDetailCb = (CheckBox) rootView.findViewById(R.id.hys_show_detail_cb);
        clientCheckoutLl = (LinearLayout) rootView.findViewById(R.id.client_checkout_ll);
        clientCheckoutCb = (CheckBox) rootView.findViewById(R.id.client_checkout_cb);
        startNumLl = (LinearLayout) rootView.findViewById(R.id.start_num_ll);
        startNumSp = (Spinner) rootView.findViewById(R.id.start_num_sp);

        serverIpInfoLl = (LinearLayout) rootView.findViewById(R.id.server_ip_info_ll);
        serverPortInfoLl = (LinearLayout) rootView.findViewById(R.id.server_port_info_ll);

        localAddressInfoTv = (TextView) rootView.findViewById(R.id.local_address_info_tv);
        localPortInfoTv = (TextView) rootView.findViewById(R.id.local_port_info_tv);

        hostPortInfoTv = (TextView) rootView.findViewById(R.id.host_port_info_tv);
        displayerIpInfoTv = (TextView) rootView.findViewById(R.id.displayer_ip_info_tv);
        displayerPortInfoTv = (TextView) rootView.findViewById(R.id.displayer_port_info_tv);
        serverIpInfoTv = (TextView) rootView.findViewById(R.id.server_ip_info_tv);
        serverPortInfoTv = (TextView) rootView.findViewById(R.id.server_port_info_tv);

        localDisplayerIpInfoTv = (TextView) rootView.findViewById(R.id.local_displayer_ip_info_tv);
        localDisplayerPortInfoTv = (TextView) rootView.findViewById(R.id.local_displayer_port_info_tv);
    }

    @Override
    protected void bindViews() {

        // Fills the views from the static fields, so prepareData must have run first. loadSettings
        // alone does nothing until prepareData has set initialized.
        localAddressInfoTv.setText(localAddress);
        localPortInfoTv.setText(localPort);

        hostPortInfoTv.setText(hostPort);
        displayerIpInfoTv.setText(displayerIp);
        displayerPortInfoTv.setText(displayerPort);
        serverIpInfoTv.setText(serverIp);
        serverPortInfoTv.setText(serverPort);
        // The local-displayer IP row shows the same localAddress as the local address row.
        // refreshData does not read it back.
        localDisplayerIpInfoTv.setText(localAddress);
        localDisplayerPortInfoTv.setText(localDisplayerPort);

        // The listener is registered before setSelection, so the listener applies the row layout
        // for the restored function.
        funInfoSpinner.setOnItemSelectedListener(new FunSpinnerListener(this));
        // Integer.parseInt throws NumberFormatException when tempFunStr is null or not a decimal
        // integer, so the stored function string must be a spinner position.
        int selected = Integer.parseInt(tempFunStr);
        funInfoSpinner.setSelection(selected);

        helpYourselfInitiativeCb.setChecked(helpYourselfInitiative);
        clientCheckoutCb.setChecked(clientCheckout);
        startNumSp.setSelection(startNum);
        hysNoDwdhCb.setChecked(hysNoDwdh);
        hysUseAllProductCb.setChecked(hysUseAllProduct);
        hysNoInputCb.setChecked(hysNoInput);
        hysShowDetailCb.setChecked(hysShowDetail);

        // Registered after the check boxes are restored, so restoring hysUseAllProductCb from the
        // stored value does not fire the warning. Only later changes do.
        hysUseAllProductCb.setOnCheckedChangeListener(new WarningCheckListener(this));

    }

    /**
     * Rereads AppSettings into the static fields but leaves the views alone, so only a later
     * bindViews shows the result. localAddress comes from the device, not from AppSettings.
     */
    public void loadSettings() {
        if (initialized) {
            tempFunStr = AppSettings.getFunctionStr();
            localAddress = AppInfo.getLocalIpAddress();
            localPort = AppSettings.getLocalPort();
            hostPort = AppSettings.getHostPort();
            displayerIp = AppSettings.getDisplayerIp();
            displayerPort = AppSettings.getDisplayerPort();
            serverIp = AppSettings.getServerIp();
            serverPort = AppSettings.getServerPort();
            localDisplayerPort = AppSettings.getLocalDisplayerPort();

            helpYourselfInitiative = AppSettings.isHelpYourselfInitiative();
            clientCheckout = AppSettings.isClientCheckout();

            startNum = AppSettings.getStartNum();
            hysNoDwdh = AppSettings.isHysNoDwdh();
            hysUseAllProduct = AppSettings.isHysUseAllProduct();
            hysNoInput = AppSettings.isHysNoInput();
            hysShowDetail = AppSettings.isHysShowDetail();
        }
    }

    /**
     * Writes the static fields, not the views, so refreshData must run first for the user's edits
     * to be kept. localAddress is not written because it comes from the device.
     */
    public void saveSettings() {
        if (initialized) {
            AppSettings.setFunctionStr(tempFunStr);

            AppSettings.setLocalPort(localPort);
            AppSettings.setHostPort(hostPort);
            AppSettings.setDisplayerIp(displayerIp);
            AppSettings.setDisplayerPort(displayerPort);
            AppSettings.setServerIp(serverIp);
            AppSettings.setServerPort(serverPort);

            AppSettings.setLocalDisplayerPort(localDisplayerPort);

            AppSettings.setHelpYourselfInitiative(helpYourselfInitiative);
            AppSettings.setStartNum(startNum);
            AppSettings.setClientCheckout(clientCheckout);

            AppSettings.setHysNoDwdh(hysNoDwdh);
            AppSettings.setHysUseAllProduct(hysUseAllProduct);
            AppSettings.setHysNoInput(hysNoInput);
            AppSettings.setHysShowDetail(hysShowDetail);
        }
    }

    @Override
    public void refreshData() {
        // Stores the position as a string; for example, position 3 becomes "3", which matches the
        // parse in bindViews.
        tempFunStr = funInfoSpinner.getSelectedItemPosition() + "";
        DebugLog.logDebug("tempFunStr = " + tempFunStr);

        // Text views are read back even for rows hidden by the current function, so values
        // belonging to the other functions are kept too.
        localPort = localPortInfoTv.getText().toString();
        hostPort = hostPortInfoTv.getText().toString();
        displayerIp = displayerIpInfoTv.getText().toString();
        displayerPort = displayerPortInfoTv.getText().toString();
        serverIp = serverIpInfoTv.getText().toString();
        serverPort = serverPortInfoTv.getText().toString();
        localDisplayerPort = localDisplayerPortInfoTv.getText().toString();


        helpYourselfInitiative = helpYourselfInitiativeCb.isChecked();
        clientCheckout = clientCheckoutCb.isChecked();
        startNum = startNumSp.getSelectedItemPosition();
        hysNoDwdh = hysNoDwdhCb.isChecked();
        hysUseAllProduct = hysUseAllProductCb.isChecked();
        hysNoInput = hysNoInputCb.isChecked();
        hysShowDetail = hysShowDetailCb.isChecked();
    }

    /**
     * Turns on instance retention and initialized, then makes the same AppSettings reads as
     * loadSettings. Setting initialized here is what lets loadSettings, saveSettings and canLeave
     * act afterward.
     */
    @Override
    protected void prepareData() {
        setRetainInstance(true);
        initialized = true;
        tempFunStr = AppSettings.getFunctionStr();
        localAddress = AppInfo.getLocalIpAddress();
        localPort = AppSettings.getLocalPort();
        hostPort = AppSettings.getHostPort();
        displayerIp = AppSettings.getDisplayerIp();
        displayerPort = AppSettings.getDisplayerPort();
        serverIp = AppSettings.getServerIp();
        serverPort = AppSettings.getServerPort();
        localDisplayerPort = AppSettings.getLocalDisplayerPort();

        helpYourselfInitiative = AppSettings.isHelpYourselfInitiative();
        clientCheckout = AppSettings.isClientCheckout();
        startNum = AppSettings.getStartNum();
        hysNoDwdh = AppSettings.isHysNoDwdh();
        hysUseAllProduct = AppSettings.isHysUseAllProduct();
        hysNoInput = AppSettings.isHysNoInput();
        hysShowDetail = AppSettings.isHysShowDetail();
    }

    @Override
    protected View createContentView() {
        // Inflated with no parent; initData then finds every view under this rootView.
        rootView = View.inflate(hostActivity, R.layout.fragment_fun, null);
        DebugLog.logDebug("TTTTT tempLocalDisplayerPortStr = " + localDisplayerPort);
        return rootView;
    }

    @Override
    protected void recycle() {
        // While the host is finishing, view values are not copied back, so edits made since the
        // last refreshData stay out of the static fields.
        if (!hostActivity.isFinishing()) {
            refreshData();
        }
    }

    @Override
    public boolean canLeave() {
        // Before prepareData has run there is nothing to check, so leaving is allowed.
        if (initialized) {
            boolean res = true;
            int selection = funInfoSpinner.getSelectedItemPosition();
            // positions 1 and 2 connect to a server and need a valid server IP
            if (selection == 1 || selection == 2) {
                String ip = serverIpInfoTv.getText().toString();
                // An empty string fails before isValidIp is asked. Either failure shows the
                // input_ip_error toast and returns false, which keeps the user on the screen.
                if (ip.equals("") || !AppInfo.isValidIp(ip)) {
                    String msg = getString(R.string.input_ip_error);
                    showToast(msg);
                    res = false;
                }
            }
            return res;
        }

        return true;
    }
}
