/*
 * Print job that yields no lines: toPrintStrings always returns null.
 */
package cn.valririo.www.hardware.receipt;

import java.util.List;

public class NullPrintJob extends PrintJob {
	@Override
	public List<String> toPrintStrings() {
		return null;
	}
}
