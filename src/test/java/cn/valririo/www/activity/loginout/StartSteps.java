package cn.valririo.www.activity.loginout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.valririo.www.R;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.hardware.printer.NetworkReceiptPrinter;
import cn.valririo.www.net.ServerConfig;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.service.hang.PrintQueueAccess;
import cn.valririo.www.service.hang.SocketSyncClient;
import standin.printer.PrinterStandIn;
import stub.server.StubServer;

/** Shared steps of the start-path tests: the stand-in server, the launcher and the two logins. */
public final class StartSteps {
    private StartSteps() {
    }

    /** Starts the stand-in with fresh data and points the app at it. */
    public static void startServer() throws Exception {
        StubServer.start(0);
        ServerConfig.apiUrl = StubServer.apiUrl();
        ServerConfig.apiUrl2 = ServerConfig.apiUrl.replace("valririo-api/api", "valririo-api2");
        ServerConfig.ticketAddUrl = ServerConfig.apiUrl2 + "pos/v1/ticket/add";
        ServerConfig.storeApiUrl = StubServer.rootUrl();
        ServerConfig.companyUrl = StubServer.rootUrl();
        ServerConfig.orderUrl = StubServer.rootUrl();
        SocketSyncClient.socketPort = StubServer.socketPort();
    }

    /** Runs the main looper until the condition holds (the app's own threads post to it). */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The next activity the given one starts, waited for. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("next screen from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Lets the main looper run its due work. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger down and up on the item's centre, as MyGridView and ListView take a tap. */
    public static void tap(AdapterView<?> grid, int position) {
        handPause();
        View item = grid.getChildAt(position - grid.getFirstVisiblePosition());
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Waits as long as a hand takes between two taps: the sale grids take a second tap on one item within 15 ms as a bounce. */
    public static void handPause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The intent by which the app started this service (the ones started before it are skipped). */
    public static Intent startedService(Class<?> service) {
        Intent started;
        while (!(started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .getComponent().getClassName().equals(service.getName())) {
        }
        return started;
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Ends a test: closes the screens it opened (the bus and other statics live on for the next
     * test), takes its printers off the print queue and stops the stand-in.
     */
    public static void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the app itself
            }
        }
        opened.clear();
        PrintQueueAccess.clear();
        if (printer != null) {
            try {
                printer.close();
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            printer = null;
        }
        StubServer.stop();
    }

    /** Builds and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T show(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            opened.add(c);
            shadowOf(Looper.getMainLooper()).idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The launcher, as the home screen starts it, and the screen it opens. */
    public static Intent launch() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the app's beeps and sounds
        return nextStarted(welcome());
    }

    public static ActivityWelcome welcome() {
        return show(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("cn.valririo.www", ActivityWelcome.class.getName()));
    }

    /** The receipt printer at the printer stand-in (127.0.0.1:9100), queue running. */
    private static PrinterStandIn printer;

    public static PrinterStandIn startPrinter() throws Exception {
        // the port is fixed by the code; other test runs on this machine may hold it a while
        for (int i = 0; printer == null; i++) {
            try {
                printer = new PrinterStandIn(PrinterStandIn.PORT);
            } catch (java.net.BindException e) {
                if (i == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        AppSettings.setReceiptPrinterIp("127.0.0.1");
        BackgroundTaskExecutor.getInstance().add(new NetworkReceiptPrinter(0));
        BackgroundTaskExecutor.getInstance().connectAll();
        BackgroundTaskExecutor.getInstance().startAll();
        return printer;
    }

    public static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** Fills both fields and presses the button. */
    public static void submit(Activity a, int nameId, String name, int passwordId, String password, int buttonId) {
        ((EditText) a.findViewById(nameId)).setText(name);
        ((EditText) a.findViewById(passwordId)).setText(password);
        a.findViewById(buttonId).performClick();
    }

    /** From the launcher through account login (store demo) to the clerk-login screen. */
    public static ActivityClerkLogin clerkScreen() {
        Intent next = launch();
        assertEquals(ActivityAccountLogin.class.getName(), next.getComponent().getClassName());
        Activity login = show(next);
        submit(login, R.id.account_name_et, "demo", R.id.account_psw_et, "demo123", R.id.account_login_btn);
        return show(nextStarted(login));
    }

    /** Cashier login on the clerk screen; returns the screen it opens. */
    public static Intent loginClerk(ActivityClerkLogin clerk, String jobNumber, String password) {
        submit(clerk, R.id.clerk_name_et, jobNumber, R.id.clerk_psw_et, password, R.id.clerk_login_btn);
        return nextStarted(clerk);
    }

    /** Hands the result of a finished screen back to the one that started it for a result. */
    public static void answer(Activity caller, Intent request, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the revolving cash amount into the popup clerk login opened, confirms, and follows on. */
    public static Intent enterRevolving(ActivityClerkLogin clerk, Intent popup, String amount) {
        assertEquals(ActivityRevolvingPOP.class.getName(), popup.getComponent().getClassName());
        Activity pop = show(popup);
        ((EditText) pop.findViewById(R.id.msg_tv)).setText(amount);
        pop.findViewById(R.id.btn_left).performClick();
        answer(clerk, popup, pop);
        while (shadowOf(clerk).getNextStartedActivityForResult() != null) { // the pop-up's request is answered
        }
        return nextStarted(clerk);
    }

    /** From the launcher to the main screen, as cashier 1001 with 100 revolving cash. */
    public static Intent mainScreen() {
        return mainScreen("1001", "1234");
    }

    public static Intent mainScreen(String jobNumber, String password) {
        ActivityClerkLogin clerk = clerkScreen();
        return enterRevolving(clerk, loginClerk(clerk, jobNumber, password), "100");
    }
}
