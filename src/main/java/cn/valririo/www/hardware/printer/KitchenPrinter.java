/*
 * Represents one kitchen printer or kitchen display reached over the network, configured from
 * settings by its index. The constructor picks the line width, address, name and device type.
 * testConnection and waitForReady start a ConnectTask whose result lands in the connected flag
 * that isOnline and isConnected report. KitchenOrder jobs are written directly as GBK text, other
 * jobs go to the inherited print, and registerSupportedTypes decides which job classes this
 * instance accepts.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.config.GlobalState;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.hardware.receipt.MergedTicketPrinter;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.hardware.receipt.TableChangeReceipt;
import cn.valririo.www.hardware.receipt.UnmergedTicketPrinter;

import java.io.IOException;
import java.io.OutputStream;

public class KitchenPrinter extends NetworkReceiptPrinter {
    private String name = "厨房打印机";

    int deviceType = 0;

    public KitchenPrinter(long index) {
        super(0);
        this.index = index;

        if (GlobalState.isW58Kitchen) {
            // Line width in characters: 32 when the global isW58Kitchen flag is set, otherwise 42.
            lineWidth = 32;
        } else {
            lineWidth = 42;
        }

        if (index == 0) {
            ipAddress = AppSettings.getKitchenHostIp();
            name = "厨房总控";
            deviceType = AppSettings.getKitchenDeviceType(0L);
        } else if (index == 1) {
            ipAddress = AppSettings.getKitchen1Ip();
            name = "厨房打印机1";
            deviceType = AppSettings.getKitchenDeviceType(1L);
        } else if (index == 2) {
            ipAddress = AppSettings.getKitchenPrinter2Ip();
            name = "厨房打印机2";
            deviceType = AppSettings.getKitchenDeviceType(2L);
        } else if (index == 3) {
            ipAddress = AppSettings.getKitchenPrinter3Ip();
            name = "厨房打印机3";
            deviceType = AppSettings.getKitchenDeviceType(3L);
        } else {
            // Other indexes are the uids of user-configured printers
            for (LocalUserPrinter localUserPrinter : GlobalState.localPrinters) {
                if (localUserPrinter.getSyncUserPrinter().getUid() == index) {
                    name = localUserPrinter.getSyncUserPrinter().getName();
                    ipAddress = localUserPrinter.getIp();
                    deviceType = localUserPrinter.getDeviceType();
                    break;
                }
            }
        }

        DebugLog.logDebug("DDDDD PrintKichenByNet " + index + " printerIpStr = " + ipAddress);
    }

    @Override
    protected void testConnection(final String ipAddress) {
        DebugLog.logDebug("DDDDD testIp, ipAddress = " + ipAddress);
        ConnectTask connectTask = new ConnectTask(this, ipAddress);
        // Each call starts a new thread that writes this printer's socket, stream and connected
        // fields, so the result is visible only after that thread finishes.
        new Thread(connectTask).start();
    }

    @Override
    protected void onReset() {
    }

    @Override
    public boolean print(PrintJob printJob) throws PrintException, IOException, InterruptedException {
        // Only the exact KitchenOrder class takes the direct path; subclasses and all other jobs
        // use the inherited print.
        if (printJob.getClass() != KitchenOrder.class) {
            return super.print(printJob);
        }

        OutputStream outputStream = getOutputStream();
        if (outputStream == null) {
            throw new IOException("无法连接打印机");
        }

        DebugLog.logDebug("KitchenOrder write");
        // Only the first string from toPrintStrings is sent, encoded as GBK, followed by one line
        // break.
        outputStream.write(printJob.toPrintStrings().get(0).getBytes("GBK"));
        outputStream.write(PrintHelper.lineBreakBytes);
        outputStream.flush();
        return true;
    }

    @Override
    public boolean waitForReady() {
        if (!ipAddress.equals("") && AppInfo.isValidIp(ipAddress)) {
            testConnection(ipAddress);
        }

        try {
            // The sleep gives the connection test time to finish. The method returns true whether
            // or not the connection succeeded, so the real state is known only from isOnline or
            // isConnected.
            Thread.sleep(waitMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * A kitchen printer (device type 0) takes the kitchen tickets and table-change slips sent to
     * its index, a kitchen display the kitchen orders.
     */
    @Override
    protected void registerSupportedTypes() {
        // Any non-zero device type counts as a display here, and the early return keeps it off the
        // ticket types.
        if (deviceType != 0) {
            supportedTypes.add(new SupportPrintType(KitchenOrder.class, index));
            return;
        }
        supportedTypes.add(new SupportPrintType(MergedTicketPrinter.class, index));
        supportedTypes.add(new SupportPrintType(UnmergedTicketPrinter.class, index));
        supportedTypes.add(new SupportPrintType(TableChangeReceipt.class, index));
    }

    @Override
    public boolean isOnline() {
        return connected;
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            KitchenPrinter kp = (KitchenPrinter) obj;
            // Beyond inherited equality, two printers match only with the same index and equal IP
            // addresses, and a null IP on the other printer never matches.
            return kp.ipAddress != null && kp.index == this.index && kp.ipAddress.equals(this.ipAddress);
        }

        return false;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }
}
