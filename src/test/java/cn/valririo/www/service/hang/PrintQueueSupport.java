package cn.valririo.www.service.hang;

import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.UserOptionDb;
import cn.valririo.www.hardware.printer.PrinterDevice;
import cn.valririo.www.mo.Account;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;

import java.io.IOException;

import standin.printer.PrinterStandIn;

/**
 * Test support for the print jobs: the app started as far as printing needs it (an account, the
 * user option a sync stores, the store and a logged-in cashier), the printer stand-in on 127.0.0.1:9100 and the
 * print queue with the given printers.
 */
public final class PrintQueueSupport {
    public static PrinterStandIn standIn;

    private PrintQueueSupport() {
    }

    public static void startApp() {
        AppSettings.saveAccount(new Account("demo", "123456", true));
        ManagerApp.initAppData();
        UserOptionDb.getInstance().insert(new SyncUserOption());
        ManagerApp.loadAllConfig();
        GlobalState.sdkUser = new SdkUser(1L);
        GlobalState.sdkUser.setCompany("星光小店");
        GlobalState.sdkUser.setIndustry("零售");
        GlobalState.cashierData = new CashierData(new SdkCashier(1L, null, "1001", "", "张三", "", 1, 1, 1, null, null));
    }

    public static BackgroundTaskExecutor startQueue(PrinterDevice... printers) throws IOException {
        // the port is fixed by the code: wait while another test run on this machine holds it
        for (int i = 0; standIn == null; i++) {
            try {
                standIn = new PrinterStandIn(PrinterStandIn.PORT);
            } catch (IOException e) {
                if (i == 360) {
                    throw e;
                }
                sleep(500);
            }
        }
        BackgroundTaskExecutor executor = BackgroundTaskExecutor.getInstance();
        for (PrinterDevice printer : printers) {
            executor.add(printer);
        }
        executor.connectAll();
        executor.startAll();
        return executor;
    }

    /**
     * All text the stand-in received once it holds the expected text, or after 15 s.
     */
    public static String waitForText(String expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        String text = standIn.receivedText();
        while (!text.contains(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            text = standIn.receivedText();
        }
        return text;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    public static void stop() throws IOException {
        PrintQueueAccess.clear();
        if (standIn != null) {
            standIn.close();
            standIn = null;
        }
    }
}
