/*
 * Checks what the customer-facing second display shows. Each test adds an external display that
 * takes presentations, logs in through the start screens, and then builds and starts by hand the
 * service that the clerk login recorded. Views the service adds are read from the window manager
 * of that display, and the last one added is taken as what is on screen. One test covers the ad
 * slideshow and a product picked from search, and the other covers the sale list and the cash
 * payment with change. Each test starts the local server first.
 */
package cn.valririo.www.hardware.presentation;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.valririo.www.R;
import cn.valririo.www.activity.loginout.ActivityClerkLogin;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.StorageDirs;

/** The second screen: PresentationService, started by clerk login, follows the sale screen. */
@RunWith(RobolectricTestRunner.class)
public class PresentationTest {
    /**
     * Held so tearDown can destroy the service even when a test fails after starting it.
     */
    private ServiceController<PresentationService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        cn.valririo.www.activity.loginout.StartSteps.tearDown(); // the screens leave the bus
    }

    /** The view the service last put on the presentation display. */
    private static View onScreen(WindowManager wm) {
        // The shadow window manager keeps added views in the order they were added, so the last
        // one is the most recent.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    private static int pictureWidth(View root, int id) {
        View image = root == null ? null : root.findViewById(id);
        Drawable d = image == null ? null : ((ImageView) image).getDrawable();
        // Width of the bitmap in the ImageView with the given id, or 0 when the root, view,
        // drawable or bitmap is missing, so waitFor can poll before anything shows.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    /** The main screen of store demo2 as cashier 1001, and the presentation service that clerk login started. */
    private Activity mainScreenWithPresentation() {
        Activity login = show(launch());
        submit(login, R.id.account_name_et, "demo2", R.id.account_psw_et, "demo456", R.id.account_login_btn);
        ActivityClerkLogin clerk = show(nextStarted(login));
        Activity main = show(enterRevolving(clerk, loginClerk(clerk, "1001", "1234"), "100"));
        // Clerk login only records the start request. Building the service from that intent and
        // calling create and startCommand runs it, so it draws on the display.
        Intent started = startedService(PresentationService.class);
        service = Robolectric.buildService(PresentationService.class, started).create().startCommand(0, 1);
        return main;
    }

    /** A second screen that takes presentations, as an attached customer display is. */
    private static Display presentationDisplay(Context app) {
        // An 800x480 dp external display; the presentation flag makes it a display that
        // presentations can use.
        int id = ShadowDisplayManager.addDisplay("w800dp-h480dp", Display.TYPE_EXTERNAL);
        Display display = ((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(id);
        shadowOf(display).setFlags(Display.FLAG_PRESENTATION);
        return display;
    }

    @Test
    public void secondScreenSlidesTheAdPicturesThenShowsTheProductPicked() throws Exception {
        startServer();
        Context app = RuntimeEnvironment.getApplication();
        Display display = presentationDisplay(app);
        // Two ad pictures of widths 30 and 40 in the ad directory, so a picture's width tells
        // which one is showing.
        for (int width : new int[]{30, 40}) {
            javax.imageio.ImageIO.write(new BufferedImage(width, 20, BufferedImage.TYPE_INT_RGB), "png", new File(StorageDirs.adPictureDir, width + ".png"));
        }
        AppSettings.setUseAdPicture(true);
        AppSettings.setAdRefreshTime("0"); // a slide every 5 s

        Activity main = mainScreenWithPresentation();

        // nothing sold yet: the ad view slides the pictures
        WindowManager wm = (WindowManager) app.createDisplayContext(display).getSystemService(Context.WINDOW_SERVICE);
        waitFor("an ad picture", () -> pictureWidth(onScreen(wm), R.id.ad_iv) > 0);
        int first = pictureWidth(onScreen(wm), R.id.ad_iv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five seconds the other picture must be shown. The widths sum to 70, so 30 gives 40
        // and 40 gives 30.
        assertEquals(70 - first, pictureWidth(onScreen(wm), R.id.ad_iv));

        // a product picked from the search panel: its name and picture from the image server
        main.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.input_et)).setText("k\n");
        AdapterView<?> results = main.findViewById(R.id.search_results);
        waitFor("search hits", () -> results.getCount() == 2);
        results.performItemClick(results.getChildAt(0), 0, 0);
        // The product picture comes from the image server asynchronously, hence the wait; 32 is
        // the width of that product's picture.
        waitFor("product view", () -> pictureWidth(onScreen(wm), R.id.product_iv) == 32); // the stand-in's img/4001.png
        assertEquals("可乐", ((TextView) onScreen(wm).findViewById(R.id.product_name_tv)).getText().toString());
        assertEquals(View.VISIBLE, onScreen(wm).findViewById(R.id.product_iv).getVisibility());
    }

    @Test
    public void secondScreenShowsTheSaleThenWhatIsToPay() throws Exception {
        startServer();
        Context app = RuntimeEnvironment.getApplication();
        Display display = presentationDisplay(app);

        Activity main = mainScreenWithPresentation();

        ((EditText) main.findViewById(R.id.input_et)).setText("6901234567003\n");
        WindowManager wm = (WindowManager) app.createDisplayContext(display).getSystemService(Context.WINDOW_SERVICE);
        View[] shown = new View[1];
        // Inside the lambda, only the contents of the one-element array can change, because locals
        // used there must be effectively final. shown therefore keeps the last view for the checks
        // after the wait. The pattern accepts 6.5 with any number of trailing zeros.
        waitFor("sale view with the total", () -> {
            List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
            shown[0] = views.isEmpty() ? null : views.get(views.size() - 1);
            TextView amount = shown[0] == null ? null : shown[0].findViewById(R.id.amount_tv);
            return amount != null && amount.getText().toString().matches("6\\.50*");
        });
        assertEquals(1, ((ListView) shown[0].findViewById(R.id.sale_list)).getAdapter().getCount());
        assertTrue(shown[0].isAttachedToWindow());

        // cash 100 taken on the payment screen: the second screen shows the amount and the change
        main.findViewById(R.id.money_ll).performClick();
        // The 100 button pays cash 100 on the 6.50 sale, so the change shown must be 100 - 6.50 =
        // 93.50.
        show(nextStarted(main)).findViewById(R.id.btn100).performClick();
        waitFor("pay info", () -> {
            List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
            View pay = views.isEmpty() ? null : views.get(views.size() - 1).findViewById(R.id.pay_ll);
            return pay != null && pay.getVisibility() == View.VISIBLE;
        });
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // Reads the views again after the wait, so these checks look at the view that shows the
        // payment.
        assertTrue(((TextView) views.get(views.size() - 1).findViewById(R.id.pay_amount_tv)).getText().toString().matches("6\\.50*"));
        assertTrue(((TextView) views.get(views.size() - 1).findViewById(R.id.charge_pay_tv)).getText().toString().matches("93\\.50*"));
    }
}
