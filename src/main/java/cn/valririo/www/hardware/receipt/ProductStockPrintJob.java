/*
 * Builds a stock-check slip: company header, cashier block, a three-column table of product name,
 * old stock and confirmed quantity, a summary of products checked and changed, and a closing
 * title. buildPrintLines derives the column widths from maxLineLen before any row is formatted.
 * buildCashierSection must run before buildProductSection, because it sets canViewStock, which
 * each row reads to decide whether the stock figure is shown or masked.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.hardware.printer.PrintHelper;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Stock-check slip. The header, row layout and summary switch to the checkZero labels when
 * GlobalState.functionMode is 4 (self-service mode).
 */
public class ProductStockPrintJob extends PrintJob {
	private List<Product> products;
	private PrintHelper formatter;
	private boolean reprint; // 是否是重打
	private SdkCashier sdkCashier;
	private int barcodeWidth = 20; // 系统默认设置为20，实际打印宽度时，会根据行宽进行调整
	private int quantityWidth = 12; // 系统默认设置为12，实际打印宽度时，会根据行宽进行调整
	private boolean canViewStock = false; // 权限参数，先保存下以用于stock生成


	public ProductStockPrintJob(List<Product> products, boolean reprint) {
		this.products = products;
		this.reprint = reprint;
		sdkCashier = GlobalState.cashierData.getLoginCashier().deepCopy();
		formatter = new PrintHelper();
	}


	private ArrayList<String> formatProductLines(Product product) {
		ArrayList<String> buffer = new ArrayList<String>();
		SdkProduct sdkProduct = product.getSdkProduct();
		String aux1 = sdkProduct.getAttribute1();
		String aux2 = sdkProduct.getAttribute2();
		StringBuffer auxBuffer = new StringBuffer(maxLineLen);
		// Attributes that are null, empty, or just "y" or "n" in any case are left out. Two kept
		// values are joined with a comma, so "red" and "L" give "Shirt(red,L)".
		if (aux1 != null && !aux1.equals("") && !aux1.equalsIgnoreCase("y") && !aux1.equalsIgnoreCase("n")) {
			auxBuffer.append(aux1);
		}

		if (aux2 != null && !aux2.equals("") && !aux2.equalsIgnoreCase("y") && !aux2.equalsIgnoreCase("n")) {
			if (auxBuffer.length() == 0) {
				auxBuffer.append(aux2);
			} else {
				auxBuffer.append(",").append(aux2);
			}
		}

		// 第 1 行 : 商品名称(附属属性），添加新行
		String productName = sdkProduct.getName();
		if (auxBuffer != null && auxBuffer.length() > 0) {
			productName = productName + "(" + auxBuffer + ")";
		}
		buffer.add(productName + PrintHelper.lineBreak);

		// 第 2 行： 商品的条码和数量，公占一行，可固定到行的某个位置
		StringBuffer barBuffer = new StringBuffer(maxLineLen);
		String barcode = sdkProduct.getBarcode();


		//C.确认库存单位数量 使用 旧库存
		String quantity = DecimalUtil.toStringOrZero(product.getOldStock());
		//D.确认数量
		String confirmNum = DecimalUtil.toStringOrZero(product.getQty());

		String base = product.getProductUnitName();
		if (base == null) {
			base = "";
		}

		// Without the stock-view permission the old stock is masked as "**", and the unit is still
		// appended.
		quantity = canViewStock ? quantity : "**";
		quantity += base;

		// 使用回收站确认
		Integer flagNum = product.getFlag();
		// A product flagged as a stock reset prints the recovery label instead of its confirmed
		// quantity, with no unit.
		if (flagNum != null && flagNum.intValue() == Product.FLAG_STOCK_RESET) {
			confirmNum = UiStrings.recovery;
		} else {
			confirmNum += base;
		}


		barBuffer.append(barcode);
		// Pads so the quantity ends at barcodeWidth display columns; e.g. barcode "6901" and
		// "10kg" with barcodeWidth 20 get 12 spaces. A negative result adds no spaces, so long
		// values push the next column to the right.
		int sIdx = this.barcodeWidth - InputFilters.getDisplayLength(barcode) - InputFilters.getDisplayLength(quantity);
		for (int i = 0; i < sIdx; i++) {
			barBuffer.append(" ");
		}
		barBuffer.append(quantity);

		// 确认数量的位置是固定的
		sIdx = this.quantityWidth - InputFilters.getDisplayLength(confirmNum);
		for (int i = 0; i < sIdx; i++) {
			barBuffer.append(" ");
		}

		barBuffer.append(confirmNum);

		DebugLog.logDebug("DDDDD printProducInfo = " + barBuffer);
		buffer.add(barBuffer + PrintHelper.lineBreak);
		return buffer;
	}


	private final String buildHeader() {
		StringBuffer headerBuffer = new StringBuffer(maxLineLen);

		String name = UiStrings.productName;
		String oldStock = UiStrings.stock;
		String newStock = GlobalState.functionMode == 4 ? UiStrings.checkZero : UiStrings.check;
		// Spacing comes from doubled label lengths and always uses the check label's length, even
		// when the checkZero label is printed. For example, labels of 4, 2 and 2 characters with
		// maxLineLen 32 give rem 16, wrem 8 and srem 8.
		int rem = maxLineLen - (name.length() + oldStock.length() + UiStrings.check.length()) * 2;
		int wrem = rem * 5 / 9;
		int srem = rem - wrem;

		headerBuffer.append(name);

		for (int i = 0; i < wrem; i++) {
			headerBuffer.append(" ");
		}

		headerBuffer.append(oldStock);

		for (int i = 0; i < srem; i++) {
			headerBuffer.append(" ");
		}

		headerBuffer.append(newStock);

		return headerBuffer.append(PrintHelper.lineBreak).toString();
	}

	public synchronized ArrayList<String> buildPrintLines() {
		formatter.setMaxLineLength(maxLineLen);
		ArrayList<String> buffer = new ArrayList<String>();

		// Repeats the header arithmetic so rows line up under the header. With the same example,
		// barcodeWidth is 2 × (4 + 2) + 8 = 20 and quantityWidth is 32 − 20 = 12.
		int rem = maxLineLen - (UiStrings.productName.length() + UiStrings.stock.length() + UiStrings.check.length()) * 2;
		int wrem = rem * 5 / 9;
		barcodeWidth = 2 * (UiStrings.productName.length() + UiStrings.stock.length()) + wrem;
		quantityWidth = maxLineLen - barcodeWidth;

		buffer.addAll(formatter.companyHeader());

		buffer.addAll(buildCashierSection());

		buffer.addAll(buildProductSection());

		// A reprint ends with the finish title, otherwise the list title, each using its checkZero
		// variant in function mode 4.
		buffer.addAll(reprint ? (GlobalState.functionMode == 4 ? formatter.centerDashedText(UiStrings.checkZeroFinish) : formatter.centerDashedText(UiStrings.checkFinish)) : formatter.centerDashedText(GlobalState.functionMode == 4 ? UiStrings.checkZeroList : UiStrings.checkList));

		return buffer;
	}

	public ArrayList<String> buildProductSection() {
		ArrayList<String> buffer = new ArrayList<String>();

		// 添加 title
		buffer.add(buildHeader());

		String alterTitle;

		BigDecimal alterNum = BigDecimal.ZERO;
		for (Product product : products) {
			buffer.addAll(formatProductLines(product));
			// Counts products whose checked quantity differs from old stock. compareTo ignores
			// scale, so 5 and 5.00 count as unchanged; both getters must return non-null values.
			alterNum = product.getQty().compareTo(product.getOldStock()) != 0 ? alterNum.add(BigDecimal.ONE) : alterNum;
		}

		buffer.add(formatter.dividerLine());

		// 打印 product summary
		alterTitle = UiStrings.checkStep1Label;
		alterTitle = GlobalState.functionMode == 4 ? UiStrings.checkZero1Label : alterTitle;

		// The left side shows how many products were checked, the right side how many changed.
		buffer.addAll(formatter.leftRightText(alterTitle + products.size() + UiStrings.checkStep3Label,
				UiStrings.checkStep2Label + alterNum + UiStrings.checkStep3Label));

		return buffer;
	}

	public ArrayList<String> buildCashierSection() {
		ArrayList<String> buffer = new ArrayList<String>();
		// Reads the stock-view permission from the copied cashier; formatProductLines depends on
		// this having run first.
		canViewStock = sdkCashier.hasAuth(1369619075620456481L);

		// 添加 title
		buffer.addAll(GlobalState.functionMode == 4 ? formatter.centerDashedText(UiStrings.checkZeroData) : formatter.centerDashedText(UiStrings.checkData));

		String cashier = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();
		buffer.add(UiStrings.cashierLabel + cashier + PrintHelper.lineBreak);

		String time = TimeUtil.getDateTimeStr();
		buffer.add(UiStrings.timeLabel + time + PrintHelper.lineBreak);

		buffer.add(formatter.dividerLine());

		return buffer;
	}

	@Override
	public List toPrintStrings() {
		return buildPrintLines();
	}

}
