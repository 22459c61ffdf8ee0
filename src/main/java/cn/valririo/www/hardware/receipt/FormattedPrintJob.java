package cn.valririo.www.hardware.receipt;

/**
 * Base of the formatted print jobs: receipts, kitchen tickets, labels and summaries.
 */
public abstract class FormattedPrintJob extends PrintJob {
}
