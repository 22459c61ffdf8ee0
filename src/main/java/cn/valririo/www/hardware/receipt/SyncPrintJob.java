/*
 * Formats a stock transfer slip for an SdkSync and its product checks. The title is flow-in when
 * the sync type number is 12 and flow-out otherwise. It is followed by cashier and time, one row
 * per check, optional remarks, a totals line and a status line. The type, the confirmation state
 * and deep copies of the checks are captured in the constructor, and buildPrintLines sets the
 * formatter width before building.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.hardware.printer.PrintHelper;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkSync;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class SyncPrintJob extends PrintJob {
	private SdkSync sdkSync;
	private PrintHelper formatter;
	private SdkCashier sdkCashier;
	private boolean isFlowIn;
	private int confirmedState;
	private List<SdkProductCK> stockChecks;

	public SyncPrintJob(SdkSync sdkSync, List<SdkProductCK> sdkProductCks) {
		this.sdkSync = sdkSync;
		isFlowIn = sdkSync.getSyncTypeNumber() == 12;
		this.stockChecks = new ArrayList<SdkProductCK>();
		// Captured once: 1 prints the done label, 0 the undo label, and any other value the reject
		// label.
		this.confirmedState = sdkSync.getConfirmed();

		sdkCashier = GlobalState.cashierData.getLoginCashier().deepCopy();

		for (SdkProductCK sdkProductCK : sdkProductCks) {
			// Copies each check so later changes to the caller's objects do not alter the slip.
			stockChecks.add(sdkProductCK.deepCopy());
		}

		formatter = new PrintHelper();
	}

	private ArrayList<String> buildHeader(boolean isFlowIn) {
		ArrayList<String> buffer = new ArrayList<String>();
		if (isFlowIn) {
			buffer.addAll(formatter.centerDashedText(UiStrings.flowIn));
		} else {
			buffer.addAll(formatter.centerDashedText(UiStrings.flowOut));
		}

		// cashier section
		String cashier = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();
		buffer.add(UiStrings.cashierLabel + cashier + PrintHelper.lineBreak);

		String time = TimeUtil.getDateTimeStr();
		buffer.add(UiStrings.timeLabel + time + PrintHelper.lineBreak);

		return buffer;
	}

	private ArrayList<String> buildProductSection(List<SdkProductCK> stockChecks) {
		ArrayList<String> buffer = new ArrayList<String>();

		buffer.add(formatter.dividerLine());

		buffer.addAll(formatter.leftRightText(UiStrings.NAME, UiStrings.quantity));

		BigDecimal allNum = BigDecimal.ZERO;
		BigDecimal allAmount = BigDecimal.ZERO;
		for (SdkProductCK sdkProductCK : stockChecks) {
			DebugLog.logDebug("DDDDDD ProductsJob print sdkProductCK = " + sdkProductCK.getSdkProduct().getName() + ", num = " + sdkProductCK.getSdkProduct().getStock());
			// The row quantity and both totals come from getUpdateStock, which must be non-null
			// for the totals. The quantity is shown with getUpdateUnitName when that is non-null.
			BigDecimal qty = sdkProductCK.getUpdateStock();
			DebugLog.logDebug("DDDDDD uStock = " + qty);
			String num = DecimalUtil.toStringOrZero(qty);
			String unit = sdkProductCK.getUpdateUnitName();
			if (unit != null) {
				num += unit;
			}

			String name = sdkProductCK.getSdkProduct().getName();
			int guardLength = InputFilters.getDisplayLength(name);
			// 名称过长时，数量另起一行
			if (guardLength > maxLineLen - num.length() - 1) {
				buffer.addAll(formatter.leftRightText(name, ""));
				buffer.addAll(formatter.leftRightText("    ", num));
			} else {
				buffer.addAll(formatter.leftRightText(name, num));
			}

			allNum = allNum.add(qty);
			allAmount = allAmount.add(sdkProductCK.getSdkProduct().getSellPrice().multiply(qty));
		}

		buffer.add(formatter.dividerLine());
		String markStr = sdkSync.getRemarks();
		// The remarks line appears only for non-null, non-empty remarks.
		if (markStr != null && !markStr.equals("")) {
			buffer.add(UiStrings.markLabel + markStr + PrintHelper.lineBreak);
		}
		// The amount sums sell price times updated quantity and is rounded HALF_UP to two places
		// for printing.
		buffer.add((isFlowIn ? UiStrings.allFlowIn : UiStrings.allFlowOut) + stockChecks.size() + UiStrings.flowOut1Label + allNum + UiStrings.flowOut2Label
				+ allAmount.setScale(2, RoundingMode.HALF_UP) + PrintHelper.lineBreak);

		buffer.addAll(formatter.centerText(confirmedState == 1 ? UiStrings.flowDataDone : (confirmedState == 0 ? UiStrings.flowDataUndo : UiStrings.flowRequestReject)));

		return buffer;
	}


	public synchronized ArrayList<String> buildPrintLines() {

		formatter.setMaxLineLength(maxLineLen);

		return buildLines();
	}

	public ArrayList<String> buildLines() {
		ArrayList<String> buffer = new ArrayList<String>();

		buffer.addAll(buildHeader(isFlowIn));
		buffer.addAll(buildProductSection(stockChecks));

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
