package cn.valririo.www.hardware.receipt;

/**
 * Base of the formatted print jobs (receipts, kitchen tickets, labels, summaries). Not the network
 * printer of the same name in the printer package.
 */
public abstract class BasePrinter3 extends PrintJob {
}
