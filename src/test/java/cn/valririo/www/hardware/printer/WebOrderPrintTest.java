package cn.valririo.www.hardware.printer;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;

import cn.valririo.www.R;
import cn.valririo.www.activity.loginout.StartSteps;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.database.PrinterDao;
import cn.valririo.www.database.SocketOrderStore;
import cn.valririo.www.hardware.receipt.TicketPrinter;
import cn.valririo.www.hardware.usbprinter.UsbPrinterRegistry;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.service.hang.SocketSyncClient;
import standin.printer.PrinterStandIn;

/**
 * A pushed web order shipped from the web-order screen with its print box ticked: its cola, a
 * kitchen-1 product with a label, reaches the kitchen printer (stand-in) and the USB label printer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPrinterTest.RecordingConnection.class)
public class WebOrderPrintTest {
    /**
     * Kept so tearDown can destroy it; it stays null if the test fails before the service is
     * built.
     */
    private ServiceController<SystemService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        // Runs after the service is destroyed.
        StartSteps.tearDown();
    }

    /**
     * Reads under the same lock RecordingConnection writes with, as GBK like waitForSent.
     */
    private static String labels() {
        synchronized (UsbPrinterTest.SENT) {
            return new String(UsbPrinterTest.SENT.toByteArray(), Charset.forName("GBK"));
        }
    }

    @Test
    public void shippedOrderReachesKitchenAndLabelPrinters() throws Exception {
        startServer();
        // Set before the service starts, so its socket client connects to the local server.
        SocketSyncClient.socketDomain = "127.0.0.1";
        Activity main = show(mainScreen());
        PrinterStandIn printer = startPrinter();
        Intent started = startedService(SystemService.class);
        service = Robolectric.buildService(SystemService.class, started).create().startCommand(0, 1);
        // the cola goes to kitchen 1 and gets a label; a kitchen printer and a USB label printer
        DatabaseManager.getDatabase().execSQL("update product set attribute1='y', attribute2='y' where barcode=?",
                new Object[]{"6901234567001"});
        AppSettings.setKitchen1Ip("127.0.0.1");
        BackgroundTaskExecutor.getInstance().add(new KitchenPrinter(1));
        // The same path and protocol values as UsbPrinterTest's label printer.
        UsbPrinterTest.attach("/dev/bus/usb/001/003", 0x5741, 1, 0);
        GlobalState.usbDevices = PrinterDao.getInstance().queryPrinters(null, null);
        UsbPrinterRegistry.registerPrinters();
        // Waits until the label printer is open before shipping, as UsbPrinterTest does before
        // queuing labels.
        waitFor("label printer open",
                () -> BackgroundTaskExecutor.getInstance().isSupported(new SupportPrintType(TicketPrinter.class, 0L)));

        // the stand-in's own order for store demo: three 可乐
        waitFor("the order pushed", () -> SocketOrderStore.getInstance().findOrders(null, null).size() == 1);
        main.findViewById(R.id.web_order_rl).performClick();
        Activity web = show(nextStarted(main));
        ((ListView) web.findViewById(R.id.order_lv)).performItemClick(null, 0, 0);
        ((CheckBox) web.findViewById(R.id.print_cb)).setChecked(true);
        // Ships with the print box ticked, which is what sends the kitchen ticket and the labels.
        web.findViewById(R.id.ship_btn).performClick();

        waitFor("kitchen ticket", () -> printer.receivedText().contains("厨房打印机1"));
        // The order has three colas with one label each, so "3/3" marks the last label.
        waitFor("three labels", () -> labels().contains("3/3"));
        String text = printer.receivedText();
        // The text is cut from the kitchen header, so the cola check applies to the kitchen ticket
        // only.
        String ticket = text.substring(text.indexOf("厨房打印机1"));
        assertTrue(ticket, ticket.contains("可乐"));
        // "1/3" confirms that label numbering starts at 1.
        assertTrue(labels(), labels().contains("可乐") && labels().contains("1/3"));
    }
}
