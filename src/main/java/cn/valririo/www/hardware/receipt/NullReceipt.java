package cn.valririo.www.hardware.receipt;

import java.util.ArrayList;
import java.util.List;

/**
 * 空打印单据
 */
public class NullReceipt extends PrintJob {

	public NullReceipt() {
	}

	/**
	 * 不生成打印内容
	 * 
	 * @return null
	 */
	public synchronized ArrayList<String> buildReceipt() {
		// Returns null rather than an empty list, so callers of toPrintStrings must handle null.
		ArrayList<String> list = null;

		return list;
	}

	@Override
	public List toPrintStrings() {
		return buildReceipt();
	}
}
