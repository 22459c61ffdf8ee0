package cn.valririo.www.hardware.printer;

import cn.valririo.www.hardware.receipt.PrintJob;

import java.io.IOException;
import java.io.OutputStream;

/**
 * ESC/POS receipt printer: each job is the header bytes, the job's lines as GBK text built at
 * lineWidth characters, then the footer bytes.
 */
public abstract class BasePrinter extends PrinterDevice {
    /**
     * How many times a job tries to open the printer before it fails.
     */
    protected int maxRetries = 1;

    /**
     * Characters per line handed to each job.
     */
    protected int lineWidth = 32;

    @Override
    public abstract boolean initialize();

    @Override
    public abstract boolean isInitialized();

    protected abstract void writeHeader();

    protected abstract void writeFooter();

    @Override
    public boolean send(PrintJob job) throws PrintException, IOException, InterruptedException {
        for (int i = 0; i < maxRetries && !isInitialized(); i++) {
            initialize();
        }
        OutputStream outputStream = getOutputStream();
        if (!isInitialized() || outputStream == null) {
            throw new PrintException("打印机未连接");
        }
        job.maxLineLen = lineWidth;
        writeHeader();
        writeLines(outputStream, job.toPrintStrings());
        writeFooter();
        outputStream.flush();
        return true;
    }
}
