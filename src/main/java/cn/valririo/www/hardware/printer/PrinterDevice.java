package cn.valririo.www.hardware.printer;

import cn.valririo.www.hardware.receipt.BlankLinesReceipt;
import cn.valririo.www.hardware.receipt.FinishReceiptJob;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.log.DebugLog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A printer registered with BackgroundTaskExecutor: it holds its own job queue and the job types
 * (job class, index) it accepts, and writes the lines of a job to its output stream.
 */
public abstract class PrinterDevice {
    /**
     * Job types this printer accepts, filled by registerSupportedTypes.
     */
    protected final List<SupportPrintType> supportedTypes = new CopyOnWriteArrayList<>();

    private final Queue<PrintJob> jobQueue = new ConcurrentLinkedQueue<>();
    private volatile PrintJob currentJob;
    private volatile long lastTime = System.currentTimeMillis();

    /**
     * 0: idle, 1: last job printed, 2: printing, 3: address disabled, 4: error
     */
    private volatile int printerStatus = 0;

    public abstract boolean send(PrintJob job) throws PrintException, IOException, InterruptedException;

    public abstract String getName();

    protected abstract boolean isConnected();

    protected abstract boolean isInitialized();

    protected abstract OutputStream getOutputStream();

    protected abstract void registerSupportedTypes();

    public abstract void close();

    /**
     * Opens the printer. A printer with nothing to open only reports whether it is ready.
     */
    public boolean initialize() {
        return isInitialized();
    }

    /**
     * Prints one job, opening the printer first when it is not open yet.
     */
    public synchronized boolean submitJob(PrintJob job) throws PrintException, IOException, InterruptedException {
        if (!isInitialized() && !initialize()) {
            setPrinterStatus(4);
            return false;
        }
        setPrinterStatus(2);
        boolean result;
        try {
            result = send(job);
        } catch (PrintException | IOException e) {
            setPrinterStatus(4);
            throw e;
        }
        setPrinterStatus(result ? 1 : 4);
        return result;
    }

    /**
     * Prints the test page: the printer is opened here (it reads its address now), the page is
     * sent on its own thread. Label printers get the label test, the others the receipt test.
     */
    public void test() {
        initialize();
        final PrintJob job = this instanceof LabelPrinter ? new FinishReceiptJob() : new BlankLinesReceipt();
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (PrinterDevice.this) {
                    try {
                        send(job);
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }
        }).start();
    }

    /**
     * Releases the output after a failed job; the next job opens it again.
     */
    public void resetPrinter() {
        close();
    }

    public boolean isSupported(SupportPrintType type) {
        return supportedTypes.contains(type);
    }

    /**
     * Writes the lines as GBK text. A line holding a barcode marker (####ABCD code DCBA####) or a
     * feedback link (##FEEDBACK## url ##) prints that code as an image instead.
     */
    protected void writeLines(OutputStream outputStream, List lines) throws IOException {
        if (lines == null) {
            return;
        }
        for (Object o : lines) {
            String line = String.valueOf(o);
            int start = line.indexOf("####ABCD");
            int end = line.indexOf("DCBA####");
            if (start >= 0 && end > start) {
                outputStream.write(line.substring(0, start).getBytes("GBK"));
                PrintHelper.printBarcode(outputStream, line.substring(start + 8, end), 0);
                outputStream.write(line.substring(end + 8).getBytes("GBK"));
            } else if (line.startsWith("##FEEDBACK##") && line.lastIndexOf("##") > 12) {
                PrintHelper.printBarcode(outputStream, line.substring(12, line.lastIndexOf("##")), 1);
            } else {
                outputStream.write(line.getBytes("GBK"));
            }
        }
    }

    public PrintJob getCurrentJob() {
        return currentJob;
    }

    public void setCurrentJob(PrintJob currentJob) {
        this.currentJob = currentJob;
    }

    public Queue<PrintJob> getJobQueue() {
        return jobQueue;
    }

    public int getWorkStatus() {
        return printerStatus;
    }

    public void setPrinterStatus(int printerStatus) {
        this.printerStatus = printerStatus;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Printers of one class are the same printer; subclasses compare their address or index too.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
