package cn.valririo.www.hardware.receipt;

import java.util.List;

/**
 * One printout handed to the print queue. The printer sets maxLineLen before it asks for the
 * lines. The fields are transient because KitchenOrder is serialised (Gson and Java) as a job.
 */
public abstract class PrintJob {
    /**
     * Characters per line of the printer that builds this job.
     */
    public transient int maxLineLen = 32;

    /**
     * 0: waiting, 1: submitted, 2: finished
     */
    private transient volatile int status = 0;

    /**
     * Set when the job is queued again after a failed print.
     */
    private transient volatile boolean retryPrint = false;

    /**
     * The lines to print, or null when the job prints only the printer's header and footer.
     */
    public abstract List<String> toPrintStrings();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRetryPrint(boolean retryPrint) {
        this.retryPrint = retryPrint;
    }
}
