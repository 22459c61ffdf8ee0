/*
 * Passes through a pre-built list of printer command strings held by an SdkPrinterJob, with no
 * formatting of its own.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.mo.SdkPrinterJob;

import java.util.List;

/**
 * 打印原始打印指令
 */
public class RawPrintJob extends PrintJob {
	private SdkPrinterJob sdkPrinterJob;

	public RawPrintJob(SdkPrinterJob sdkPrinterJob) {
		this.sdkPrinterJob = sdkPrinterJob;
	}

	public RawPrintJob() {
	}

	@Override
	public List<String> toPrintStrings() {
		return sdkPrinterJob.getJob();
	}
}
