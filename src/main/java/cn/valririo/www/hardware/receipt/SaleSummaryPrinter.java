/*
 * Builds the text lines of a sales summary receipt: a centered title, the logged-in cashier, the
 * period from login time to now, a column header, one row per sold product grouped under category
 * headings, and a caller-supplied statistics block. toPrintStrings must run first on each print,
 * because it derives the column widths that buildHeaderLine and formatProductLines then read from
 * the inherited maxLineLen. The cashier and login time are taken from GlobalState when the object
 * is constructed, not when it prints.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.printer.PrintHelper;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.vo.SdkCashier;

import java.util.ArrayList;
import java.util.List;

public class SaleSummaryPrinter extends FormattedPrintJob {

    private List<SdkSaleProduct> saleProducts;
    private String info;
    private SdkCashier sdkCashier;
    /**
     * Formatted as name, hyphen, job number, and built once in the constructor.
     */
    String cashierInfo;
    private String loginDatetime;
    private int leftPadWidth, rightPadWidth;
    /**
     * These are defaults only; toPrintStrings overwrites both widths from maxLineLen before any
     * row is formatted.
     */
    private int nameColumnWidth = 20;
    private int qtyColumnWidth = 12;

    private PrintHelper formatter;

    public SaleSummaryPrinter(List<SdkSaleProduct> saleProducts, String info) {
        this.saleProducts = saleProducts;
        this.info = info;
        this.loginDatetime = new String(GlobalState.cashierData.getLoginDatetime());
        sdkCashier = GlobalState.cashierData.getLoginCashier();
        cashierInfo = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();

        formatter = new PrintHelper();
    }

    /**
     * Category of the previously formatted product. A heading line is emitted only when the
     * category changes, so products must arrive grouped by category to get one heading per group.
     * The value is kept across calls to toPrintStrings.
     */
    private String lastCategoryName = "";

    private ArrayList<String> formatProductLines(SdkSaleProduct sdkSaleProduct) {
        ArrayList<String> lines = new ArrayList<>();

        if (!lastCategoryName.equals(sdkSaleProduct.getCategoryName())) {
            lastCategoryName = sdkSaleProduct.getCategoryName();
            lines.add(lastCategoryName + PrintHelper.lineBreak);
        }

        StringBuffer sbProduct = new StringBuffer(maxLineLen);
        String name = "  " + sdkSaleProduct.getProductName();
        String qty = DecimalUtil.toStringOrZero(sdkSaleProduct.getQty());
        String amount = DecimalUtil.toStringOrZero(sdkSaleProduct.getAmount());

        int nameLimit = UiStrings.productName.length() * 2 + leftPadWidth;

        // A name wider than the name label plus its gap gets a line of its own. The numbers row
        // then starts with no name, so the quantity column stays aligned.
        if (InputFilters.getDisplayLength(name) > nameLimit) {
            lines.add(name + PrintHelper.lineBreak);
            name = "";
        }
        sbProduct.append(name);
        // Pads so the quantity ends exactly at nameColumnWidth and the amount ends at
        // nameColumnWidth plus qtyColumnWidth, which is maxLineLen. A negative padding count just
        // adds no spaces.
        int preLen2 = nameColumnWidth - InputFilters.getDisplayLength(name) - InputFilters.getDisplayLength(qty);
        for (int k = 0; k < preLen2; k++) {
            sbProduct.append(" ");
        }

        sbProduct.append(qty);

        int preLen3 = qtyColumnWidth - InputFilters.getDisplayLength(amount);

        for (int k = 0; k < preLen3; k++) {
            sbProduct.append(" ");
        }

        sbProduct.append(amount);

        DebugLog.logDebug("DDDDD printProductInfo = " + sbProduct);

        lines.add(sbProduct + PrintHelper.lineBreak);

        return lines;
    }

    /**
     * The header uses the same pads that toPrintStrings computed for the rows, so each label sits
     * over its column.
     */
    private final String buildHeaderLine() {
        StringBuffer sb1 = new StringBuffer(maxLineLen);
        sb1.append(UiStrings.productName);
        for (int n = 0; n < leftPadWidth; n++) {
            sb1.append(" ");
        }
        sb1.append(UiStrings.quantity);
        for (int n = 0; n < rightPadWidth; n++) {
            sb1.append(" ");
        }
        sb1.append(UiStrings.money);
        sb1.append(PrintHelper.lineBreak);

        return sb1.toString();
    }

    @Override
    public List<String> toPrintStrings() {
        formatter.setMaxLineLength(maxLineLen);
        ArrayList<String> printStrings = new ArrayList<>();
        // Each label character is counted as two display columns. For example, with maxLineLen 32
        // and three two-character labels, entendLen is 12, gaps 20, leftPadWidth 14, rightPadWidth
        // 6, nameColumnWidth 22 and qtyColumnWidth 10.
        int entendLen = (UiStrings.productName.length() + UiStrings.quantity.length() + UiStrings.money.length()) * 2;
        int gaps = maxLineLen - entendLen;
        leftPadWidth = gaps * 7 / 10;
        rightPadWidth = gaps - leftPadWidth;
        nameColumnWidth = leftPadWidth + (UiStrings.productName.length() + UiStrings.quantity.length()) * 2;
        qtyColumnWidth = maxLineLen - nameColumnWidth;
        printStrings.addAll(formatter.centerText(UiStrings.saleProductTable));
        printStrings.add(UiStrings.cashierLabel + cashierInfo + PrintHelper.lineBreak);
        printStrings.add(UiStrings.statisticalTime + PrintHelper.lineBreak);
        printStrings.add(UiStrings.startLabel + loginDatetime + PrintHelper.lineBreak);
        printStrings.add(UiStrings.END
                + TimeUtil.getDateTimeStr() + PrintHelper.lineBreak);
        printStrings.add(formatter.dividerLine());

        printStrings.add(buildHeaderLine());
        printStrings.add(formatter.dividerLine());

        //各种商品信息
        for (SdkSaleProduct sdkSaleProduct : saleProducts) {
            printStrings.addAll(formatProductLines(sdkSaleProduct));
        }

        // The statistics text is added exactly as given, with no line break added after it.
        printStrings.add(formatter.dividerLine());
        //各种统计
        printStrings.add(info);

        //结束一行
        printStrings.add(PrintHelper.lineBreak);

        return printStrings;
    }
}
