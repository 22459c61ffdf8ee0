/*
 * Formats a product request as receipt lines: a titled cashier block with name, job number and
 * current time, then one name/quantity row per request item, a summary of kinds, quantity and
 * amount, and a sent or unsent footer. buildPrintLines first pushes the inherited maxLineLen into
 * the PrintHelper. buildLines then joins the two sections and adds three trailing line breaks.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.hardware.printer.PrintHelper;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ProductRequestPrintJob extends PrintJob {
	private SdkProductRequest productRequest;
	private SdkCashier sdkCashier;
	private PrintHelper formatter;

	public ProductRequestPrintJob(SdkProductRequest productRequest) {
		this.productRequest = productRequest;
		// The logged-in cashier is deep-copied at construction, so the slip names whoever was
		// logged in when the job was created, not when it prints.
		this.sdkCashier = GlobalState.cashierData.getLoginCashier().deepCopy();
		this.formatter = new PrintHelper();
	}

	private ArrayList<String> buildCashierSection() {
		ArrayList<String> buffer = new ArrayList<String>();

		// title
		buffer.addAll(formatter.centerDashedText(UiStrings.flowRequest));

		String cashier = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();
		buffer.add(UiStrings.cashierLabel + cashier + PrintHelper.lineBreak);

		String time = TimeUtil.getDateTimeStr();
		buffer.add(UiStrings.timeLabel + time + PrintHelper.lineBreak);

		return buffer;
	}

	private ArrayList<String> buildItemSection() {

		ArrayList<String> buffer = new ArrayList<String>();

		buffer.add(formatter.dividerLine());

		buffer.addAll(formatter.leftRightText(UiStrings.NAME, UiStrings.quantity));

		BigDecimal allNum = BigDecimal.ZERO;
		BigDecimal allAmount = BigDecimal.ZERO;

		List<SdkProductRequestItem> items = productRequest.getSdkProductRequestItems();
		for (SdkProductRequestItem item : items) {
			DebugLog.logDebug("DDDDDD ProductsJob print sdkProductCK = " + item.getProductName() + ", num = " + item.getQuantity());
			String num = DecimalUtil.toStringOrZero(item.getQuantity());
			String unit = item.getProductUnitName();
			// A null unit leaves the bare number, e.g. "3"; with unit "kg" the row shows "3kg".
			if (unit != null) {
				num += unit;
			}

			buffer.addAll(formatter.leftRightText(item.getProductName(), num));

			allNum = allNum.add(item.getQuantity());
			// Each line amount is sell price times quantity. For example, 2 × 3.335 plus 1 × 1.005
			// sums to 7.675, which prints as 7.68 after the HALF_UP rounding to two places below.
			allAmount = allAmount.add(item.getProductSellPrice().multiply(item.getQuantity()));
		}

		buffer.add(formatter.dividerLine());

		buffer.add(UiStrings.summaryKindsLabel + items.size() + UiStrings.summaryQtyLabel + allNum
				+ UiStrings.summaryAmountLabel + allAmount.setScale(2, RoundingMode.HALF_UP) + PrintHelper.lineBreak);

		// Only an isSent value of 1 gets the done footer; every other value prints the undo label.
		buffer.addAll(formatter.centerDashedText(productRequest.getIsSent() == 1 ? UiStrings.flowRequestDone : UiStrings.flowRequestUndo));

		return buffer;
	}


	/**
	 * Synchronized because it writes the width into the shared formatter before building from it.
	 * Calling buildLines directly uses whatever width the formatter last had.
	 */
	public synchronized ArrayList<String> buildPrintLines() {

		formatter.setMaxLineLength(maxLineLen);

		return buildLines();
	}

	public ArrayList<String> buildLines() {
		ArrayList<String> buffer = new ArrayList<String>();

		buffer.addAll(buildCashierSection()); // 收银员信息
		buffer.addAll(buildItemSection()); // 商品调拨信息

		buffer.add(PrintHelper.lineBreak);
		buffer.add(PrintHelper.lineBreak);
		buffer.add(PrintHelper.lineBreak);
		return buffer;
	}

	@Override
	public List toPrintStrings() {
		return buildPrintLines();
	}
}
