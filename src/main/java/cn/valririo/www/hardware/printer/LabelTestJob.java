/*
 * Label printer reached over TCP. initPrinter reads the address from settings, getOutputStream
 * connects lazily, and print closes the connection after each job, whether it succeeded or threw.
 * A failed connect leaves the stream null, which makes LabelPrinter.print throw.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.hardware.receipt.TicketPrinter;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.AppInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 网络标签打印机 at the label printer IP, TCP port 9100. Each job opens its own connection.
 */
public class LabelTestJob extends LabelPrinter {
    private String ipAddress;
    private Socket socket;
    private OutputStream outputStream;

    public LabelTestJob() {
        connectionType = 1;
        // Scales the font with the table row height and rounds: a row height of 40 gives 24 dots,
        // and 60 gives 36.5, so 36.
        fontSize = (int) (24 * (GlobalState.tableRowHeight / 40f) + 0.5);
    }

    @Override
    public boolean print(PrintJob printJob) throws PrintException, IOException, InterruptedException {
        try {
            return super.print(printJob);
        } finally {
            // After this, the next getOutputStream call opens a new socket.
            closeStream();
        }
    }

    /**
     * Reads the label printer IP; the printer is ready when it is a valid address.
     */
    @Override
    public boolean initPrinter() {
        ipAddress = AppSettings.getLabelPrinterIp();
        if (supportedTypes.isEmpty()) {
            registerSupportedTypes();
        }
        return isReady();
    }

    @Override
    public boolean isReady() {
        return ipAddress != null && AppInfo.isValidIp(ipAddress);
    }

    @Override
    public boolean isConnected() {
        return isReady();
    }

    @Override
    protected OutputStream getOutputStream() {
        if (outputStream == null && isReady()) {
            try {
                socket = new Socket();
                // Waits at most 10 seconds for the connection.
                socket.connect(new InetSocketAddress(ipAddress, 9100), 10000);
                outputStream = socket.getOutputStream();
            } catch (IOException e) {
                DebugLog.logException(e);
                // Clears the half-opened socket, so this call returns null and the next call tries
                // again.
                closeStream();
            }
        }
        return outputStream;
    }

    @Override
    protected void registerSupportedTypes() {
        supportedTypes.add(new SupportPrintType(TicketPrinter.class, 0L));
    }

    @Override
    public void closeStream() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The fields are cleared even when close throws, so the next job can still reconnect.
            socket = null;
            outputStream = null;
        }
    }

    @Override
    public String getName() {
        return "网络标签打印机";
    }
}
