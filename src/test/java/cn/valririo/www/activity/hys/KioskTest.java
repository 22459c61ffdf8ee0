/*
 * Drives the self-service kiosk through Robolectric against the stub server. Each test first calls
 * kiosk(), which saves the kiosk settings, logs in as store and clerk, and lands on
 * ActivityHysMain with category 1 shown. From there the tests work the cart, the mark-number pad,
 * QR payment, staff menu, settings, pushed sync data and the idle ad screen. A payment is settled
 * by opening the stub server's qr/<order>/<n> URL, which the payment screen then sees; waitFor
 * polls until that happens. Screens and the optional SystemService are kept in fields so that
 * tearDown can unregister them from the bus and destroy them before the stub server stops.
 */
package cn.valririo.www.activity.hys;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import cn.valririo.www.R;
import cn.valririo.www.activity.loginout.ActivityClerkLogin;
import cn.valririo.www.activity.loginout.ActivityHandover;
import cn.valririo.www.activity.receipt.ActivityReceipt;
import cn.valririo.www.activity.setting.ActivitySetting;
import cn.valririo.www.adapter.HysComboGroupAdapter;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.StorageDirs;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net.ServerConfig;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.service.hang.SocketSyncClient;
import cn.valririo.www.view.MyGridView;
import stub.server.StubServer;

/** The self-service kiosk (work mode 4 with QR payment), from clerk login. */
@RunWith(RobolectricTestRunner.class)
public class KioskTest {

    /** Screens left open on the app's bus; a later test's sale would reach them. */
    private static final List<Activity> screens = new ArrayList<>();
    /**
     * Only the tests that need network state or socket sync start this; JUnit makes a fresh
     * instance per test, so it is null in the others and tearDown skips it.
     */
    private ServiceController<SystemService> service;

    @After
    public void tearDown() {
        // The list is static, so every screen a test opened must leave the bus here, or a later
        // test's sale events would still reach it.
        for (Activity a : screens) {
            try {
                BusProvider.getInstance().unregister(a);
            } catch (IllegalArgumentException notRegistered) {
                // this screen never registered
            }
        }
        // Cleared after unregistering so that the next test neither keeps these screens nor tries
        // to unregister them a second time.
        screens.clear();
        if (service != null) {
            service.destroy();
        }
        StubServer.stop();
    }

    /** The kiosk screen, reached from clerk login in work mode 4 with QR payment, showing category 1 (snacks). */
    private static ActivityHysMain kiosk() throws Exception {
        startServer();
        // All three settings are saved before launch(), so the login flow that follows reads them.
        AppSettings.setFunctionStr("3"); // 自助点餐, saved as its position in the settings list
        AppSettings.setHelpYourselfInitiative(true);
        AppSettings.setHysUseAllProduct(true);
        Activity login = show(launch());
        submit(login, R.id.account_name_et, "demo2", R.id.account_psw_et, "demo456", R.id.account_login_btn);
        ActivityClerkLogin clerk = show(nextStarted(login));
        Intent next = loginClerk(clerk, "1001", "1234");
        // Clerk login may lead straight to the kiosk screen; if the intent names any other class,
        // enterRevolving answers that step with "100" and returns the intent that follows, which
        // is then shown.
        ActivityHysMain hys = show(next.getComponent().getClassName().endsWith("ActivityHysMain") ? next : enterRevolving(clerk, next, "100"));
        screens.add(hys);
        // Focus starts the first-focus work; the first test waits for the category popup and
        // blurRect that it builds.
        hys.onWindowFocusChanged(true);

        RecyclerView bar = hys.findViewById(R.id.ctg_rcv);
        // The bar has no view holders until it is laid out, so layOut binds entry 1 before its
        // view is clicked to show that category.
        layOut(bar, 1).itemView.performClick();
        return hys;
    }

    /** The core service, as clerk login started it. */
    private static ServiceController<SystemService> systemService() {
        // Reuses the intent the clerk login started, so the service sees the same extras as in the
        // app.
        Intent started = startedService(SystemService.class);
        // Flags 0 and start id 1, as the first start of the service.
        return Robolectric.buildService(SystemService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void categoryBarSideBySidePopupOverDimmedScreenAndCardsWithServerImages() throws Exception {
        ActivityHysMain hys = kiosk();
        RecyclerView bar = hys.findViewById(R.id.ctg_rcv);
        layOut(bar, 0);
        // At 800 px wide, all four entries are laid out as children, so they fit side by side in
        // one row.
        assertEquals(4, bar.getChildCount()); // each entry as wide as its name, all in one row

        // The popup is built when the window first gains focus but stays hidden until the more
        // icon is tapped.
        waitFor("the popup built unseen on first focus", () -> hys.blurRect != null && !hys.ctgPopup.isShowing());
        hys.findViewById(R.id.more_ctg_iv).performClick();
        assertTrue(hys.ctgPopup.isShowing());
        View popup = hys.ctgPopup.getContentView();
        waitFor("dimmed background", () -> popup.getBackground() instanceof ColorDrawable);
        assertEquals(Color.parseColor("#DDFFFFFF"), ((ColorDrawable) popup.getBackground()).getColor());
        MyGridView ctgs = popup.findViewById(R.id.hide_ctg_gridview);
        // The drinks entry is found by its shown name, not by a fixed index, since the popup's
        // order is not assumed.
        int drinks = -1;
        for (int i = 0; i < ctgs.getAdapter().getCount(); i++) {
            TextView name = ctgs.getAdapter().getView(i, null, ctgs).findViewById(R.id.ctg_tv);
            if ("饮料".equals(name.getText().toString())) {
                drinks = i;
            }
        }
        ctgs.performItemMaybeClick(drinks);
        assertFalse(hys.ctgPopup.isShowing());
        // Lays the bar out again at the chosen entry so it binds the category just picked.
        layOut(bar, drinks);
        MyGridView grid = hys.findViewById(R.id.plu_gridviw);
        waitFor("drinks on the grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The grid's order is not fixed, so cola's position is read from the first product's name.
        int cola = "可乐".equals(((Product) grid.getAdapter().getItem(0)).getSdkProduct().getName()) ? 0 : 1;
        ImageView cover = grid.getAdapter().getView(cola, null, grid).findViewById(R.id.product_iv);
        // The picture loads in the background, so this waits for a bitmap, not just any drawable.
        waitFor("cola's picture from the image server", () -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap() != null);
        assertEquals(32, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth()); // stubs/server/img/4001.png
    }

    @Test
    public void kioskMenuCartMarkNumberAndQrPayment() throws Exception {
        ActivityHysMain hys = kiosk();
        assertEquals(4, ((RecyclerView) hys.findViewById(R.id.ctg_rcv)).getAdapter().getItemCount()); // combo tab + 3 categories
        MyGridView grid = hys.findViewById(R.id.plu_gridviw);
        waitFor("snacks on the grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.performItemMaybeClick(1); // 饼干 8.00
        handPause();
        // A second tap on the same product raises the quantity of the existing line, so the cart
        // still has one line.
        grid.performItemMaybeClick(1);
        waitFor("cart line", () -> ((ListView) hys.findViewById(R.id.sale_list)).getAdapter() != null
                && ((ListView) hys.findViewById(R.id.sale_list)).getAdapter().getCount() == 1);
        assertTrue(total(hys, "14.4")); // 饼干 twice, 10% off

        hys.findViewById(R.id.check_out_ll).performClick();
        Intent markRequest = nextStarted(hys);
        Activity mark = show(markRequest);
        // OK on an empty pad is refused with the empty-input message.
        mark.findViewById(R.id.nkey_OK).performClick();
        assertEquals(text(R.string.input_null), toast());
        // A lone 0 is refused as a mark number.
        press(mark, R.id.nkey_0, R.id.nkey_OK);
        assertEquals(text(R.string.can_not_input_0), toast());
        // DEL removes the 0, then 1 and 2 make the mark number 12, which OK accepts.
        press(mark, R.id.nkey_DEL, R.id.nkey_1, R.id.nkey_2, R.id.nkey_OK);
        answer(hys, markRequest, mark);

        Intent payRequest = nextStarted(hys);
        Activity pay = show(payRequest);
        // The amount of the QR order must match the cart total, 14.4.
        assertEquals("14.4", paidByAlipay(pay));
        answer(hys, payRequest, pay);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The join returns one row per payment of a ticket, so a count of 1 means one ticket with
        // one payment.
        Cursor c = DatabaseManager.getDatabase().rawQuery("select p.payMethod, t.totalAmount from ticket t join payment p on p.sn = t.sn", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("alipayInStore 14.4", c.getString(0) + " " + c.getString(1));
        c.close();
        // After a paid sale the cart is empty.
        assertEquals(0, AppState.posSession.sellingData.resultPlus.size());
    }

    /** The payer's phone opens the Alipay code the payment screen asked for; returns the amount asked. */
    private static String paidByAlipay(Activity pay) throws Exception {
        // Focus makes the payment screen ask the stub server for QR codes, which appear in its
        // state as qrOrders.
        pay.onWindowFocusChanged(true);
        // A one-element array, because the lambda below cannot assign a local variable.
        JsonObject[] order = new JsonObject[1];
        waitFor("QR codes generated", () -> {
            // Locks the stub server while reading its state, since the server thread writes it.
            synchronized (StubServer.lock()) {
                JsonArray orders = StubServer.state().getAsJsonArray("qrOrders");
                // The assignment inside the condition keeps the first order for the URL and amount
                // below.
                return orders != null && (order[0] = orders.get(0).getAsJsonObject()) != null;
            }
        });
        // Opening this URL marks the order as paid; the last path segment picks the method, and in
        // this file /0 is stored as alipayInStore and /1 as wxpayInStore.
        new URL(StubServer.rootUrl() + "qr/" + order[0].get("localOrderNo").getAsString() + "/0").openStream().close();
        waitFor("payment settled", pay::isFinishing);
        // Normalises the amount string, so "14.40" becomes "14.4" and "14.00" becomes "14".
        return new java.math.BigDecimal(order[0].get("totalAmount").getAsString()).stripTrailingZeros().toPlainString();
    }

    @Test
    public void withoutMarkInputTheQrSaleIsNumberedFromTheStartNumberChosenInTheSettings() throws Exception {
        ActivityHysMain hys = kiosk();
        hys.findViewById(R.id.menu_iv).performClick();
        ((MyGridView) hys.menuPopup.getContentView().findViewById(R.id.menu_gridview)).performItemMaybeClick(2);
        Intent authRequest = nextStarted(hys);
        Activity auth = show(authRequest);
        submit(auth, R.id.clerk_name_et, "1001", R.id.clerk_psw_et, "1234", R.id.auth_btn);
        answer(hys, authRequest, auth);
        Intent settingRequest = nextStarted(hys);
        Activity setting = show(settingRequest);
        // Opens the function settings page, where the kiosk's checkbox and spinner live.
        setting.findViewById(R.id.fun_settings_tv).performClick();
        idle();
        ((CheckBox) setting.findViewById(R.id.hys_no_input_cb)).setChecked(true);
        ((Spinner) setting.findViewById(R.id.start_num_sp)).setSelection(1); // 101
        setting.findViewById(R.id.save_tv).performClick();
        // Saving reloads the settings and then closes the settings screen.
        waitFor("settings reloaded", setting::isFinishing);
        answer(hys, settingRequest, setting);

        // Picks the snack category again before selling.
        layOut(hys.findViewById(R.id.ctg_rcv), 1).itemView.performClick();
        snackToCheckout(hys);
        Intent payRequest = nextStarted(hys);
        // With mark input turned off, checkout skips the mark pad and opens the QR payment screen
        // directly.
        assertEquals(ActivityCustomerPayQrcode.class.getName(), payRequest.getComponent().getClassName());
        paidByAlipay(show(payRequest));
        Cursor c = DatabaseManager.getDatabase().rawQuery("select markNo from ticket", null);
        c.moveToFirst();
        // The sale's mark number starts from the number chosen in the spinner.
        assertEquals("101", c.getString(0));
        c.close();
    }

    @Test
    public void comboTabGroupWithOptionsIsPickedThenAddedAtComboPrice() throws Exception {
        ActivityHysMain hys = kiosk();
        // Gives 面包 stock so the combo containing it can be ordered.
        DatabaseManager.getDatabase().execSQL("update product set stock='10' where uid=4006"); // 面包 in stock
        layOut(hys.findViewById(R.id.ctg_rcv), 0).itemView.performClick();
        MyGridView grid = hys.findViewById(R.id.plu_gridviw);
        waitFor("combo groups on the grid", () -> grid.getAdapter() instanceof HysComboGroupAdapter);
        grid.performItemMaybeClick(0); // 早餐套餐: 面包 and one drink of 饮品任选
        Intent pickRequest = nextStarted(hys);
        Activity pick = show(pickRequest);
        ((MyGridView) pick.findViewById(R.id.option_gv)).performItemMaybeClick(0);
        pick.findViewById(R.id.ok_btn).performClick();
        answer(hys, pickRequest, pick);
        // The cart total is the combo price, 7, not the sum of its items.
        waitFor("combo in the cart at its price", () -> total(hys, "7"));
        // The combo shows as two cart lines, 面包 and the drink picked.
        assertEquals(2, ((ListView) hys.findViewById(R.id.sale_list)).getAdapter().getCount());
    }

    @Test
    public void detailAddsWithQuantityRowEditsAndRemovesAndClearEmptiesTheCart() throws Exception {
        ActivityHysMain hys = kiosk();
        MyGridView grid = hys.findViewById(R.id.plu_gridviw);
        waitFor("snacks on the grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The detail icon in the card opens the product detail, not the cart.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.detail_iv).performClick(); // 薯片 6.50
        Intent detailRequest = nextStarted(hys);
        Activity detail = show(detailRequest);
        // One tap on add raises the quantity from 1 to 2.
        detail.findViewById(R.id.add_iv).performClick();
        assertEquals("2", shown(detail, R.id.qty_tv));
        detail.findViewById(R.id.buy_btn).performClick();
        answer(hys, detailRequest, detail);
        ListView cart = hys.findViewById(R.id.sale_list);
        // 2 × 6.50 = 13.
        waitFor("two bags in the cart", () -> total(hys, "13"));

        // the cart row opens the detail again: one bag less, then removed
        cart.performItemClick(null, 0, 0);
        Intent editRequest = nextStarted(hys);
        Activity edit = show(editRequest);
        // One tap on sub takes the quantity from 2 back to 1, so the total becomes 6.5.
        edit.findViewById(R.id.sub_iv).performClick();
        edit.findViewById(R.id.buy_btn).performClick();
        answer(hys, editRequest, edit);
        waitFor("one bag", () -> total(hys, "6.5"));
        // Biscuits make a second line; row 0 is then opened again and deleted, leaving one line.
        grid.performItemMaybeClick(1);
        waitFor("biscuits added", () -> cart.getAdapter().getCount() == 2);
        cart.performItemClick(null, 0, 0);
        editRequest = nextStarted(hys);
        edit = show(editRequest);
        edit.findViewById(R.id.del_btn).performClick();
        answer(hys, editRequest, edit);
        waitFor("bag removed", () -> cart.getAdapter().getCount() == 1);

        // Clearing asks for confirmation first; btn_left confirms and empties the cart.
        hys.findViewById(R.id.clear_tv).performClick();
        Intent ask = nextStarted(hys);
        Activity warning = show(ask);
        warning.findViewById(R.id.btn_left).performClick();
        answer(hys, ask, warning);
        assertEquals(0, AppState.posSession.sellingData.resultPlus.size());
    }

    /** The first snack into the cart, then the checkout button. */
    private static void snackToCheckout(ActivityHysMain hys) {
        MyGridView grid = hys.findViewById(R.id.plu_gridviw);
        waitFor("snacks on the grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Adds 薯片 at 6.50, the first card on the snack grid.
        grid.performItemMaybeClick(0);
        waitFor("cart line", () -> total(hys, "6.5"));
        hys.findViewById(R.id.check_out_ll).performClick();
    }

    /** The first snack into the cart, then checkout with this one-digit mark number. */
    private static void snackToPayment(ActivityHysMain hys, int markKey) {
        snackToCheckout(hys);
        Intent markRequest = nextStarted(hys);
        Activity mark = show(markRequest);
        // One digit and then OK, a mark number the pad accepts.
        press(mark, markKey, R.id.nkey_OK);
        answer(hys, markRequest, mark);
    }

    @Test
    public void cancelledQrPaymentIsCheckedAtTheServerAndKeepsTheCart() throws Exception {
        ActivityHysMain hys = kiosk();
        snackToPayment(hys, R.id.nkey_5);
        Activity pay = show(nextStarted(hys));
        // Focus asks the server for codes; this test waits only until they exist and never pays.
        pay.onWindowFocusChanged(true);
        waitFor("QR codes generated", () -> {
            synchronized (StubServer.lock()) {
                return StubServer.state().getAsJsonArray("qrOrders") != null;
            }
        });
        // Cancel asks for confirmation; btn_left confirms it, and the screen then closes.
        pay.findViewById(R.id.cancel_btn).performClick();
        Intent ask = nextStarted(pay);
        Activity warning = show(ask);
        warning.findViewById(R.id.btn_left).performClick();
        answer(pay, ask, warning);
        waitFor("payment screen closed", pay::isFinishing);
        // A cancelled payment returns RESULT_CANCELED, and the cart keeps its one line.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertEquals(1, AppState.posSession.sellingData.resultPlus.size());
    }

    @Test
    public void networkLostWhileWaitingIsRetriedOnceBackThenTheCashierConfirmsTheWeChatPayment() throws Exception {
        ActivityHysMain hys = kiosk();
        service = systemService(); // its network state ends the retry wait
        snackToPayment(hys, R.id.nkey_8);
        Intent payRequest = nextStarted(hys);
        ActivityCustomerPayQrcode pay = show(payRequest);
        // A local HTTP server on a free port that answers every request with 502 and no body
        // (length -1).
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", x -> {
            x.sendResponseHeaders(502, -1);
            x.close();
        });
        gateway.start();
        pay.onWindowFocusChanged(true);
        // Runs the main looper so the request for the codes goes out.
        shadowOf(Looper.getMainLooper()).idle(); // the codes are asked for
        String no = null;
        // Polls the stub state for up to 200 × 50 ms = 10 s; no stays null if no order appears.
        for (int i = 0; i < 200 && no == null; i++) {
            Thread.sleep(50);
            synchronized (StubServer.lock()) {
                JsonArray orders = StubServer.state().getAsJsonArray("qrOrders");
                no = orders == null ? null : orders.get(0).getAsJsonObject().get("localOrderNo").getAsString();
            }
        }
        // the network goes down before the wait for the payer starts
        ServerConfig.storeApiUrl = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/";
        Intent ask = nextStarted(pay);
        Activity warning = show(ask);
        warning.findViewById(R.id.btn_left).performClick(); // retry once the network answers
        answer(pay, ask, warning);
        ask = nextStarted(pay); // waited again and failed again
        warning = show(ask);
        warning.findViewById(R.id.btn_right).performClick(); // the cashier checks
        answer(pay, ask, warning);
        Intent checkRequest = nextStarted(pay);
        ActivityHysCheckPayStatus check = show(checkRequest);
        // Points the API back at the stub server before the status check, and stops the 502
        // server.
        ServerConfig.storeApiUrl = StubServer.rootUrl();
        gateway.stop(0);
        new URL(StubServer.rootUrl() + "qr/" + no + "/1").openStream().close(); // the payer had paid by WeChat
        // A wrong password is refused with a message, and the check screen stays open.
        submit(check, R.id.clerk_name_et, "1001", R.id.clerk_psw_et, "0000", R.id.ok_btn);
        assertEquals(text(R.string.cashier_password_error), toast());
        submit(check, R.id.clerk_name_et, "1001", R.id.clerk_psw_et, "1234", R.id.ok_btn);
        waitFor("payment status checked", check::isFinishing);
        answer(pay, checkRequest, check);
        waitFor("payment settled", pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        Cursor c = DatabaseManager.getDatabase().rawQuery("select p.payMethod, t.totalAmount from ticket t join payment p on p.sn = t.sn", null);
        c.moveToFirst();
        // BigDecimal normalisation turns a stored "6.50" into "6.5" before comparing.
        assertEquals("wxpayInStore 6.5", c.getString(0) + " " + new java.math.BigDecimal(c.getString(1)).stripTrailingZeros().toPlainString());
        c.close();
    }

    @Test
    public void staffMenuOpensHandoverReceiptsAndSettingsEachForACashierWithThatRight() throws Exception {
        ActivityHysMain hys = kiosk();
        // The rights, the menu entries 0 to 2 and the screens opened are paired by index.
        long[] rights = {1369619075620681065L, 1377242648924369935L, 1369619075620940667L};
        Class<?>[] opened = {ActivityHandover.class, ActivityReceipt.class, ActivitySetting.class};
        for (int item = 0; item < 3; item++) {
            hys.findViewById(R.id.menu_iv).performClick();
            assertTrue(hys.menuPopup.isShowing());
            ((MyGridView) hys.menuPopup.getContentView().findViewById(R.id.menu_gridview)).performItemMaybeClick(item);
            // Picking an entry closes the menu popup before asking for authorisation.
            assertFalse(hys.menuPopup.isShowing());
            Intent authRequest = nextStarted(hys);
            // The authorisation request carries the right it needs in the "requestAuthor" extra; 0
            // if it is missing.
            assertEquals(rights[item], authRequest.getLongExtra("requestAuthor", 0));
            Activity auth = show(authRequest);
            submit(auth, R.id.clerk_name_et, "1002", R.id.clerk_psw_et, "5678", R.id.auth_btn); // 李四 lacks these rights
            assertEquals(text(R.string.cashier_has_no_auth), toast());
            submit(auth, R.id.clerk_name_et, "1001", R.id.clerk_psw_et, "1234", R.id.auth_btn);
            answer(hys, authRequest, auth);
            // Only after a cashier with the right signs in does the named screen open.
            assertEquals(opened[item].getName(), nextStarted(hys).getComponent().getClassName());
        }
    }

    @Test
    public void pushedProductAndCategoryReachTheShownGridAndTheBar() throws Exception {
        ActivityHysMain hys = kiosk();
        // Set before the service starts, so its sync client connects to the local stub server.
        SocketSyncClient.socketDomain = "127.0.0.1";
        service = systemService();
        MyGridView grid = hys.findViewById(R.id.plu_gridviw);
        waitFor("snacks on the grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // a sweet for the snacks shown, and a tea for a category that comes next
        StubServer.pushSync("demo2", 11, "[" + pushed(4902, 3002, "推送糖") + "," + pushed(4903, 3902, "推送茶") + "]");
        waitFor("pushed product on the shown grid", () -> grid.getAdapter().getCount() == 3);
        // Pushing category 3902 adds it to the bar, taking it from 4 entries to 5.
        StubServer.pushSync("demo2", 21, "[{\"uid\":3902,\"name\":\"推送类\",\"enable\":1}]");
        RecyclerView bar = hys.findViewById(R.id.ctg_rcv);
        waitFor("pushed category in the bar", () -> bar.getAdapter().getItemCount() == 5);
        // The category push leaves the shown category alone.
        assertEquals(3, grid.getAdapter().getCount()); // still on snacks
    }

    @Test
    public void idleSaleScreenInKioskModeOpensTheAdPicturesWhichATapCloses() throws Exception {
        startServer();
        AppSettings.setFunctionStr("3"); // kiosk mode without QR payment: the ordinary sale screen
        AppSettings.setUseAdPicture(true);
        Activity login = show(launch());
        submit(login, R.id.account_name_et, "demo2", R.id.account_psw_et, "demo456", R.id.account_login_btn);
        ActivityClerkLogin clerk = show(nextStarted(login));
        Activity main = show(enterRevolving(clerk, loginClerk(clerk, "1001", "1234"), "100"));
        screens.add(main);
        // Writes a 4 × 4 PNG into the ad folder so that the ad screen has a picture to show.
        File dir = new File(StorageDirs.adPictureDir);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the idle check compares wall-clock times every 5 s of the looper; the shortest idle time is 1 minute
        Intent next = null;
        // Each round sleeps 1 s of real time and advances the looper 5 s, so the one-minute idle
        // limit passes after about 60 rounds; 90 leaves some margin.
        for (int i = 0; i < 90 && next == null; i++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            next = shadowOf(main).getNextStartedActivity();
        }
        ActivityHysAD ad = show(next);
        waitFor("ad picture", () -> ((ImageView) ad.findViewById(R.id.ad_iv)).getDrawable() != null);
        // Any tap on the root closes the ad screen.
        ad.findViewById(R.id.root_rl).performClick();
        assertTrue(ad.isFinishing());
    }

    private static String pushed(long uid, long categoryUid, String name) {
        // The barcode ends with the uid, so 4902 gives "6909999004902"; every pushed product sells
        // at 2.50.
        return "{\"uid\":" + uid + ",\"categoryUid\":" + categoryUid + ",\"sdkCategory\":{\"uid\":" + categoryUid + "},\"name\":\"" + name
                + "\",\"barcode\":\"690999900" + uid + "\",\"buyPrice\":\"1.00\",\"sellPrice\":\"2.50\",\"stock\":\"9\",\"enable\":1}";
    }

    /** Lays the category bar out as the screen would, showing the given entry, which binds it. */
    private static RecyclerView.ViewHolder layOut(RecyclerView bar, int position) {
        // A RecyclerView has holders only for laid-out, visible positions, so it is scrolled,
        // measured and laid out at a fixed 800 × 80 first; findViewHolderForAdapterPosition
        // returns null for a position that is not laid out.
        bar.scrollToPosition(position);
        bar.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 800, 80);
        return bar.findViewHolderForAdapterPosition(position);
    }

    private static boolean total(Activity a, String amount) {
        String shown = shown(a, R.id.amount_tv);
        // Compares numbers, not strings, so "13.00" matches "13"; empty text returns false rather
        // than letting BigDecimal throw.
        return !shown.isEmpty() && new java.math.BigDecimal(shown).compareTo(new java.math.BigDecimal(amount)) == 0;
    }

    private static void press(Activity a, int... keys) {
        for (int key : keys) {
            // Clicks run in the given order with no looper idling between them.
            a.findViewById(key).performClick();
        }
    }
}
