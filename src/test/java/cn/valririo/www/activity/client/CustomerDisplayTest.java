package cn.valririo.www.activity.client;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.R;
import cn.valririo.www.activity.loginout.ActivityClerkLogin;
import cn.valririo.www.activity.main.ActivityMain;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.StorageDirs;

/** The customer display (work mode 2) showing what the sale screen broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDisplayTest {

    @After
    public void tearDown() {
        cn.valririo.www.activity.loginout.StartSteps.tearDown(); // the screens leave the bus
    }

    /** A picture of the given width in the ad picture folder. */
    static void adPicture(String name, int width) throws Exception {
        javax.imageio.ImageIO.write(new BufferedImage(width, 20, BufferedImage.TYPE_INT_RGB), "png", new File(StorageDirs.adPictureDir, name));
    }

    /**
     * Width of the picture the switcher holds. Robolectric's ViewAnimator keeps the shown index apart
     * from the one ImageSwitcher reads, so every picture lands in the same child: take the child that
     * holds one.
     */
    static int shownWidth(ViewGroup switcher) {
        for (int i = 0; i < switcher.getChildCount(); i++) {
            Drawable d = ((ImageView) switcher.getChildAt(i)).getDrawable();
            if (d instanceof BitmapDrawable) {
                return ((BitmapDrawable) d).getBitmap().getWidth();
            }
        }
        return 0;
    }

    @Test
    public void displayRotatesTheAdPictures() throws Exception {
        startServer();
        adPicture("a.png", 30);
        adPicture("b.png", 40);
        AppSettings.setAdRefreshTime("0"); // every 5 s
        AppSettings.setFunctionStr("4");
        android.app.Activity login = show(launch());
        submit(login, R.id.account_name_et, "demo2", R.id.account_psw_et, "demo456", R.id.account_login_btn);
        ActivityClerkLogin clerk = show(nextStarted(login));
        ActivityDisplayMain display = show(loginClerk(clerk, "1001", "1234"));

        ImageSwitcher switcher = display.findViewById(R.id.img_switch);
        assertEquals(View.GONE, display.findViewById(R.id.img_bg).getVisibility());
        waitFor("a picture", () -> shownWidth(switcher) > 0);
        int first = shownWidth(switcher);
        waitFor("the other picture", () -> shownWidth(switcher) == 70 - first);
    }

    @Test
    public void displayModeOpensTheDisplayWhichFollowsTheSaleScreen() throws Exception {
        startServer();
        AppSettings.setFunctionStr("4"); // the settings list's last entry, saved as its position
        android.app.Activity login = show(launch());
        submit(login, R.id.account_name_et, "demo2", R.id.account_psw_et, "demo456", R.id.account_login_btn);
        ActivityClerkLogin clerk = show(nextStarted(login));
        ActivityDisplayMain display = show(loginClerk(clerk, "1001", "1234"));

        // the selling screen, in the ordinary mode
        AppSettings.setFunctionStr("0");
        ManagerApp.loadAllConfig();
        ActivityClerkLogin till = show(launch());
        ActivityMain main = show(enterRevolving(till, loginClerk(till, "1001", "1234"), "100"));
        ((EditText) main.findViewById(R.id.input_et)).setText("6901234567003\n");
        waitFor("total on the display", () -> shown(display, R.id.amount_tv).matches("6\\.50*"));
        assertEquals(1, ((ListView) display.findViewById(R.id.sale_list)).getAdapter().getCount());
        assertEquals(text(R.string.pay_title), shown(display, R.id.amount_show_tv));

        // the payment screen: cash 100 taken, the display shows the change
        main.findViewById(R.id.money_ll).performClick();
        android.app.Activity pay = show(nextStarted(main));
        pay.findViewById(R.id.btn100).performClick();
        waitFor("change on the display", () -> text(R.string.pay_return_take_money).equals(shown(display, R.id.amount_show_tv)));
        assertTrue(shown(display, R.id.amount_tv).matches("93\\.50*"));
        pay.finish();

        main.resetSale(true);
        waitFor("display cleared", () -> "0.00".equals(shown(display, R.id.amount_tv)));
        assertEquals(0, ((ListView) display.findViewById(R.id.sale_list)).getAdapter().getCount());
    }
}
