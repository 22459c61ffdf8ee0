/*
 * Drives the checkout screens with device input delivered as a driver would deliver it. That input
 * is an NFC tag intent, events posted on the shared bus, a serial port directory for the LED
 * display, and a replaced display callback. The class extends CheckoutSteps and imports the
 * StartSteps helpers, which supply main, checkout, press, show, next, reply, waitFor and settled.
 * Global settings that a test changes are put back in finally blocks, so later tests see their
 * earlier values.
 */
package cn.valririo.www.hardware;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.nfc.NfcAdapter;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import cn.valririo.www.R;
import cn.valririo.www.activity.checkout.ActivityCustomerPasswoPOP;
import cn.valririo.www.activity.checkout.ActivityPayMemthor;
import cn.valririo.www.activity.checkout.CheckoutSteps;
import cn.valririo.www.activity.customer.ActivityCustomerLogin;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.my_card_reader.NFCCheckActivity;
import cn.valririo.www.hardware.noop.NoOpDisplayCallback;
import cn.valririo.www.hardware.notify.DisplayCallback;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

/**
 * The shop's devices on the screens that use them (store demo2, cashier 1001): an NFC tag, the
 * card readers and PIN pad (their events posted as a driver would), the LED amount display and
 * the pole display callback.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInputsTest extends CheckoutSteps {

    /**
     * Builds an event with a numeric type and a payload and posts it on the bus the screens listen
     * to. The tests below use type 5 for a card number and type 6 for a PIN.
     */
    static void input(int type, String data) {
        InputEvent e = new InputEvent();
        e.setType(type);
        e.setData(data);
        BusProvider.getInstance().post(e);
    }

    /** The text of the app's own toast view. */
    static String message() {
        // Reads the text of the toast's own view by the msg id. It fails with a
        // NullPointerException if no toast has been shown yet.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString();
    }

    /**
     * Request that opened the member login screen, kept so a test can later answer it with the
     * login's result.
     */
    IntentForResult loginReq;

    /**
     * Presses the button, takes the for-result request that the press made, and starts the member
     * screen from its intent.
     */
    ActivityCustomerLogin memberScreen(Activity from, int button) {
        press(from, button);
        loginReq = next(from, ActivityCustomerLogin.class);
        return show(loginReq.intent);
    }

    @Test
    public void nfcTagDispatchedToTheAppFindsTheMemberOnlyWithNfcOn() {
        ActivityCustomerLogin login = memberScreen(main, R.id.member_ll);
        Intent tag = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x10, 0x02});
        // Resolves the tag intent against the manifest to show that NFCCheckActivity handles it.
        // It then targets that class explicitly, so the build and show calls below start it.
        ResolveInfo handler = main.getPackageManager().resolveActivity(tag, 0);
        assertEquals(NFCCheckActivity.class.getName(), handler.activityInfo.name);
        tag.setClassName(main, handler.activityInfo.name);

        ShadowNfcAdapter.setNfcHardwareExists(true); // a terminal with an NFC reader
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // with NFC off the screen says so and closes before relaying the tag
        shadowOf(NfcAdapter.getDefaultAdapter(main)).setEnabled(false);
        // With NFC disabled the activity finishes during create. The empty member name shows that
        // the tag never reached the login screen.
        assertTrue(Robolectric.buildActivity(NFCCheckActivity.class, tag).create().get().isFinishing());
        assertEquals("请在系统设置中先启用NFC功能！", message());
        assertEquals("", shown(login, R.id.name_tv));

        shadowOf(NfcAdapter.getDefaultAdapter(main)).setEnabled(true);
        // Same tag with NFC on: the activity still finishes at once, but the member reaches the
        // login screen asynchronously, hence waitFor.
        Activity on = show(tag);
        assertTrue(on.isFinishing());
        waitFor("member of the tag", () -> "赵六".equals(shown(login, R.id.name_tv)));
        assertEquals("1002", shown(login, R.id.card_num_tv));
    }

    @Test
    public void magneticCardLogsTheMemberInAndThePinPadAnswersHisPassword() {
        // Turns on the member password step, so paying as a member brings up the password popup
        // after btn_ok.
        GlobalState.syncUserOption.setCustomerPayAuth(1);
        IntentForResult req = checkout(BISCUIT);
        ActivityPayMemthor pay = show(req.intent);
        ActivityCustomerLogin login = memberScreen(pay, R.id.member_btn);
        input(5, "1001");
        waitFor("member of the card", () -> "王五".equals(shown(login, R.id.name_tv)));
        press(login, R.id.choose_btn);
        // Hands the login screen's result code back to the payment screen as the answer to
        // loginReq.
        reply(pay, loginReq, shadowOf(login).getResultCode(), null);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(pay); // back to the front
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(pay);
        waitFor("member pays", () -> pay.getString(R.string.pay_type_customer).equals(shown(pay, R.id.take_str)));
        press(pay, R.id.btn_ok);
        IntentForResult ask = next(pay, ActivityCustomerPasswoPOP.class);
        Activity pop = show(ask.intent);
        // Posted only after the popup is shown, so the popup is there to take it; the popup
        // finishes once it accepts the password.
        input(6, "123456");
        waitFor("password taken", pop::isFinishing);
        assertEquals(pop.getString(R.string.password_ok), toast());
        reply(pay, ask, shadowOf(pop).getResultCode(), null);
        settled(req, pay);
        // Expects a single row from the ticket and payment join: the customer uid and the pay
        // method, joined with a bar.
        assertEquals("8001|" + pay.getString(R.string.pay_type_customer), one("select customerUid||'|'||payment.payMethod from ticket, payment"));
    }

    @Test
    public void ledShowsTheSaleAmountOnItsSerialLine() throws Exception {
        // A temp directory with an empty dev/ttyS6, set as serialport.root, serves as the LED's
        // port. The driver's written bytes are read afterwards from ttyS6.out.
        File root = Files.createTempDirectory("led").toFile();
        new File(root, "dev").mkdirs();
        new File(root, "dev/ttyS6").createNewFile();
        System.setProperty("serialport.root", root.getPath());
        GlobalState.enableVoice = true; // the switch has no setting: on in a build for the LED terminal
        try {
            checkout(BISCUIT, "6901234567001");
        } finally {
            GlobalState.enableVoice = false;
            System.clearProperty("serialport.root");
        }
        File out = new File(root, "dev/ttyS6.out");
        // ISO-8859-1 maps each byte to one char, so the comparison is byte for byte.
        assertEquals("\u001bQA7.2\r\u001bQA10.2\r", new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void poleDisplayCallbackHearsTheSaleThePaymentAndTheClear() {
        // clerk login registers the program's (no-op) callback; a pole display's driver takes its place
        assertSame(NoOpDisplayCallback.getInstance(), GlobalState.displayCallback);
        List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        // Records each showPayment call as cmd:value:light, so a null argument appears as the text
        // null in the expected strings.
        GlobalState.displayCallback = new DisplayCallback() {
            public void setEnabled(boolean enabled) {
            }

            public void showPayment(String cmd, String value, String light) {
                calls.add(cmd + ":" + value + ":" + light);
            }

            public void onStart() {
            }

            public void onStop() {
            }
        };
        // Saved so the finally block can restore it however the sale ends.
        String company = GlobalState.company;
        GlobalState.company = "posin";
        try {
            IntentForResult req = checkout(BISCUIT);
            ActivityPayMemthor pay = show(req.intent);
            // Cash of 10, entered as the digits 1 and 0, on a 7.2 sale gives 10 - 7.2 = 2.8 in
            // change.
            press(pay, R.id.cash_btn, R.id.btn1, R.id.btn0, R.id.btn_ok);
            settled(req, pay);
        } finally {
            GlobalState.company = company;
        }
        assertTrue(calls.toString(), calls.contains("lcd_sell:饼干;1;7.2;7.2:null") && calls.contains("num:10:null"));
        // The last five calls, in order: the change is shown twice (2.8, then 2.80), each time
        // after a light command, and the display is then cleared with cls.
        assertEquals(Arrays.asList("light:null:s4", "num:2.8:null", "light:null:s4", "num:2.80:null", "cls:null:null"),
                calls.subList(calls.size() - 5, calls.size()));
    }
}
