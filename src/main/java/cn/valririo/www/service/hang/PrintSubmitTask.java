/*
 * Runs one submit of one job to one printer on the executor's pool and records the result in the
 * job's status, which PrintQueueTask reads. Success marks the job finished (2). NullPrintJob,
 * BlankLinesReceipt and FinishReceiptJob are also marked finished when they fail. Other failed
 * jobs are remembered in lastException, and after a 10 s wait the printer is reset and the job
 * goes back to 0 with its retry flag set, so the queue thread submits it again. Nothing runs once
 * the executor is stopping or the queue thread has finished.
 */
package cn.valririo.www.service.hang;

import cn.valririo.www.hardware.printer.PrintException;
import cn.valririo.www.hardware.printer.PrinterDevice;
import cn.valririo.www.hardware.receipt.BlankLinesReceipt;
import cn.valririo.www.hardware.receipt.FinishReceiptJob;
import cn.valririo.www.hardware.receipt.NullPrintJob;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.log.DebugLog;

class PrintSubmitTask implements Runnable {
    final BackgroundTaskExecutor service;
    final PrinterDevice printer;
    final PrintJob job;

    PrintSubmitTask(BackgroundTaskExecutor service, PrinterDevice printer, PrintJob job) {
        this.service = service;
        this.printer = printer;
        this.job = job;
    }

    public void run() {
        if (service.running && !service.stopRequested && !service.addThreadFinished) try {

            DebugLog.logDebug("XXXXX pool submit");
            boolean submitSuccess = this.printer.submitJob(this.job);
            // lastTime feeds PrintQueueTask's 10 s idle check, so an idle NullPrintJob is only
            // queued 10 s after the last submit.
            this.printer.setLastTime(System.currentTimeMillis());
            DebugLog.logDebug("XXXXX pool submit result:" + submitSuccess);
            if (!submitSuccess) {
                Class jobClass = this.job.getClass();
                // A false result from one of the three filler job types is ignored and the job
                // still ends as finished. For any other job type, a false result becomes a
                // PrintException that goes through the retry path in the catch.
                if ((!jobClass.equals(NullPrintJob.class) && !jobClass.equals(BlankLinesReceipt.class) && !jobClass.equals(FinishReceiptJob.class))) {
                    throw new PrintException("打印出错");
                }
            }
            DebugLog.logDebug("XXXXX pool submit end");
            // 2: job finished
            this.job.setStatus(2);

        } catch (Exception e) {
            e.printStackTrace();
            if (service.running && !service.stopRequested && !service.addThreadFinished) {
                Class hasExceptionJobClass = this.job.getClass();
                if (hasExceptionJobClass.equals(BlankLinesReceipt.class) || hasExceptionJobClass.equals(FinishReceiptJob.class) || hasExceptionJobClass.equals(NullPrintJob.class)) {
                    this.job.setStatus(2);
                } else {
                    // The stored exception is only replaced when it differs from the one held.
                    if (service.lastException == null || !service.lastException.equals(e)) {
                        service.lastException = e;
                    }
                    try {
                        // This blocks the pool thread for 10 s before the printer reset, which
                        // spaces out repeated retries of the same job.
                        Thread.sleep(10000L);
                    } catch (InterruptedException iE) {
                        iE.printStackTrace();
                    }
                    this.printer.resetPrinter();
                    // 0: waiting, so the queue thread submits it again
                    this.job.setStatus(0);
                    this.job.setRetryPrint(true);
                }
                // Status 4 is set after every failure while running, including filler jobs that
                // were marked finished.
                this.printer.setPrinterStatus(4);
            }
        }
    }
}
