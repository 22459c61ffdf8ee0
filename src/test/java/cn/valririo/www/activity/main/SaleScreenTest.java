/*
 * Exercises sale jobs on the main screen: tapping categories and products, barcode and search
 * input, cart edits, checkout, members, return and other modes, panel buttons, combos, detail
 * screens, scale input, tags, points, authorization, handover, host mode and a pushed web order.
 * setUp starts StubServer and logs in through the launcher as store demo2, or as demo for tests
 * whose names start with "master", and as cashier 1001, or 1002 for "cashierWithout". It then
 * enters 100 revolving cash and builds ActivityMain itself, so the tests own its controller. Tests
 * tap with real touch events, type scanner text, hand finished screens' results back to main, and
 * then wait for amount_tv to show the expected total.
 */
package cn.valririo.www.activity.main;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.os.Bundle;
import android.os.Looper;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.valririo.www.R;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.activity.customer.ActivityCustomerAdd;
import cn.valririo.www.activity.customer.ActivityCustomerLogin;
import cn.valririo.www.app.AppState;
import cn.valririo.www.activity.hangreceipt.ActivityTable;
import cn.valririo.www.activity.loginout.ActivityHandover;
import cn.valririo.www.activity.product.ActivityProductFlow;
import cn.valririo.www.activity.product.ActivityProductRequest;
import cn.valririo.www.activity.receipt.ActivityReceipt;
import cn.valririo.www.activity.setting.ActivitySetting;
import cn.valririo.www.activity.weborder.ActivityWebOrder;
import cn.valririo.www.hardware.printer.NetworkReceiptPrinter;
import cn.valririo.www.hardware.receipt.NullReceipt;
import cn.valririo.www.hardware.receipt.ProductListReceipt;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.service.hang.PrintQueueAccess;
import cn.valririo.www.service.hang.SocketSyncClient;
import org.robolectric.android.controller.ServiceController;
import cn.valririo.www.activity.hys.ActivityHysAD;
import cn.valririo.www.activity.product.CurrentPriceActivity;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.activity.loginout.ActivityClerkLogin;
import cn.valririo.www.activity.checkout.ActivityPayMemthor;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.BusProvider;
import stub.server.StubServer;

/** Sale jobs on the main screen, reached from the launcher as cashier 1001 of the non-master store demo2. */
@RunWith(RobolectricTestRunner.class)
public class SaleScreenTest {
    /**
     * setUp reads the method name so that name prefixes (points, cashierWithout, master) can
     * change the data or the login before the screen exists.
     */
    @Rule
    public TestName test = new TestName();
    /**
     * The test keeps the controller so tests can pause, resume or recreate main, and so tearDown
     * can destroy it.
     */
    private ActivityController<ActivityMain> screen;
    private ActivityMain main;

    @Before
    public void setUp() throws Exception {
        startServer();
        if (test.getMethodName().startsWith("points")) {
            // The point rule is changed before login, so the store's first sync already carries
            // exchange type 2. The server's threads share this state, hence the lock.
            synchronized (StubServer.lock()) { // the store's points buy products (exchange type 2)
                StubServer.state().getAsJsonObject("sync").getAsJsonArray("SyncCustomerPointRule").get(0).getAsJsonObject().addProperty("pointExchangeType", 2);
            }
        }
        boolean second = test.getMethodName().startsWith("cashierWithout"); // 1002 李四: drawer and reprint only
        boolean master = test.getMethodName().startsWith("master"); // the master store demo
        Activity login = show(launch());
        // Store demo2 is the non-master store; master tests log in to demo.
        submit(login, R.id.account_name_et, master ? "demo" : "demo2", R.id.account_psw_et, master ? "demo123" : "demo456", R.id.account_login_btn);
        ActivityClerkLogin clerk = show(nextStarted(login));
        // Main is built here instead of through show, so it stays under this test's own
        // controller.
        screen = Robolectric.buildActivity(ActivityMain.class, enterRevolving(clerk, second ? loginClerk(clerk, "1002", "5678") : loginClerk(clerk, "1001", "1234"), "100"));
        main = screen.setup().get();
        // Lets the work that setup posts, such as grid loading, finish before the test taps
        // anything.
        idle();
    }

    @After
    public void tearDown() {
        // Destroying main before the server stops keeps its destroy path from running against a
        // stopped server.
        screen.pause().stop().destroy(); // leaves the bus
        // Restores the statics that tests here set: self-service mode and the company value.
        GlobalState.functionMode = 0;
        GlobalState.company = "Acme";
        StubServer.stop();
    }

    private AdapterView<?> view(int id) {
        return (AdapterView<?>) main.findViewById(id);
    }

    private String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the discount result to show this total. */
    private void total(String expected) {
        // The decor view is the whole window, so shown can find amount_tv from it.
        View root = main.getWindow().getDecorView();
        try {
            waitFor("total " + expected, () -> expected.equals(shown(root, R.id.amount_tv)));
        } catch (AssertionError e) {
            assertEquals(expected, shown(root, R.id.amount_tv));
        }
    }

    /** Names of the tiles or rows an adapter view shows. */
    private List<String> names(int id) {
        // Idling first lets the adapter lay out its rows. Only children laid out on screen are
        // read.
        idle();
        List<String> names = new ArrayList<>();
        AdapterView<?> v = view(id);
        for (int i = 0; i < v.getChildCount(); i++) {
            names.add(shown(v.getChildAt(i), R.id.plu_name_tv));
        }
        return names;
    }

    private IntentForResult next(String screen) {
        // Takes the oldest start-for-result not yet read and checks that it opened the expected
        // screen. Each call consumes one entry.
        IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(screen, next.intent.getComponent().getClassName());
        return next;
    }

    private void result(IntentForResult request, int code, Intent data) {
        // Delivers a result as if the started screen had finished, then runs what main posts in
        // reply.
        shadowOf(main).receiveResult(request.intent, code, data);
        idle();
    }

    /** Taps a tile of the drinks category: 0 矿泉水 (2.00), 1 可乐 (3.00). */
    private void drink(int position) {
        // Category 3 is drinks. Each tap waits first, so two taps on the same grid are not taken
        // as a bounce.
        tap(view(R.id.ctg_gridview), 3);
        tap(view(R.id.plu_gridviw), position);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /** Member login from the sale screen through the customer screen. */
    private void memberLogin(String number, String name) {
        click(R.id.member_ll);
        IntentForResult login = next(ActivityCustomerLogin.class.getName());
        // Member login is started for a result, under the request code that main answers.
        assertEquals(73483, login.requestCode);
        Activity customer = show(login.intent);
        ((TextView) customer.findViewById(R.id.card_num_tv)).setText(number);
        customer.findViewById(R.id.search_btn).performClick();
        // The card search goes to the server, so the test polls until the name appears.
        waitFor("member found", () -> name.equals(shown(customer.getWindow().getDecorView(), R.id.name_tv)));
        customer.findViewById(R.id.choose_btn).performClick();
        answer(main, login.intent, customer);
    }

    private void scan(String code) {
        ((EditText) main.findViewById(R.id.input_et)).setText(code + "\n");
        idle();
    }

    @Test
    public void browseCategoriesAndTapProductsShowsDiscountedTotalAndReloadsOnRefresh() {
        tap(view(R.id.ctg_gridview), 2);
        // Category 2 holds the bread, which has no stock in demo2, so the tap only toasts and adds
        // no line.
        tap(view(R.id.plu_gridviw), 1); // 面包, out of stock in this store
        assertEquals(text(R.string.stock_not_enough), toast());
        assertEquals(0, view(R.id.sale_list).getCount());
        tap(view(R.id.ctg_gridview), 1);
        assertEquals(List.of("薯片", "饼干"), names(R.id.plu_gridviw));
        tap(view(R.id.ctg_gridview), 3);
        assertEquals(List.of("矿泉水", "可乐"), names(R.id.plu_gridviw));
        tap(view(R.id.plu_gridviw), 1);
        // One cola at 3.00.
        total("3");
        tap(view(R.id.plu_gridviw), 1);
        // Worked: 3.00 plus 1.50 for the second cola gives 4.5.
        total("4.5"); // second one at half price

        // a price change comes in from the server: the grid and the cart follow it
        DatabaseManager.getDatabase().execSQL("update product set sellPrice='4.00' where uid=4001");
        RefreshEvent event = new RefreshEvent();
        // A type 11 event carries changed products, as read back from the database after the
        // update.
        event.setType(11);
        event.setSdkProducts(List.of(ProductDao.getInstance().findProduct("uid=?", new String[]{"4001"})));
        BusProvider.getInstance().post(event);
        // Worked: 4.00 plus half of 4.00 gives 6.
        total("6");
        idle();
        // The tile shows the new price. Its exact format is left open, so only the last digit is
        // checked.
        assertTrue(shown(view(R.id.plu_gridviw).getChildAt(1), R.id.plu_price_tv).endsWith("4"));
    }

    @Test
    public void productDeletedOnTheServerLeavesTheCartWhileAnotherCategoryIsShown() {
        drink(1); // 可乐, uid 4001
        total("3");
        tap(view(R.id.ctg_gridview), 1); // the snacks are shown now
        RefreshEvent event = new RefreshEvent();
        event.setType(11);
        event.setIsDelete(true);
        // A deletion event names product uids only; the cola line must leave the cart even though
        // its category is no longer shown.
        event.setUids(List.of(4001L));
        BusProvider.getInstance().post(event);
        // The line is removed after the event is handled, so the test polls for it.
        waitFor("the cola line gone", () -> view(R.id.sale_list).getCount() == 0);
    }

    @Test
    public void scannedBarcodeAddsOneHitPicksAmongSeveralParsesScaleLabelOrSaysNotFound() {
        scan("6901234567004");
        // Worked: the biscuit at 8.00 under the 90% promotion gives 7.2.
        total("7.2"); // 饼干 at the 90% promotion
        scan("2067003013005"); // scale label: 薯片 for 13.00
        // Worked: 7.2 plus the label's 13.00 gives 20.2.
        total("20.2");
        // A 12-digit prefix matches several products, so main opens a picker for a result instead
        // of adding one.
        scan("690123456700");
        IntentForResult pick = next(ActivityProductSelect.class.getName());
        assertEquals(102, pick.requestCode);
        Activity select = show(pick.intent);
        AdapterView<?> rows = (AdapterView<?>) select.findViewById(R.id.listview);
        // Picks the second row, which the comment below names as the water at 2.00, so 20.2
        // becomes 22.2.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        answer(main, pick.intent, select);
        total("22.2"); // 矿泉水, the second of the six
        scan("777");
        // An unknown code only toasts.
        assertEquals(text(R.string.product_not_exist), toast());
    }

    @Test
    public void scanInDetailModeOpensTheScannedProductsDetail() {
        AppSettings.setScanType("scan_detail"); // the settings screen's scan-to-detail box
        // Pausing and resuming makes main pick up the changed scan setting, which the test relies
        // on it reading then.
        screen.pause().resume();
        scan("6901234567004");
        IntentForResult detail = next(ActivityProductDetail.class.getName());
        assertEquals(124, detail.requestCode);
        assertEquals("6901234567004", detail.intent.getStringExtra("barcode"));
        // In detail mode nothing is added yet; the detail screen is opened with quantity "0".
        assertEquals("0", detail.intent.getStringExtra("qty"));
    }

    @Test
    public void checkoutOpensPaymentAndPaidSaleIsReset() {
        drink(0);
        total("2");
        main.findViewById(R.id.money_ll).performClick();
        IntentForResult pay = next(ActivityPayMemthor.class.getName());
        assertEquals(1230, pay.requestCode);
        // Result code 125 tells main that payment finished; the cart empties and the sale mode
        // returns to 0.
        result(pay, 125, null);
        assertEquals(0, view(R.id.sale_list).getCount());
        assertEquals(0, AppState.posSession.saleMode);
    }

    @Test
    public void clearAsksThenEmptiesTheCart() {
        drink(0);
        total("2");
        main.findViewById(R.id.clear_btn).performClick();
        IntentForResult warn = next(ActivityWarning.class.getName());
        Activity w = show(warn.intent);
        // btn_left confirms the warning, and the result passed back makes main clear the cart.
        w.findViewById(R.id.btn_left).performClick();
        result(warn, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
        assertEquals(0, view(R.id.sale_list).getCount());
    }

    @Test
    public void editedLineChangesQuantityThenDeleteEmptiesCart() {
        tap(view(R.id.ctg_gridview), 1);
        tap(view(R.id.plu_gridviw), 1);
        // The snack at position 1 is the biscuit: 8.00 at 90% gives 7.2.
        total("7.2");
        AdapterView<?> list = view(R.id.sale_list);
        // Tapping a cart row opens the line editor for a result.
        list.performItemClick(list.getChildAt(0), 0, 0);
        IntentForResult edit = next(ActivityProductManual.class.getName());
        Activity manual = show(edit.intent);
        ((EditText) manual.findViewById(R.id.input_num)).setText("2");
        manual.findViewById(R.id.ok_btn).performClick();
        answer(main, edit.intent, manual);
        total("14.4"); // 2 × 8.00 at 90%
        list.performItemClick(list.getChildAt(0), 0, 0);
        edit = next(ActivityProductManual.class.getName());
        manual = show(edit.intent);
        // Making the line a gift sets its price to 0, and so the total.
        manual.findViewById(R.id.gift_btn).performClick();
        answer(main, edit.intent, manual);
        total("0");
        list.performItemClick(list.getChildAt(0), 0, 0);
        edit = next(ActivityProductManual.class.getName());
        manual = show(edit.intent);
        // Deleting the only line leaves the list empty.
        manual.findViewById(R.id.del_btn).performClick();
        answer(main, edit.intent, manual);
        assertEquals(0, list.getCount());
    }

    @Test
    public void memberLoginShowsMemberAndAppliesHisDiscount() {
        tap(view(R.id.ctg_gridview), 1);
        tap(view(R.id.plu_gridviw), 0);
        // The snack at position 0 sells at 6.50.
        total("6.5");
        memberLogin("1002", "赵六");
        assertTrue(shown(main.getWindow().getDecorView(), R.id.member_user_tv).startsWith("赵六"));
        // Worked: 6.50 at 90% gives 5.85.
        total("5.85"); // member discount 90%
    }

    @Test
    public void returnModeSellsBackIntoRefundCheckout() {
        click(R.id.plu_return_ll);
        // Cashier 1001 holds the return right, so the mode switches at once to 2 without asking.
        assertEquals(2, AppState.posSession.saleMode);
        assertEquals("退款", shown(main.getWindow().getDecorView(), R.id.amount_show_tv));
        drink(1);
        total("3");
        click(R.id.money_ll);
        assertEquals(1230, next(ActivityPayMemthor.class.getName()).requestCode);
    }

    @Test
    public void panelButtonsOpenTheirScreensAndDrawerQueuesAnEmptyReceipt() {
        // The added printer is never connected or started, so the drawer's job stays at the head
        // of its queue where peek sees it.
        BackgroundTaskExecutor.getInstance().add(new NetworkReceiptPrinter(0));
        click(R.id.open_drawn_ll);
        assertTrue(BackgroundTaskExecutor.getInstance().getPrinter(0).getJobQueue().peek() instanceof NullReceipt);
        click(R.id.del_receipt_ll);
        // Screens started without a result are read with getNextStartedActivity; for-result ones
        // are read through next.
        assertEquals(ActivityReceipt.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(R.id.add_customer_ll);
        assertEquals(736832, next(ActivityCustomerAdd.class.getName()).requestCode);
        click(R.id.setting_ll);
        assertEquals(990, next(ActivitySetting.class.getName()).requestCode);
        click(R.id.exchange_ll);
        assertEquals(7360, next(ActivityHandover.class.getName()).requestCode);
        click(R.id.web_order_rl);
        assertEquals(ActivityWebOrder.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(R.id.msg_rl);
        assertEquals(ActivityProductFlow.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(R.id.clear_btn); // idle: recall hang receipts
        assertEquals(97854, next(ActivityTable.class.getName()).requestCode);
        click(R.id.request_ll);
        assertEquals(2414585, next(ActivityProductRequest.class.getName()).requestCode);
        click(R.id.check_ll);
        // Stock check mode is 3 and flow mode is 4; mode_exit_btn takes main back to idle between
        // them.
        assertEquals(3, AppState.posSession.saleMode);
        click(R.id.mode_exit_btn);
        click(R.id.flow_ll);
        assertEquals(4, AppState.posSession.saleMode);
        click(R.id.mode_exit_btn);
        drink(1);
        total("3");
        // With a line in the cart, the hang button also opens the table screen.
        click(R.id.hange_btn);
        assertEquals(97854, next(ActivityTable.class.getName()).requestCode);
    }

    @Test
    public void netStateListsDeviceErrorsAndSaleSurvivesRecreation() {
        GlobalState.deviceEvents.clear(); // states an earlier test's service posted: the list stops at a network error
        DeviceEvent error = new DeviceEvent();
        error.setDeviceName("收银打印机");
        // Two error events follow: a named printer, then device 5 per the next comment. Type 3 is
        // the type both use.
        error.setType(3);
        BusProvider.getInstance().post(error);
        DeviceEvent offline = new DeviceEvent();
        offline.setDevice(5); // the network
        offline.setType(3);
        BusProvider.getInstance().post(offline);
        // The icon turns red only after both events are handled, so the test polls for its
        // drawable.
        waitFor("red status icon", () -> shadowOf(((ImageView) main.findViewById(R.id.net_state_gif)).getDrawable())
                .getCreatedFromResId() == R.drawable.alarm_red);
        click(R.id.net_state_gif);
        Intent state = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityNetStateIntroduce.class.getName(), state.getComponent().getClassName());
        // The text joins the printer error and then the network error with ", ".
        assertEquals("收银打印机" + text(R.string.printer_part_disconnect) + ", " + text(R.string.net_local_error),
                shown(show(state).getWindow().getDecorView(), R.id.info_tv));

        drink(0);
        total("2");
        // recreate builds a new instance; the sale lives in the static AppState.posSession, so the
        // new screen shows the same line and total.
        main = screen.recreate().get();
        idle();
        total("2");
        assertEquals(1, view(R.id.sale_list).getCount());
    }

    @Test
    public void comboWithOptionPackageIsPickedThenAddedAtComboPrice() {
        DatabaseManager.getDatabase().execSQL("update product set stock='10' where uid=4006"); // 面包 in stock
        // Category 0, item 0 is a combo with an option package, so a picker opens instead of a
        // line.
        tap(view(R.id.ctg_gridview), 0);
        tap(view(R.id.plu_gridviw), 0);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityOptionComboSelect.class.getName(), pick.getComponent().getClassName());
        Activity combo = show(pick);
        // Lets the picker fill its option grid before it is tapped.
        idle();
        AdapterView<?> options = (AdapterView<?>) combo.findViewById(R.id.option_gv);
        tap(options, 0);
        combo.findViewById(R.id.ok_btn).performClick();
        assertTrue(combo.isFinishing());
        // Once the option is chosen, the combo is added at its price of 7.
        total("7");
    }

    @Test
    public void searchPanelListsHitsRowTapAddsSingleHitAddsItself() {
        click(R.id.btn_search);
        // The search panel treats the input as a search: "k" matches two products.
        scan("k");
        AdapterView<?> results = (AdapterView<?>) main.findViewById(R.id.search_results);
        assertEquals(2, results.getCount());
        // A row tap adds the cola at 3.00.
        results.performItemClick(results.getChildAt(0), 0, 0); // 可乐
        total("3");
        scan("kqs"); // a single hit (矿泉水) is added at once
        total("5");
    }

    @Test
    public void passCardProductAsksToUseTheCardAfterMemberLogin() {
        DatabaseManager.getDatabase().execSQL("update product set stock='10' where uid=4006"); // 面包 in stock
        // The pass-card prompt needs a logged-in member, so login comes first.
        memberLogin("1001", "王五");
        tap(view(R.id.ctg_gridview), 2);
        tap(view(R.id.plu_gridviw), 1);
        Intent confirm = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityConfirmPassProduct.class.getName(), confirm.getComponent().getClassName());
        Activity pass = show(confirm);
        pass.findViewById(R.id.btn_left).performClick();
        handPause(); // the grid replays the tap once the member answers
        answer(main, confirm, pass);
        // The card pays for the bread, so the line costs nothing.
        total("0");
    }

    @Test
    public void productDetailQueriesStockAndBuysTheChosenQuantity() {
        tap(view(R.id.ctg_gridview), 1);
        // Opens the first snack's detail screen by tapping its image.
        IntentForResult detail = firstProductDetail();
        assertEquals(124, detail.requestCode);
        Activity screen = show(detail.intent);
        screen.findViewById(R.id.stock_ll).performClick();
        waitFor("stock", () -> shown(screen.getWindow().getDecorView(), R.id.stock_tv).equals("10")); // this store's stock on the stand-in
        // The quantity goes from 1 to 2, and buying adds 2 × 6.50 = 13.
        screen.findViewById(R.id.qty_add_btn).performClick();
        screen.findViewById(R.id.buy_btn).performClick();
        answer(main, detail.intent, screen);
        total("13");
    }

    @Test
    public void selfServiceIdleTimeoutShowsAdsAndInitEventWarnsOfDisconnectedPowa() {
        // With this company value, the InitEvent brings the disconnect toast checked below.
        GlobalState.company = "powa";
        BusProvider.getInstance().post(new InitEvent(1, 1));
        idle();
        assertEquals(text(R.string.powa_disconnect), shown(ShadowToast.getLatestToast().getView(), R.id.msg)); // the app's own toast view

        GlobalState.functionMode = 4; // self-service
        screen.pause().resume();
        // Moves the last touch 61 seconds back. Idling six seconds then lets main's idle check run
        // and start the ad screen.
        main.lastTouchTime -= 61000; // a minute untouched
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(ActivityHysAD.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void productDetailTakesTheQuantityFromTheScale() throws Exception {
        // A temporary directory with dev/ttyS3 in it is used as the serial root, so the scale is
        // read from a plain file.
        File root = Files.createTempDirectory("scale").toFile();
        File port = new File(root, "dev/ttyS3");
        port.getParentFile().mkdirs();
        port.createNewFile();
        // The scale type is saved so the finally block can restore it for later tests.
        int scaleType = GlobalState.scaleType;
        System.setProperty("serialport.root", root.getPath());
        GlobalState.company = "posin";
        // Scale type 1 and this company value make the detail screen read its quantity from the
        // scale.
        GlobalState.scaleType = 1;
        try {
            tap(view(R.id.ctg_gridview), 1);
            IntentForResult detail = firstProductDetail();
            Activity screen = show(detail.intent);
            Files.write(port.toPath(), "\n\r02000".getBytes(StandardCharsets.ISO_8859_1)); // a frame of 2 kg
            waitFor("weight", () -> shown(screen.getWindow().getDecorView(), R.id.qty_tv).equals("2"));
            screen.findViewById(R.id.buy_btn).performClick();
            answer(main, detail.intent, screen);
            total("13"); // 2 kg of 6.50
        } finally {
            // Clears the property and restores the scale type even if an assertion fails.
            System.clearProperty("serialport.root");
            GlobalState.scaleType = scaleType;
        }
    }

    @Test
    public void priceOnSaleProductAsksForTheCurrentPriceAndKeepsIt() {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.execSQL("update product set stock='10' where uid=4005"); // 面团, sold at the day's price
        // Gives product 4005 the attribute that marks it as sold at the current price, then maps
        // it to that product.
        db.execSQL("insert into productAttr (uid, attributeGroup, attributeName, attributeValue) values (5199, 'priceChanging', 'isCurrent', '1')");
        db.execSQL("insert into productAttr_mapping (productAttributeUid, productUid) values (5199, 4005)");
        tap(view(R.id.ctg_gridview), 2);
        tap(view(R.id.plu_gridviw), 0);
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(CurrentPriceActivity.class.getName(), ask.getComponent().getClassName());
        Activity price = show(ask);
        // Keys in 5 and confirms, so the line is added at 5.00.
        price.findViewById(R.id.btn5).performClick();
        price.findViewById(R.id.btn_left).performClick();
        answer(main, ask, price);
        total("5");
        // The price typed in is stored on the product itself. compareTo ignores scale, so 5 equals
        // 5.00 here.
        assertEquals(0, new BigDecimal("5").compareTo(ProductDao.getInstance().findProduct("uid=?", new String[]{"4005"}).getSellPrice()));
    }

    @Test
    public void selfServiceScanOfTaggedProductAsksForTagsAndChargesThem() {
        DatabaseManager.getDatabase().execSQL("update productAttr set attributeGroup='标签' where packageUid=5101"); // 可乐's sweetness as tags
        GlobalState.functionMode = 4; // tags are chosen in self-service
        // In self-service mode, scanning the cola with its attributes turned into tags asks for
        // tags first.
        scan("6901234567001");
        IntentForResult choose = next(ActivityTagChoose.class.getName());
        assertEquals(4986, choose.requestCode);
        Activity tags = show(choose.intent);
        AdapterView<?> grid = (AdapterView<?>) tags.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(1), 1, 1); // 多糖 +0.50
        tags.findViewById(R.id.btn_left).performClick();
        answer(main, choose.intent, tags);
        // Worked: 3.00 plus 0.50 for the tag gives 3.5.
        total("3.5");
    }

    @Test
    public void pointsBuyAnExchangeProductOnceTheMemberAgrees() {
        memberLogin("1001", "王五"); // 120 points; one 矿泉水 costs 100
        drink(0);
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityConfirmExProduct.class.getName(), ask.getComponent().getClassName());
        Activity confirm = show(ask);
        // btn_left agrees to pay with points.
        confirm.findViewById(R.id.btn_left).performClick();
        handPause(); // the grid replays the tap once the member answers
        answer(main, ask, confirm);
        // Points pay for the water, so the total stays 0.
        total("0");
        drink(1);
        total("3"); // 可乐 is paid
    }

    @Test
    public void cashierWithoutRightsBorrowsTheReturnRightAndCannotChangeALinesPrice() {
        click(R.id.plu_return_ll);
        // Cashier 1002 lacks the return right, so the button asks for authorization instead of
        // switching mode.
        IntentForResult ask = next(ActivityAuthorLogin.class.getName());
        assertEquals(345582, ask.requestCode);
        Activity author = show(ask.intent);
        // The right holder with a wrong password gets the password error; 1002 with a right
        // password gets the no-permission error.
        submit(author, R.id.clerk_name_et, "1001", R.id.clerk_psw_et, "0000", R.id.auth_btn);
        assertEquals(text(R.string.cashier_password_error), toast());
        submit(author, R.id.clerk_name_et, "1002", R.id.clerk_psw_et, "5678", R.id.auth_btn);
        assertEquals(text(R.string.cashier_has_no_auth), toast());
        assertEquals(0, AppState.posSession.saleMode); // still idle
        submit(author, R.id.clerk_name_et, "1001", R.id.clerk_psw_et, "1234", R.id.auth_btn);
        // Once the right holder authorizes, the result passed back switches main into return mode
        // 2.
        answer(main, ask.intent, author);
        assertEquals(2, AppState.posSession.saleMode);

        drink(1);
        total("3");
        AdapterView<?> list = view(R.id.sale_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity manual = show(next(ActivityProductManual.class.getName()).intent);
        // Without the price right, the editor disables price and discount and hides the gift
        // button.
        assertFalse(manual.findViewById(R.id.price_et).isEnabled());
        assertFalse(manual.findViewById(R.id.discount_et).isEnabled());
        assertEquals(View.GONE, manual.findViewById(R.id.gift_btn).getVisibility());
    }

    @Test
    public void editedLineTakesTheTypedDiscountRemarkAndGuider() {
        drink(0);
        drink(1);
        // Water 2.00 plus cola 3.00.
        total("5");
        AdapterView<?> list = view(R.id.sale_list);
        list.performItemClick(list.getChildAt(1), 1, 1); // 可乐 3.00
        IntentForResult edit = next(ActivityProductManual.class.getName());
        Activity manual = show(edit.intent);
        ((EditText) manual.findViewById(R.id.discount_et)).setText("80");
        assertEquals("2.4", shown(manual.getWindow().getDecorView(), R.id.price_et));
        ((EditText) manual.findViewById(R.id.remark_et)).setText("少冰");
        manual.findViewById(R.id.ok_btn).performClick();
        answer(main, edit.intent, manual);
        // Worked: 2.00 plus 2.4 gives 4.4.
        total("4.4");
        List<cn.valririo.www.mo.Product> lines = AppState.posSession.sellingData.selectedProducts;
        assertEquals("少冰", lines.get(1).getRemarks());
        for (cn.valririo.www.mo.Product line : lines) { // the guider mode starts as "all lines"
            assertEquals("导购小刘", line.getSdkGuider().getName());
        }
    }

    /** Taps the first product of the category shown, which opens its detail screen. */
    private IntentForResult firstProductDetail() {
        // Tapping the tile's image, rather than the tile, opens the detail screen instead of
        // adding the product.
        view(R.id.plu_gridviw).getChildAt(0).findViewById(R.id.plu_iv).performClick();
        return next(ActivityProductDetail.class.getName());
    }

    @Test
    public void productDetailSwitchesToImageModeAndBuysThere() {
        tap(view(R.id.ctg_gridview), 1);
        IntentForResult detail = firstProductDetail();
        Activity text = show(detail.intent);
        // Raises the quantity to 2 before switching, to show that it goes along to image mode.
        text.findViewById(R.id.qty_add_btn).performClick();
        // Switching mode finishes the text screen with a result, and main answers by starting the
        // image screen.
        text.findViewById(R.id.img_mode_btn).performClick();
        answer(main, detail.intent, text);
        IntentForResult images = next(ActivityProductDetailImg.class.getName());
        assertEquals(96540, images.requestCode);
        Activity img = show(images.intent);
        assertEquals("2", shown(img.getWindow().getDecorView(), R.id.qty_tv)); // the quantity goes along
        img.findViewById(R.id.qty_add_btn).performClick();
        img.findViewById(R.id.buy_btn).performClick();
        answer(main, images.intent, img);
        total("19.5"); // 3 × 薯片 6.50

        // the server disables 薯片 while its detail is open: the screen switched to closes
        String chips = "update product set enable=? where barcode=?";
        // The detail intent carries the product's barcode, which the updates below disable and
        // re-enable by.
        String barcode = detail.intent.getStringExtra("barcode");
        detail = firstProductDetail();
        text = show(detail.intent);
        text.findViewById(R.id.img_mode_btn).performClick();
        answer(main, detail.intent, text);
        images = next(ActivityProductDetailImg.class.getName());
        img = show(images.intent);
        // The product is disabled while image mode is open, so the text screen started on
        // switching finishes at once.
        DatabaseManager.getDatabase().execSQL(chips, new Object[]{0, barcode});
        img.findViewById(R.id.text_mode_btn).performClick();
        answer(main, images.intent, img);
        assertTrue(show(next(ActivityProductDetail.class.getName()).intent).isFinishing());
        // Re-enabled to open the text screen, then disabled again, so this time the image screen
        // finishes at once.
        DatabaseManager.getDatabase().execSQL(chips, new Object[]{1, barcode});
        detail = firstProductDetail();
        text = show(detail.intent);
        DatabaseManager.getDatabase().execSQL(chips, new Object[]{0, barcode});
        text.findViewById(R.id.img_mode_btn).performClick();
        answer(main, detail.intent, text);
        assertTrue(show(next(ActivityProductDetailImg.class.getName()).intent).isFinishing());
        // Neither closed screen added anything, so the total stays at 19.5.
        total("19.5");
    }

    @Test
    public void sendToHostModeCheckoutSendsTheSaleAndPrintsItsQueueNumber() throws Exception {
        int port;
        // Binds port 0 to get a free port, then closes the socket so the host service can bind
        // that port.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        AppSettings.setFunctionStr("0"); // the host: hang server on the local port
        AppSettings.setLocalPort(port + "");
        // Reloads the settings before the service is created, so the service reads the host
        // settings.
        ManagerApp.loadAllConfig();
        ServiceController<SystemService> host = Robolectric.buildService(SystemService.class).create().startCommand(0, 1);
        AppSettings.setFunctionStr("2"); // this till sends its sales to the host
        AppSettings.setServerIp("127.0.0.1");
        AppSettings.setServerPort(port + "");
        ManagerApp.loadAllConfig();
        // A second service, created after reloading as a client, connects to the host on that
        // port.
        ServiceController<SystemService> client = Robolectric.buildService(SystemService.class).create().startCommand(0, 1);
        GlobalState.sdkRestaurantAreas.clear(); // a store without tables
        // The printer is never started, so the queued receipt stays at the head of its queue.
        NetworkReceiptPrinter printer = new NetworkReceiptPrinter(0);
        BackgroundTaskExecutor.getInstance().add(printer);
        // The queue number goes up by one per sale sent, so the old value is kept for the check.
        int number = GlobalState.selfServiceNumber;
        try {
            drink(0);
            total("2");
            click(R.id.money_ll);
            // Sending goes through the socket on another thread, so the test polls for the success
            // toast.
            waitFor("sent", () -> text(R.string.bys_success).equals(toast()));
            assertTrue(printer.getJobQueue().peek() instanceof ProductListReceipt);
            assertEquals(number + 1, GlobalState.selfServiceNumber);
            assertEquals(0, view(R.id.sale_list).getCount());
        } finally {
            // Stops both services and clears the print queue even when an assertion fails, so
            // later tests get neither.
            client.destroy();
            host.destroy();
            PrintQueueAccess.clear();
        }
    }

    @Test
    public void masterStoreMayNotSell() {
        // setUp logged in as the master store, which refuses any sale; the scan only toasts.
        scan("6901234567001");
        assertEquals(text(R.string.manager_account_can_not_sale), toast());
        assertEquals(0, view(R.id.sale_list).getCount());
    }

    @Test
    public void comboWithoutOptionsAddsAllItsProductsAtOnce() {
        DatabaseManager.getDatabase().execSQL("update product set stock='10' where uid=4006"); // 面包 in stock
        DatabaseManager.getDatabase().execSQL("update promotioncombo set promotionOptionPackageUid=0"); // no choice to make
        tap(view(R.id.ctg_gridview), 0);
        tap(view(R.id.plu_gridviw), 0);
        total("7"); // 面包, 可乐 and 矿泉水 at the combo price
        // Without an option to choose, all three products are added as separate lines.
        assertEquals(3, view(R.id.sale_list).getCount());
    }

    @Test
    public void cashierWithoutTheHandoverRightHandsOverFromTheExitWarningAndIsLoggedOut() {
        // Cashier 1002 lacks the handover right, so the button opens a warning with request code 6
        // instead of the handover screen.
        click(R.id.exchange_ll);
        IntentForResult warn = next(ActivityWarning.class.getName());
        assertEquals(6, warn.requestCode);
        Activity w = show(warn.intent);
        w.findViewById(R.id.btn_left).performClick(); // 交班
        result(warn, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
        // Each read consumes one started intent, so the loop skips others until clerk login shows
        // up.
        waitFor("back at clerk login", () -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && ActivityClerkLogin.class.getName().equals(next.getComponent().getClassName());
        });
        synchronized (StubServer.lock()) {
            // The server records the handover under the cashier uid the test expects.
            assertEquals("2002", StubServer.state().getAsJsonArray("handovers").get(0).getAsJsonObject().get("cashierUid").getAsString());
        }
    }

    @Test
    public void webOrderPushedToTheStoreShowsOnTheBadge() {
        // Points the socket client at the local machine; startServer already set the port to the
        // server's.
        SocketSyncClient.socketDomain = "127.0.0.1";
        ServiceController<SystemService> service = Robolectric.buildService(SystemService.class).create().startCommand(0, 1);
        try {
            // Queues a web order for store demo2, which the server pushes to the connected client.
            StubServer.addWebOrder("demo2", com.google.gson.JsonParser.parseString("{\"id\":7101,\"orderNo\":\"W7101\",\"datetime\":\"2026-12-17 10:00:00\","
                    + "\"totalAmount\":\"3.00\",\"orderItems\":[{\"productName\":\"可乐\",\"productBarcode\":\"6901234567001\",\"productQuantity\":\"1\"}]}").getAsJsonObject());
            // The badge shows the count padded with spaces, and the test polls because the push
            // arrives on another thread.
            waitFor("badge", () -> " 1 ".equals(shown(main.getWindow().getDecorView(), R.id.paopao_num_tv)));
            assertEquals(View.VISIBLE, main.findViewById(R.id.paopao_num_tv).getVisibility());
        } finally {
            // Destroys the service even on failure, so its socket client does not outlive the
            // test.
            service.destroy();
        }
    }
}
