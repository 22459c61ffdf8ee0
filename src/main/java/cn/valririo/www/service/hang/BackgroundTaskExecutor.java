package cn.valririo.www.service.hang;

import cn.valririo.www.hardware.printer.PrinterDevice;
import cn.valririo.www.hardware.printer.SupportPrintType;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.log.DebugLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 打印队列: the registered printers, each with its own job queue. A job goes to the first printer
 * that accepts its class at its index; PrintQueueTask takes the jobs from the queues and
 * PrintSubmitTask prints each on the pool.
 */
public class BackgroundTaskExecutor {
    private static BackgroundTaskExecutor instance;

    /**
     * The registered printers (USB, network, Bluetooth).
     */
    final List<PrinterDevice> printers = new CopyOnWriteArrayList<>();

    volatile boolean running = false;
    volatile boolean stopRequested = false;
    volatile boolean addThreadFinished = true;
    volatile Exception lastException;

    private ExecutorService pool;

    private BackgroundTaskExecutor() {
    }

    public static synchronized BackgroundTaskExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundTaskExecutor();
        }
        return instance;
    }

    /**
     * Registers a printer. A printer equal to a registered one replaces it and takes over its
     * waiting jobs; once the queue runs, the new printer is opened at once.
     */
    public synchronized void add(PrinterDevice printer) {
        int i = printers.indexOf(printer);
        if (i > -1) {
            PrinterDevice old = printers.set(i, printer);
            printer.getJobQueue().addAll(old.getJobQueue());
            old.close();
        } else {
            printers.add(printer);
        }
        DebugLog.logDebug("XXXXXX add printer " + printer.getName());
        if (running) {
            connect(printer);
        }
    }

    /**
     * Opens every registered printer, each on the pool.
     */
    public synchronized void connectAll() {
        if (pool == null) {
            pool = Executors.newCachedThreadPool();
        }
        for (PrinterDevice printer : printers) {
            connect(printer);
        }
    }

    private void connect(final PrinterDevice printer) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (printer) {
                    boolean ok = printer.initialize();
                    DebugLog.logDebug("XXXXXX connect " + printer.getName() + " = " + ok);
                }
            }
        });
    }

    /**
     * Starts the queue thread once.
     */
    public synchronized void startAll() {
        if (running) {
            return;
        }
        if (pool == null) {
            pool = Executors.newCachedThreadPool();
        }
        running = true;
        stopRequested = false;
        addThreadFinished = false;
        new Thread(new PrintQueueTask(this), "print-queue").start();
    }

    void submitToPool(PrinterDevice printer, PrintJob job) {
        pool.execute(new PrintSubmitTask(this, printer, job));
    }

    /**
     * Queues the job for the receipt printer (index 0).
     */
    public void addJob(PrintJob job) {
        addIndexedJob(job, 0L);
    }

    /**
     * Queues the job on the first printer that accepts its class at this index (kitchen 0-3 or a
     * user printer uid). A job no printer accepts is dropped.
     */
    public void addIndexedJob(PrintJob job, long index) {
        SupportPrintType type = new SupportPrintType(job.getClass(), index);
        for (PrinterDevice printer : printers) {
            if (printer.isSupported(type)) {
                DebugLog.logDebug("XXXXXX addJob " + type + " -> " + printer.getName());
                printer.getJobQueue().add(job);
                return;
            }
        }
        DebugLog.logDebug("XXXXXX no printer for " + type);
    }

    /**
     * Whether a registered printer accepts this job type.
     */
    public boolean isSupported(SupportPrintType type) {
        for (PrinterDevice printer : printers) {
            if (printer.isSupported(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Position of the registered printer equal to this one, or -1.
     */
    public int indexOfPrinter(PrinterDevice printer) {
        return printers.indexOf(printer);
    }

    public PrinterDevice getPrinter(int index) {
        return index >= 0 && index < printers.size() ? printers.get(index) : null;
    }
}
