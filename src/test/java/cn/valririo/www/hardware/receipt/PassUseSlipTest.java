/*
 * Logs a member in from the main screen, opens the use screen from the first card row, enters 2
 * uses and hands the result back to the login screen. It then checks the slip in the receipt
 * printer's text. Robolectric does not run the activity flow by itself, so each hop is done by
 * hand: next finds the intent a screen started, show launches it, and receiveResult carries the
 * result back. The expected 8 uses left is the 10 uses of the card minus the 2 entered.
 */
package cn.valririo.www.hardware.receipt;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.valririo.www.R;
import cn.valririo.www.activity.customer.ActivityConsumePassProduct;
import cn.valririo.www.activity.customer.ActivityCustomerLogin;
import cn.valririo.www.activity.loginout.StartSteps;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.database.DatabaseManager;
import standin.printer.PrinterStandIn;

/**
 * A member's pass product used from the member screen (store demo, member 1001 王五 holding a
 * 面包十次卡 of 10 uses): the use slip reaches the receipt printer with the uses left.
 */
@RunWith(RobolectricTestRunner.class)
public class PassUseSlipTest {

    @After
    public void tearDown() {
        // After every test, cleanup is handed to the shared StartSteps.tearDown.
        StartSteps.tearDown();
    }

    /** The next screen the activity starts for a result, of this class (earlier ones passed over). */
    private static IntentForResult next(Activity from, Class<?> screen) {
        // A lambda cannot assign a local variable, so a one-element array holds the intent found
        // by the last poll.
        IntentForResult[] n = new IntentForResult[1];
        // Each poll pops the next started-for-result intent. Intents for other screens are
        // therefore consumed and skipped, and the wait ends only when one names the requested
        // class.
        waitFor(screen.getSimpleName(), () -> (n[0] = shadowOf(from).getNextStartedActivityForResult()) != null
                && screen.getName().equals(n[0].intent.getComponent().getClassName()));
        return n[0];
    }

    @Test
    public void usingAPassProductPrintsItsUseSlip() throws Exception {
        startServer();
        Activity main = show(mainScreen());
        PrinterStandIn printer = startPrinter();
        // bread in stock: a card's use is refused while its product has none
        DatabaseManager.getDatabase().execSQL("update product set stock=10 where barcode=?", new Object[]{"6901234567006"});
        main.findViewById(R.id.member_ll).performClick();
        Activity login = show(next(main, ActivityCustomerLogin.class).intent);
        EditText in = login.findViewById(R.id.input_et);
        in.setText("1001");
        // onEditorAction(0) submits the typed number the way the keyboard's action key would.
        in.onEditorAction(0);
        waitFor("member", () -> "王五".equals(shown(login, R.id.name_tv)));
        ListView cards = login.findViewById(R.id.listview);
        // The card list is filled after the member loads. The wait therefore needs a non-null
        // adapter as well as exactly one row.
        waitFor("the member's card", () -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);

        // Building the view for position 0 and clicking its use button reproduces a tap on the
        // first card's button.
        cards.getAdapter().getView(0, null, cards).findViewById(R.id.use_btn).performClick();
        IntentForResult useReq = next(login, ActivityConsumePassProduct.class);
        Activity use = show(useReq.intent);
        ((TextView) use.findViewById(R.id.time_tv)).setText("2");
        use.findViewById(R.id.ok_btn).performClick();
        waitFor("used", use::isFinishing);
        // The finished use screen's result code and data are passed to the login screen by hand,
        // and only after this is the slip awaited.
        shadowOf(login).receiveResult(useReq.intent, shadowOf(use).getResultCode(), shadowOf(use).getResultIntent());

        // 10 uses minus the 2 entered leaves 8. Waiting for the slip's last line means the whole
        // slip has arrived before it is read.
        waitFor("use slip", () -> printer.receivedText().contains(UiStrings.printUsePassProductLast + 8)); // its last line
        String text = printer.receivedText();
        // The text is cut from the slip's heading, so the assertion cannot match text printed
        // earlier.
        String slip = text.substring(text.indexOf(UiStrings.usePassProduct));
        assertTrue(slip, slip.contains(UiStrings.printUsePassProduct1 + 2 + UiStrings.printUsePassProduct2 + "面包十次卡"));
    }
}
