/*
 * A polling loop, run on one background thread, that moves jobs from each printer's own queue into
 * the executor's pool. About every 500 ms it walks the shared printers list. A printer with no
 * current job, or a finished one (status 2), gets its next queued job: the job is marked submitted
 * (1), made current and passed to submitToPool. A current job that PrintSubmitTask has set back to
 * waiting (0) is submitted again. An idle printer with an empty queue gets a NullPrintJob after 10
 * s. On any exit the loop sets addThreadFinished, which makes PrintSubmitTask skip its work.
 */
package cn.valririo.www.service.hang;

import cn.valririo.www.hardware.printer.PrinterDevice;
import cn.valririo.www.hardware.receipt.NullPrintJob;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.log.DebugLog;

import java.util.Queue;

class PrintQueueTask implements Runnable {
    final BackgroundTaskExecutor service;

    PrintQueueTask(BackgroundTaskExecutor service) {
        this.service = service;
    }

    public void run() {
        DebugLog.logDebug("XXXXXX printAddThread start");
        // The stop condition is checked again before and after each printer, so a stop request is
        // noticed after at most one printer step and its 50 ms pause.
        while (this.service.running && !this.service.stopRequested) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException iE) {
                iE.printStackTrace();
            }
            if (this.service.running && !this.service.stopRequested) {
                // The list size is taken as a snapshot so that a change made by another thread
                // during the pass can be detected below.
                int printerCount = this.service.printers.size();
                for (int i = 0; i < printerCount; ++i) {
                    if (!this.service.running || this.service.stopRequested) {
                        this.service.addThreadFinished = true;
                        return;
                    }
                    // If printers were added or removed mid-pass, the pass is dropped after a 1 s
                    // pause and the next pass starts again at index 0. Otherwise get(i) could read
                    // a shifted or shrunk list.
                    if (printerCount != this.service.printers.size()) {
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException iE) {
                            iE.printStackTrace();
                        }
                        break;
                    }
                    PrinterDevice printer = this.service.printers.get(i);

                    // status 0: waiting, 1: submitted, 2: finished
                    if (printer.getCurrentJob() == null || printer.getCurrentJob().getStatus() == 2) {
                        Queue<PrintJob> queue = printer.getJobQueue();
                        if (queue != null && queue.size() > 0) {
                            // A polled job with a status other than 0 or 2 also leaves the queue,
                            // without being submitted or logged.
                            final PrintJob newJob = queue.poll();

                            if (newJob != null) {
                                if (newJob.getStatus() == 0) {
                                    DebugLog.logDebug("currentPrintJob new add priter = " + printer.getName() + ", job = " + newJob);
                                    // The job is marked submitted before it goes to the pool, so
                                    // the next pass sees a current job that is not finished and
                                    // does not poll another one for this printer.
                                    newJob.setStatus(1);
                                    printer.setCurrentJob(newJob);
                                    this.service.submitToPool(printer, newJob);
                                } else if (newJob.getStatus() == 2) {
                                    DebugLog.logDebug("finished job dropped, priter = " + printer.getName() + ", job = " + newJob);
                                }
                            }
                        } else {
                            int printerWorkStatus = printer.getWorkStatus();
                            // Only work status 0 or 1 qualifies for the idle job. For example,
                            // lastTime 1000 and now 11500 give 10500 > 10000, so a NullPrintJob is
                            // queued and picked up on the next pass. PrintSubmitTask also
                            // refreshes lastTime after every submit.
                            if (printerWorkStatus == 1 || printerWorkStatus == 0) {
                                long nowTime = System.currentTimeMillis();
                                if (nowTime - printer.getLastTime() > 10000L) {
                                    DebugLog.logDebug("PrinterTestJob add priter = " + printer.getName());
                                    printer.getJobQueue().add(new NullPrintJob());
                                    printer.setLastTime(nowTime);
                                }
                            }
                        }
                    } else {
                        // This branch is for a printer whose current job is still in progress. It
                        // only acts when PrintSubmitTask has reset that job to 0 after a failure,
                        // and it resubmits the job without taking anything new from the queue.
                        PrintJob currentPrintJob = printer.getCurrentJob();
                        if (currentPrintJob != null && currentPrintJob.getStatus() == 0) {
                            DebugLog.logDebug("currentPrintJob re add priter = " + printer.getName() + ", job = " + currentPrintJob);
                            currentPrintJob.setStatus(1);
                            printer.setCurrentJob(currentPrintJob);
                            this.service.submitToPool(printer, currentPrintJob);
                        }
                    }

                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException iE) {
                        iE.printStackTrace();
                    }

                    if (!this.service.running || this.service.stopRequested) {
                        this.service.addThreadFinished = true;
                        return;
                    }
                }
                // The pause between full passes over the printer list.
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException iE) {
                    iE.printStackTrace();
                }
            } else {
                this.service.addThreadFinished = true;
                return;
            }
        }
        // This is the normal exit once the loop condition fails. The early returns above set the
        // same flag.
        this.service.addThreadFinished = true;
        DebugLog.logDebug("XXXXXX printAddThread end");
    }
}
