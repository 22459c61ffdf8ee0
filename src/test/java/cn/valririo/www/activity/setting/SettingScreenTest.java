/*
 * Logs in as cashier 1001 of store demo2 through the StartSteps helpers against StubServer, opens
 * ActivitySetting from the sale screen, and checks each settings page end to end. The pages share
 * view ids, so view() and set() look ids up only in the page now visible. A save finishes the
 * screen with result code 19237 after the reload, which reloaded() checks. Several tests then hand
 * that result back to the main screen with answer() to see the new setting reach the pay screen,
 * the receipt, the printers, the services or the server. tearDown also resets
 * GlobalState.functionMode, which is static and would otherwise carry into later tests.
 */
package cn.valririo.www.activity.setting;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowInstrumentation;

import java.nio.charset.Charset;
import java.util.Collections;

import cn.valririo.www.R;
import cn.valririo.www.activity.checkout.ActivityPayMemthor;
import cn.valririo.www.activity.checkout.CheckoutSteps;
import cn.valririo.www.activity.loginout.ActivityClerkLogin;
import cn.valririo.www.activity.loginout.StartSteps;
import cn.valririo.www.activity.main.ActivityMain;
import cn.valririo.www.activity.main.ActivityProductDetail;
import cn.valririo.www.activity.main.ActivityWarning;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.app.AppState;
import cn.valririo.www.database.CreateCouponDao;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.database.PrinterDao;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.service.SystemService;
import stub.server.StubServer;
import standin.printer.PrinterStandIn;

/** The settings jobs, from the sale screen's panel button, as cashier 1001 of store demo2. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {
    /**
     * The sale screen is kept so that tests can tap its grids and deliver the settings result back
     * to it.
     */
    private ActivityMain main;
    private ActivitySetting setting;
    /**
     * The intent that started the settings screen; answer(main, request, setting) needs it to
     * return the screen's result to main.
     */
    private Intent request;

    @Before
    public void setUp() throws Exception {
        startServer();
        // The server state is edited while holding StubServer.lock(), the same lock that every
        // read of it in these tests takes.
        synchronized (StubServer.lock()) { // cashier 1002 may log the account out
            StubServer.state().getAsJsonObject("sync").getAsJsonArray("SyncCashierAuth").add(JsonParser.parseString(
                    "{\"uid\": 2199, \"cashierUid\": 2002, \"authUid\": 1369619075620445801, \"enable\": 1}"));
        }
        Activity login = show(launch());
        submit(login, R.id.account_name_et, "demo2", R.id.account_psw_et, "demo456", R.id.account_login_btn);
        ActivityClerkLogin clerk = show(nextStarted(login));
        main = show(enterRevolving(clerk, loginClerk(clerk, "1001", "1234"), "100"));
        main.findViewById(R.id.setting_ll).performClick();
        // Stores the starting intent in request and shows the settings screen it opens.
        setting = show(request = nextStarted(main));
    }

    @After
    public void tearDown() {
        StartSteps.tearDown();
        // A test that switches to client mode sets functionMode to 1; putting it back to 0 keeps
        // that from reaching the next test.
        GlobalState.functionMode = 0;
    }

    private void tab(int id) {
        setting.findViewById(id).performClick();
        // The condition always holds, so the wait ends at its first check; it is called only for
        // the queued work that it lets run after the click.
        waitFor("tab", () -> true);
    }

    /** The view of the page shown now (pages share ids, hidden ones stay in the layout). */
    private View view(int id) {
        ViewGroup pages = (ViewGroup) setting.findViewById(R.id.setting_content_ll);
        // Walks the pages from the last child down and returns the id from the first visible one,
        // so a hidden page holding the same id is never picked; if no page is visible it returns
        // null, and set() then fails on the cast.
        for (int i = pages.getChildCount() - 1; i >= 0; i--) {
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
                return pages.getChildAt(i).findViewById(id);
            }
        }
        return null;
    }

    private void set(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** A finger down and up on the item's centre, as the sale screen's grids take a tap. */
    private void tap(int gridId, int position) {
        View grid = main.findViewById(gridId);
        // The grid lays out its items asynchronously, so the tap waits until there are more
        // children than the wanted position.
        waitFor("grid", () -> ((ViewGroup) grid).getChildCount() > position);
        View item = ((ViewGroup) grid).getChildAt(position);
        // The centre of the item in the grid's own coordinates, e.g. an item at left 100 and width
        // 80 gives x 140.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up share the down time t and are 10 ms apart, a short press that the grid reads
        // as a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        waitFor("tap", () -> true);
    }

    /** Waits for the reload (LoadSettingTask, message 25) that closes the screen with 19237. */
    private void reloaded() {
        waitFor("settings reloaded", () -> setting.isFinishing());
        // 19237 is the result code of a save; the logout path uses 19236 instead.
        assertEquals(19237, shadowOf(setting).getResultCode());
    }

    @Test
    public void workModeSavedIsLoadedWhenTheServicesRestart() {
        Application app = RuntimeEnvironment.getApplication();
        // Drains the services started during login, so the reads below see only those stopped and
        // started by the save.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        tab(R.id.fun_settings_tv);
        ((Spinner) setting.findViewById(R.id.fun_info_spinner)).setSelection(1);
        // Selecting entry 1 shows the server address rows, which must be on screen before their
        // fields are filled.
        waitFor("client rows", () -> setting.findViewById(R.id.server_ip_info_ll).isShown());
        set(R.id.server_ip_info_tv, "");
        setting.findViewById(R.id.save_tv).performClick();
        // An empty address is refused with a toast and the screen stays open, so the same page can
        // be filled again.
        assertEquals(setting.getString(R.string.input_ip_error), toast());

        set(R.id.server_ip_info_tv, "127.0.0.1");
        set(R.id.server_port_info_tv, "9316");
        setting.findViewById(R.id.save_tv).performClick();
        reloaded();
        // The reload puts the spinner's index 1 into functionMode.
        assertEquals(1, GlobalState.functionMode);
        assertEquals("127.0.0.1", AppSettings.getServerIp());
        String stopped = "", started = "";
        // Each loop appends the class name of every stopped, then started, service intent, so
        // contains() checks that SystemService was restarted by the save.
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; stopped += i.getComponent().getClassName()) {
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; started += i.getComponent().getClassName()) {
        }
        assertTrue(stopped.contains(SystemService.class.getName()));
        assertTrue(started.contains(SystemService.class.getName()));
    }

    @Test
    public void generalFlagsSavedFromTheBackKeyDialog() {
        tab(R.id.global_settings_tv);
        ((CheckBox) setting.findViewById(R.id.need_table_cnt_cb)).setChecked(true);
        ((CheckBox) setting.findViewById(R.id.combine_cb)).setChecked(true);
        // onKeyDown is called directly with the back key, so the save-or-exit dialog opens without
        // a key up.
        setting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent warning = nextStarted(setting);
        assertEquals(ActivityWarning.class.getName(), warning.getComponent().getClassName());
        Activity pop = show(warning);
        // The left button of ActivityWarning is the choice that saves the flags.
        pop.findViewById(R.id.btn_left).performClick();
        // Returns the dialog's result to the settings screen, which then saves and reloads.
        answer(setting, warning, pop);
        reloaded();
        assertTrue(GlobalState.needInputTableCnt);
        assertTrue(GlobalState.combineProducts);
    }

    @Test
    public void backKeyKeepsTheScreenOpenBehindTheSaveOrExitDialog() {
        // Sends both the down and the up of back through dispatchKeyEvent, the way a real key
        // press arrives.
        setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityWarning.class.getName(), nextStarted(setting).getComponent().getClassName());
        assertFalse(setting.isFinishing());
    }

    @Test
    public void printerTestPagesGoToTheTypedAddresses() throws Exception {
        PrinterStandIn printer = startPrinter();
        tab(R.id.receipt_printer_settings_tv);
        set(R.id.ip_info_et, "1.2.3");
        view(R.id.test_btn).performClick();
        // "1.2.3" has three parts, so it is rejected; the toast joins the field's name and the
        // error text.
        assertEquals(text(R.string.receipt_ip_input) + text(R.string.ip_error), toast());
        set(R.id.ip_info_et, "127.0.0.1");
        view(R.id.test_btn).performClick();
        tab(R.id.kichen_printer_settings_tv);
        set(R.id.kitchen3_ip_info_et, "127.0.0.1");
        view(R.id.test_3_btn).performClick();
        tab(R.id.lable_printer_settings_tv);
        set(R.id.ip_info_et, "127.0.0.1");
        view(R.id.test_btn).performClick();
        // All three pages go to the same PrinterStandIn; more than nine parts from split with
        // limit -1 means at least nine occurrences of the test text in everything it received.
        waitFor("three test pages", () -> printer.receivedText().split(UiStrings.printerTest, -1).length > 9);
    }

    @Test
    public void logoutRefusedUntilTheSalesCouponIsSentAndWhileOrdersAreHeldElseHandsOverAndClearsTheAccountThenTheNextLoginSyncsEachRowOnce() {
        Activity pay = payForADrink(); // every sale issues a coupon (promotion 9101), stored unsent
        pay.findViewById(R.id.cash_btn).performClick();
        pay.findViewById(R.id.btn_ok).performClick();
        // queryCoupons with null selection and arguments lists every stored coupon, here exactly
        // one.
        waitFor("coupon issued", () -> CreateCouponDao.getInstance().queryCoupons(null, null).size() == 1);
        tab(R.id.exit_tv);
        view(R.id.logout).performClick();
        // The logout is refused while that coupon is still stored unsent.
        assertEquals(text(R.string.account_logout_error), toast());
        // Builds SystemService from the intent the app itself started and runs one start command.
        ServiceController<SystemService> service = Robolectric.buildService(SystemService.class,
                startedService(SystemService.class)).create().startCommand(0, 1); // its upload run
        // Waits until the coupon row has sendState 1.
        waitFor("coupon sent", () -> CreateCouponDao.getInstance().queryCoupons("sendState=?", new String[]{"1"}).size() == 1);
        // Once the upload is seen, the service is destroyed.
        service.destroy();
        // A held receipt in GlobalState.hangReceipts blocks the logout with its own message.
        GlobalState.hangReceipts.add(new HangReceipt());
        view(R.id.logout).performClick();
        assertEquals(text(R.string.account_logout_hang_error), toast());
        GlobalState.hangReceipts.clear();
        view(R.id.logout).performClick();
        // With nothing held, the logout first opens a screen where cashier 1002 authorises it with
        // a password.
        Intent author = nextStarted(setting);
        Activity pop = show(author);
        submit(pop, R.id.clerk_name_et, "1002", R.id.clerk_psw_et, "5678", R.id.auth_btn);
        answer(setting, author, pop);
        Intent confirm = nextStarted(setting);
        assertEquals(ActivityWarning.class.getName(), confirm.getComponent().getClassName());
        pop = show(confirm);
        // The left button of the confirmation dialog goes on with the logout.
        pop.findViewById(R.id.btn_left).performClick();
        answer(setting, confirm, pop);
        waitFor("account cleared", () -> setting.isFinishing());
        // The logout finishes the settings screen with 19236, the code for a cleared account.
        assertEquals(19236, shadowOf(setting).getResultCode());
        synchronized (StubServer.lock()) {
            // Exactly one handover reached the server.
            assertEquals(1, StubServer.state().getAsJsonArray("handovers").size());
        }
        assertNull(AppSettings.getAccount().getAccount());
        // Clearing the account also deletes every stored product.
        assertEquals(0, ProductDao.getInstance().queryProducts(null, null).size());

        answer(main, request, setting); // back at the welcome screen, which sets the app up again
        Activity login = show(nextStarted(show(nextStarted(main))));
        submit(login, R.id.account_name_et, "demo2", R.id.account_psw_et, "demo456", R.id.account_login_btn);
        nextStarted(login); // after the first sync
        Cursor c = DatabaseManager.getDatabase().rawQuery("select count(*) from paymentswitch", null);
        c.moveToFirst();
        // Counting the rows after a second login shows that syncing again does not store
        // duplicates.
        assertEquals(5, c.getInt(0)); // the seed's five pay-method switches, each stored once
        c.close();
    }

    @Test
    public void aboutPageShowsVersionAndOpensDialerAndChat() {
        tab(R.id.about_tv);
        assertEquals("4.7", ((TextView) view(R.id.version_tv)).getText().toString());
        // The website text holds exactly one link span.
        assertEquals(1, ((TextView) view(R.id.website_tv)).getUrls().length);
        view(R.id.tel_tv).performClick();
        // The phone row starts an intent whose data is a tel: address.
        assertEquals("tel:4000000000", nextStarted(setting).getDataString());
        view(R.id.qq_tv).performClick();
        // The chat row starts an intent whose data ends with the account's uin parameter.
        assertTrue(nextStarted(setting).getDataString().endsWith("uin=4000000000"));
    }

    @Test
    public void usbWizardSavesTheOneNewDevice() {
        // The printer add buttons sit on the scale tab.
        tab(R.id.scale_tv);
        view(R.id.receipt_printer_add_tv).performClick();
        Activity wizard = show(nextStarted(setting));
        // The first step runs before any device is attached, so the device added below is new to
        // the wizard.
        wizard.findViewById(R.id.next_step).performClick();
        UsbInterface usbInterface = new UsbInterface(0, 0, null, 7, 1, 2);
        // Endpoint address 0x01 has the direction bit clear, so it is a bulk OUT endpoint of
        // 64-byte packets, the only endpoint on the interface.
        usbInterface.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5740, 7, 1, 2, null, null, "1.0",
                new UsbConfiguration[]{configuration}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        // The device is attached only after the first step, so it is the one device the wizard
        // finds as new.
        shadowOf((UsbManager) wizard.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, false);
        wizard.findViewById(R.id.next_step).performClick();
        // The message names the device by its path.
        assertTrue(shown(wizard, R.id.msg_tv).endsWith("/dev/bus/usb/001/002"));
        wizard.findViewById(R.id.next_step).performClick();
        // The permission answer is sent as the broadcast the wizard waits for, granted and
        // carrying the same device.
        wizard.sendBroadcast(new Intent("cn.valririo.www.action.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true).putExtra(UsbManager.EXTRA_DEVICE, device));
        waitFor("test page asked", () -> shown(wizard, R.id.msg_tv).equals(text(R.string.add_printer_step_4)));
        wizard.findViewById(R.id.next_step).performClick();
        // The first stored printer is the one the wizard saved; its product id must match the
        // device's 0x5740.
        SdkUsbInfo saved = PrinterDao.getInstance().queryPrinters(null, null).get(0);
        assertEquals(0x5740, saved.getProductId());
        assertEquals(0, saved.getProtocolType());
    }

    @Test
    public void bluetoothPrinterPairedFromTheBondedListPrintsItsTestPage() throws Exception {
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // The device gets the imaging major class and a bonded state, and is the only bonded
        // device, so the pairing screen lists it at row 0.
        shadowOf(printer).setBluetoothClass(new BluetoothClass(BluetoothClass.Device.Major.IMAGING));
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        tab(R.id.scale_tv);
        view(R.id.bluetooth_printer_add_tv).performClick();
        Activity pairing = show(nextStarted(setting));
        ListView list = (ListView) pairing.findViewById(R.id.allready_pair_bluetooth_device_lv);
        // The row view is built from the adapter, since performItemClick does not create one
        // itself.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // A successful connection is reported by toast, and the address is then stored in
        // AppSettings.
        waitFor("connected", () -> text(R.string.printer_connect_success).equals(toast()));
        assertEquals("00:11:22:33:44:55", AppSettings.getBluetoothPrinterAddress());
        for (android.app.Fragment f : setting.getFragmentManager().getFragments()) {
            if (f instanceof DeviceFragment) { // back from the pairing screen
                // DeviceFragment refreshes its labels on resume, so a pause and resume stands for
                // coming back from the pairing screen.
                f.onPause();
                f.onResume();
            }
        }
        assertEquals(text(R.string.bluetooth_connected_str), ((TextView) view(R.id.bluetooth_printer_add_tv)).getText().toString());
        view(R.id.bluetooth_printer_test_tv).performClick();
        byte[] page = new byte[64];
        // Reads up to 64 bytes of what the test page wrote to the Bluetooth socket.
        int n = shadowOf(AppState.bluetoothSocket).getOutputStreamSink().read(page);
        // The page is decoded as GBK, the charset the test text is compared in.
        assertTrue(new String(page, 0, n, Charset.forName("GBK")).startsWith(UiStrings.printerTest));
    }

    /** The general page's mark number and receipt flags, saved and reloaded, on the pay screen and the sale's receipt. */
    @Test
    public void generalMarkNumberFeedbackAndScanModeReachTheSaleThePayScreenAndTheReceipt() throws Exception {
        PrinterStandIn printer = startPrinter();
        tab(R.id.global_settings_tv);
        ((CheckBox) view(R.id.use_default_markno_cb)).setChecked(false);
        ((CheckBox) view(R.id.receipt_feedback_cb)).setChecked(true);
        ((CheckBox) view(R.id.scan_cb)).setChecked(true);
        // Saving reloads the settings and finishes the screen.
        setting.findViewById(R.id.save_tv).performClick();
        reloaded();
        // The save's result goes back to the sale screen before it is brought to the front.
        answer(main, request, setting);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main); // back to the front
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        ((EditText) main.findViewById(R.id.input_et)).setText(CheckoutSteps.BISCUIT + "\n"); // scan mode: the detail opens
        // With scan mode on, a barcode followed by a newline opens the product's detail screen.
        assertEquals(ActivityProductDetail.class.getName(), nextStarted(main).getComponent().getClassName());
        Activity pay = payForADrink();
        // With the default mark number off, the pay screen shows no mark number.
        assertEquals("", shown(pay, R.id.num_tv));
        pay.findViewById(R.id.cash_btn).performClick();
        pay.findViewById(R.id.btn_ok).performClick();
        // The receipt printed for the cash sale must include the feedback line.
        waitFor("receipt with the feedback line", () -> printer.receivedText().contains(UiStrings.scanFeedback));
    }

    /** Sells a drink (可乐, 3.00) on the sale screen and opens its pay screen once the sale's recalculation shows it. */
    private Activity payForADrink() {
        // Category 3, then product 1 of its grid, is the drink.
        tap(R.id.ctg_gridview, 3);
        tap(R.id.plu_gridviw, 1);
        // The amount reads "3" only after the sale is recalculated, so the pay screen is not
        // opened too early.
        waitFor("a line", () -> shown(main, R.id.amount_tv).equals("3"));
        main.findViewById(R.id.money_ll).performClick();
        // The money panel opens the pay screen, which is shown and returned.
        return show(nextStarted(main));
    }

    @Test
    public void orderAndCallerOptionsReachCheckout() {
        tab(R.id.order_settings_tv);
        ((CheckBox) view(R.id.take_cb)).setChecked(true);
        // The caller settings sit on their own tab; both are saved by one press of save.
        tab(R.id.bys_settings_tv);
        ((CheckBox) view(R.id.bys_need_barcode_cb)).setChecked(true);
        setting.findViewById(R.id.save_tv).performClick();
        reloaded();
        // The reload puts the barcode option into GlobalState.bysNeedBarcode.
        assertTrue(GlobalState.bysNeedBarcode);
        answer(main, request, setting);
        Activity pay = payForADrink();
        assertEquals(ActivityPayMemthor.class, pay.getClass());
        assertEquals("0001", shown(pay, R.id.num_tv)); // the default mark number is on
        // With the take option on, the pay screen's second delivery choice shows the eat-outside
        // text.
        assertEquals(text(R.string.eat_outside), shown(pay, R.id.delivery_2));
    }
}
