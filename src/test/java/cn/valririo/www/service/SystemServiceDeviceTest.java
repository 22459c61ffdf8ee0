/*
 * Robolectric tests that start SystemService after login and check how it registers USB and
 * network printers, the InitEvent it posts on start, and how it shuts down. USB cases attach and
 * remove a UsbDevice through the UsbManager shadow and save a matching printer record first.
 * Network cases set printer addresses in AppSettings before start. The shutdown case opens its own
 * loopback listener for the display relay and detects live service threads from stack traces. Each
 * test stores its controller and bus listener in fields so ServiceTestSupport.tearDown can undo
 * them.
 */
package cn.valririo.www.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.PrinterDao;
import cn.valririo.www.hardware.printer.NetworkReceiptPrinter;
import cn.valririo.www.hardware.printer.KitchenPrinter;
import cn.valririo.www.hardware.printer.LabelTestJob;
import cn.valririo.www.hardware.printer.NetworkPrinter;
import cn.valririo.www.hardware.printer.UsbPrinter;
import cn.valririo.www.hardware.usbprinter.UsbPrinterRegistry;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.res.IdResources;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** SystemService's printers (USB and network), its start event and its stop. */
@RunWith(RobolectricTestRunner.class)
public class SystemServiceDeviceTest {
    /**
     * The exit test destroys this controller itself and then sets the field to null, so tearDown
     * does not destroy it a second time.
     */
    private ServiceController<SystemService> service;
    private ServiceTestSupport.Seen seen;

    /** Registers the saved USB printers when the service is up, as clerk login, main and kiosk screens do. */
    public static class Screen {
        @Subscribe
        public void onServiceInitedOK(InitEvent event) {
            // Registration happens only for InitEvent type 0. The second test asserts that the
            // started service posts exactly that type.
            if (event.getType() == 0) {
                UsbPrinterRegistry.registerPrinters();
            }
        }
    }

    @After
    public void tearDown() {
        ServiceTestSupport.tearDown(service, seen);
    }

    private static UsbDevice usbPrinter() {
        // The path, vendor id and product id must stay equal to those that savedUsbPrinter stores,
        // because the tests expect this attached device to become the saved printer.
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5720, 7, 1, 2, "maker", "printer", "1.0",
                new UsbConfiguration[0], "SN1", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    private static void savedUsbPrinter() {
        SdkUsbInfo saved = new SdkUsbInfo();
        saved.setVendorId(0x0483);
        saved.setProductId(0x5720);
        saved.setDeviceName("/dev/bus/usb/001/002");
        saved.setType(2);
        PrinterDao.getInstance().savePrinter(saved);
        // Reloads the configuration after the insert, so the in-memory configuration includes the
        // printer before the service starts.
        ManagerApp.loadAllConfig();
    }

    /** The app's toasts carry their text in a custom view. */
    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet. Otherwise it reads the text from the msg
        // view inside the toast's custom view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(IdResources.msg)).getText().toString();
    }

    private static UsbManager usbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    @Test
    public void grantedUsbPrinterIsRegisteredAndItsDetachIsShown() throws Exception {
        ServiceTestSupport.standInUp(0);
        ServiceTestSupport.loggedIn();
        savedUsbPrinter();
        seen = ServiceTestSupport.subscribe();
        service = ServiceTestSupport.start(SystemService.class);

        // the printer is plugged in and the user grants the permission
        UsbDevice device = usbPrinter();
        // The false argument attaches the device without permission. The wait gives the service's
        // poll up to 8 s to list it as connected.
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, false);
        assertTrue(ServiceTestSupport.waitFor(() -> service.get().connectedDevices.size() == 1, 8000));
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast uses the app's own permission action, with the device and a granted flag.
        // Idling the main looper runs the receiver and shows its toast before the assertion.
        app.sendBroadcast(new Intent("cn.valririo.www.action.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("USB打印机授权成功", latestToastText());
        assertNotNull(ServiceTestSupport.printer(UsbPrinter.class));
        // Seen drops device-5 events, so the first DeviceEvent kept here is the one posted for the
        // USB printer.
        DeviceEvent event = seen.first(DeviceEvent.class);
        assertNotNull(event);
        assertEquals(0, event.getDevice());
        assertEquals(1, event.getType());

        // unplugged: the poll notices and the user is told
        shadowOf(usbManager()).removeUsbDevice(device);
        // Each check idles the main looper, so a toast the poll has posted is shown before its
        // text is compared.
        assertTrue(ServiceTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return "USB打印机已经断开连接".equals(latestToastText());
        }, 8000));
    }

    @Test
    public void startedServicePostsInitEventAndTheScreensRegisterTheSavedUsbPrinter() throws Exception {
        ServiceTestSupport.standInUp(0);
        ServiceTestSupport.loggedIn();
        savedUsbPrinter();
        // This time the device is attached with permission already held, so no grant broadcast is
        // needed.
        shadowOf(usbManager()).addOrUpdateUsbDevice(usbPrinter(), true);
        Screen screen = new Screen();
        BusProvider.getInstance().register(screen);
        seen = ServiceTestSupport.subscribe();
        // Screen must be on the bus before start because the InitEvent is posted during start():
        // seen.first finds it without any waiting. The finally block removes Screen even if start
        // throws.
        try {
            service = ServiceTestSupport.start(SystemService.class);
        } finally {
            BusProvider.getInstance().unregister(screen);
        }
        InitEvent event = seen.first(InitEvent.class);
        assertNotNull(event);
        assertEquals(0, event.getType());
        assertEquals(0, event.getStatus());
        // A registered UsbPrinter shows that Screen's registerPrinters ran in response to the
        // InitEvent.
        assertNotNull(ServiceTestSupport.printer(UsbPrinter.class));
    }

    @Test
    public void networkPrintersWithAnAddressAreRegistered() throws Exception {
        ServiceTestSupport.standInUp(0);
        ServiceTestSupport.loggedIn();
        AppSettings.setReceiptPrinterIp("127.0.0.1");
        // The kitchen and table printers each need mode 1 as well as an address. Kitchen printer 1
        // is the only kitchen printer given an address.
        AppSettings.setKitchenPrinterMode(1);
        AppSettings.setKitchen1Ip("127.0.0.1");
        AppSettings.setTablePrinterMode(1);
        AppSettings.setTablePrinterIp("127.0.0.1");
        AppSettings.setLabelPrinterIp("127.0.0.1");
        // The label flag is set only around start and then cleared, so the shared GlobalState
        // value does not leak into other tests.
        GlobalState.labelPrintEnabled = true;
        service = ServiceTestSupport.start(SystemService.class);
        GlobalState.labelPrintEnabled = false;

        assertNotNull(ServiceTestSupport.printer(NetworkReceiptPrinter.class));
        KitchenPrinter kitchen = ServiceTestSupport.printer(KitchenPrinter.class);
        assertEquals("厨房打印机1", kitchen.getName());
        // Exactly one KitchenPrinter is registered, because only kitchen 1 has an address.
        assertEquals(1, count(KitchenPrinter.class));
        assertNotNull(ServiceTestSupport.printer(NetworkPrinter.class));
        assertNotNull(ServiceTestSupport.printer(LabelTestJob.class));
    }

    /**
     * Counts by isInstance, so subclasses of the type are counted too.
     */
    private static int count(Class<?> type) {
        int n = 0;
        for (Object p : cn.valririo.www.service.hang.PrintQueueAccess.printers()) {
            n += type.isInstance(p) ? 1 : 0;
        }
        return n;
    }

    private static boolean running(String className) {
        // A class counts as running when any live thread has a frame of that class in its stack.
        // This is a snapshot taken at the moment of the call.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void exitStopsTheServiceAndItsThreadsAndSocketsEnd() throws Exception {
        ServiceTestSupport.standInUp(0);
        // The display relay's listener is on loopback. With a 10 s accept timeout, a relay that
        // never connects fails the test with a SocketTimeoutException.
        try (ServerSocket display = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            display.setSoTimeout(10000);
            int hangPort;
            // The socket is closed at once, so the port is free for the service's hang server to
            // bind.
            try (ServerSocket s = new ServerSocket(0)) {
                hangPort = s.getLocalPort();
            }
            AppSettings.setFunctionStr("0");
            AppSettings.setLocalPort(hangPort + "");
            AppSettings.setDisplayerIp("127.0.0.1");
            AppSettings.setDisplayerPort(display.getLocalPort() + "");
            ServiceTestSupport.loggedIn();
            service = ServiceTestSupport.start(SystemService.class);
            // accept() returns once the service's display client has connected.
            Socket relay = display.accept();
            // SyncReader is awaited for up to 5 s, while the other two threads are asserted once
            // the wait has ended.
            assertTrue(ServiceTestSupport.waitFor(() -> running("cn.valririo.www.service.hang.SyncReader"), 5000));
            assertTrue(running("cn.valririo.www.service.UsbPollTask"));
            assertTrue(running("cn.valririo.www.service.hang.HangSocketServer"));

            ManagerApp.exitApp();
            // Robolectric records the services stopped through the application. The loop skips
            // stop intents for other services until it finds SystemService's or runs out.
            Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
            while (stopped != null && !stopped.getComponent().getClassName().equals(SystemService.class.getName())) {
                stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
            }
            assertNotNull(stopped);
            // The recorded stop does not run the controller's lifecycle, so destroy() here runs
            // onDestroy.
            service.destroy();
            service = null;

            // All four service thread classes must leave every stack within 8 s.
            assertTrue(ServiceTestSupport.waitFor(() -> !running("cn.valririo.www.service.hang.SyncReader")
                    && !running("cn.valririo.www.service.UsbPollTask")
                    && !running("cn.valririo.www.service.hang.HangSocketServer")
                    && !running("cn.valririo.www.service.hang.ShowDataClient"), 8000));
            // Bytes already sent are drained until end-of-stream. If the relay stays open, read()
            // throws SocketTimeoutException after 5 s and the test fails.
            relay.setSoTimeout(5000);
            // the display relay closed its socket (its heartbeats end in end-of-stream)
            while (relay.getInputStream().read() != -1) {
                // heartbeat bytes sent before the stop
            }
            // The connection must be refused. If it succeeds, assertFalse fails with the message
            // that the port still accepts.
            try {
                new Socket("127.0.0.1", hangPort).close();
                assertFalse("the hang port still accepts", true);
            } catch (ConnectException expected) {
                // closed
            }
        }
    }
}
