/*
 * Prints ESC/POS receipt jobs over a TCP socket to port 9100. initialize reads the receipt printer
 * IP, starts a background connection test and waits briefly; the resulting connected flag is what
 * isReady, isOnline, isConnected and isInitialized all report. Printing does not consult that
 * flag: print opens the socket on first use and keeps the same stream for later jobs until
 * closeStreams drops it, which happens here through close, resetPrinter or a failed connect.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.receipt.CustomerAmountReceipt;
import cn.valririo.www.hardware.receipt.CustomerReceiptJob;
import cn.valririo.www.hardware.receipt.ItemDetailReceipt;
import cn.valririo.www.hardware.receipt.NullReceipt;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.hardware.receipt.ProductListReceipt;
import cn.valririo.www.hardware.receipt.ProductRequestPrintJob;
import cn.valririo.www.hardware.receipt.ProductStockPrintJob;
import cn.valririo.www.hardware.receipt.ProductSummaryPrintJob;
import cn.valririo.www.hardware.receipt.ReceiptBuilder;
import cn.valririo.www.hardware.receipt.SaleSummaryPrinter;
import cn.valririo.www.hardware.receipt.ShiftSummaryReceipt;
import cn.valririo.www.hardware.receipt.SyncPrintJob;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.AppInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * 网络小票机: an ESC/POS printer on TCP port 9100 at the receipt printer IP. Kitchen and table
 * printers extend it with their own address and jobs.
 */
public class NetworkReceiptPrinter extends PrinterDevice {
    /**
     * Only stored by the constructor here; subclasses can read it.
     */
    protected int type;
    protected String ipAddress;
    protected long index = 0;
    protected int lineWidth;
    /**
     * Volatile because the connection test runs on its own thread while other threads read the
     * flag.
     */
    protected volatile boolean connected = false;
    protected Socket socket;
    protected InetSocketAddress socketAddress;
    /**
     * Stays open between jobs; null means the next print connects again.
     */
    protected OutputStream outputStream;
    protected InputStream inputStream;

    /**
     * How long initialize waits for the connection test before it returns.
     */
    protected long waitMillis = 500;
    protected long delayMillis = 500;

    public NetworkReceiptPrinter(int type) {
        this.type = type;
        // Wide paper gets 42 characters per line; narrow paper (isW58) gets 32.
        lineWidth = GlobalState.isW58 ? 32 : 42;
    }

    /**
     * Tests the address on its own thread; the result lands in connected.
     */
    protected void testConnection(String ipAddress) {
        startConnection(ipAddress);
    }

    protected void startConnection(String ipAddress) {
        // Each test runs on a new thread and the call returns at once, so initialize sleeps rather
        // than blocking on the connect.
        new Thread(new SocketConnector(this, ipAddress)).start();
    }

    protected void onReset() {
        connected = false;
    }

    @Override
    public void resetPrinter() {
        // Streams are closed before the flag is cleared, so a later initialize starts with no
        // socket and no connection result.
        closeStreams();
        onReset();
    }

    @Override
    public boolean initialize() {
        return waitForReady();
    }

    /**
     * Reads the receipt printer IP and tests it. Returns true even when the test is still running.
     */
    public boolean waitForReady() {
        ipAddress = AppSettings.getReceiptPrinterIp();
        // An empty, null or malformed address skips the test and leaves connected as it was.
        if (ipAddress != null && !ipAddress.equals("") && AppInfo.isValidIp(ipAddress)) {
            testConnection(ipAddress);
        }
        try {
            // Gives a quick connection test waitMillis (500 ms) to finish before the caller checks
            // readiness.
            Thread.sleep(waitMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Always true, so submitJob goes on to send; an unreachable printer fails there, when
        // openOutputStream returns null.
        return true;
    }

    @Override
    public boolean send(PrintJob job) throws PrintException, IOException, InterruptedException {
        return print(job);
    }

    public boolean print(PrintJob job) throws PrintException, IOException, InterruptedException {
        OutputStream outputStream = getOutputStream();
        if (outputStream == null) {
            throw new IOException("无法连接打印机");
        }
        // The width is set before the lines are built, because the job formats them to maxLineLen.
        job.maxLineLen = lineWidth;
        outputStream.write(PrintHelper.jobHeaderBytes);
        writeLines(outputStream, job.toPrintStrings());
        outputStream.write(PrintHelper.jobFooterBytes);
        // The stream is flushed but left open for the next job.
        outputStream.flush();
        return true;
    }

    @Override
    protected OutputStream getOutputStream() {
        return openOutputStream();
    }

    /**
     * Connects to port 9100 when no stream is open; returns null when the printer cannot be
     * reached.
     */
    protected OutputStream openOutputStream() {
        // An open stream is reused; it is replaced only after closeStreams clears it.
        if (outputStream == null) {
            try {
                socket = new Socket();
                socket.connect(new InetSocketAddress(ipAddress, 9100), 10000);
                outputStream = socket.getOutputStream();
            } catch (Exception e) {
                // IOException when unreachable, IllegalArgumentException when no address is set
                DebugLog.logException(e);
                // Nulls the socket fields, so this call returns null and the next call reconnects.
                closeStreams();
            }
        }
        return outputStream;
    }

    protected InputStream openInputStream() {
        return inputStream;
    }

    public void closeStreams() {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally, so a close that throws still leaves the printer able to
            // reconnect.
            outputStream = null;
            inputStream = null;
            socket = null;
        }
    }

    @Override
    protected void registerSupportedTypes() {
        addReceiptJobs(supportedTypes);
    }

    /**
     * The jobs of a receipt printer.
     */
    static void addReceiptJobs(List<SupportPrintType> supportedTypes) {
        // Twelve job classes, all with index 0; BluetoothPrinter registers the same list.
        supportedTypes.add(new SupportPrintType(CustomerAmountReceipt.class, 0L));
        supportedTypes.add(new SupportPrintType(ShiftSummaryReceipt.class, 0L));
        supportedTypes.add(new SupportPrintType(ProductStockPrintJob.class, 0L));
        supportedTypes.add(new SupportPrintType(SyncPrintJob.class, 0L));
        supportedTypes.add(new SupportPrintType(ProductRequestPrintJob.class, 0L));
        supportedTypes.add(new SupportPrintType(ReceiptBuilder.class, 0L));
        supportedTypes.add(new SupportPrintType(ProductListReceipt.class, 0L));
        supportedTypes.add(new SupportPrintType(NullReceipt.class, 0L));
        supportedTypes.add(new SupportPrintType(CustomerReceiptJob.class, 0L));
        supportedTypes.add(new SupportPrintType(ItemDetailReceipt.class, 0L));
        supportedTypes.add(new SupportPrintType(SaleSummaryPrinter.class, 0L));
        supportedTypes.add(new SupportPrintType(ProductSummaryPrintJob.class, 0L));
    }

    /**
     * A network printer accepts its jobs from the start: it connects for each job.
     */
    @Override
    public boolean isSupported(SupportPrintType type) {
        // Fills the list on the first query, so a printer that was never initialized still matches
        // its job types.
        if (supportedTypes.isEmpty()) {
            registerSupportedTypes();
        }
        return super.isSupported(type);
    }

    public boolean isReady() {
        return isOnline();
    }

    public boolean isOnline() {
        return connected;
    }

    @Override
    protected boolean isInitialized() {
        // True only once connected is set, so until then submitJob calls initialize again before
        // each job.
        return isReady();
    }

    @Override
    public boolean isConnected() {
        return isOnline();
    }

    @Override
    public String getName() {
        return "网络小票机";
    }

    @Override
    public void close() {
        // Dropping the socket here means the next job opens a fresh connection.
        closeStreams();
    }
}
