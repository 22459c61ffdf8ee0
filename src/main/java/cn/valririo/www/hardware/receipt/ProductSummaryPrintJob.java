/*
 * Formats a transfer-out summary slip: a title with cashier, time and destination remark, then a
 * name/quantity row per product and a totals line for kinds, quantity and amount. buildPrintLines
 * sets the formatter width from maxLineLen before buildLines joins the sections and adds three
 * trailing line breaks.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.hardware.printer.PrintHelper;
import cn.valririo.www.mo.Product;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品汇总(调入调出）的摘要信息 打印
 */
public class ProductSummaryPrintJob extends PrintJob {
	private List<Product> products;
	private PrintHelper formatter;
	private SdkCashier sdkCashier;
	private String remark;

	public ProductSummaryPrintJob(String remark, List<Product> products) {
		this.remark = remark;
		// Each product is deep-copied, so edits to the caller's list after construction do not
		// change the slip; a null list throws here.
		this.products = new ArrayList<Product>(products.size());
		for (Product productCK : products) {
			this.products.add(productCK.deepCopy());
		}
		this.sdkCashier = GlobalState.cashierData.getLoginCashier().deepCopy();
		this.formatter = new PrintHelper();
	}

	private ArrayList<String> buildCashierSection() {

		ArrayList<String> buffer = new ArrayList<String>();
		buffer.addAll(formatter.centerDashedText(UiStrings.flowOut));

		// cashier section
		String cashier = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();
		buffer.add(UiStrings.cashierLabel + cashier + PrintHelper.lineBreak);

		String time = TimeUtil.getDateTimeStr();
		buffer.add(UiStrings.timeLabel + time + PrintHelper.lineBreak);

		buffer.add(UiStrings.flowToStore + remark + PrintHelper.lineBreak);

		return buffer;
	}

	private ArrayList<String> buildProductSection() {
		ArrayList<String> buffer = new ArrayList<String>();

		buffer.add(formatter.dividerLine());

		buffer.addAll(formatter.leftRightText(UiStrings.NAME, UiStrings.quantity));

		BigDecimal allNum = BigDecimal.ZERO;
		BigDecimal allAmount = BigDecimal.ZERO;
		for (Product productCK : products) {
			String num = DecimalUtil.toStringOrZero(productCK.getQty());
			String unit = productCK.getProductUnitName();
			// Both null and empty units are skipped, so the row then shows only the number.
			if (unit != null && !unit.equals("")) {
				num += unit;
			}
			SdkProduct sdkProduct = productCK.getSdkProduct();
			// 找到对应的基本单位
			BigDecimal baseQty = productCK.getBaseUnitQty();
			buffer.addAll(formatter.leftRightText(sdkProduct.getName(), num));

			allNum = allNum.add(baseQty);
			allAmount = allAmount.add(sdkProduct.getSellPrice().multiply(baseQty));
		}

		buffer.add(formatter.dividerLine());


		buffer.add(UiStrings.summaryKindsLabel + products.size() + UiStrings.summaryQtyLabel + allNum
				+ UiStrings.summaryAmountLabel + allAmount.setScale(2, RoundingMode.HALF_UP) + PrintHelper.lineBreak);

		return buffer;
	}

	/**
	 * Synchronized around writing the width into the formatter and building lines from it.
	 */
	public synchronized ArrayList<String> buildPrintLines() {
		formatter.setMaxLineLength(maxLineLen);
		return buildLines();
	}

	public ArrayList<String> buildLines() {
		ArrayList<String> buffer = new ArrayList<String>();
		buffer.addAll(buildCashierSection()); // 收银员信息

		buffer.addAll(buildProductSection());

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
