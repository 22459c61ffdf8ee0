/*
 * Prints an order ticket with a queue number and, when GlobalState.bysNeedReceipt is on and the
 * list is non-empty, a section listing each product. buildReceipt sets the formatter width and
 * writes the optional marker line, the queue number, the time and the dividers.
 * buildProductSection adds a column title, the lines appendProductLines makes for each product,
 * and the quantity and amount totals. Column positions come from priceColumnEnd and
 * amountColumnWidth together with the inherited maxLineLen.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.printer.PrintHelper;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品购物单
 */
public class ProductListReceipt extends PrintJob {
    /**
     * The price column ends at display column 20 and the amount fills the next 12 columns, so a
     * row spans 32 columns when the barcode and price fit.
     */
    private int priceColumnEnd = 20;
    private int amountColumnWidth = 12;

    private String queueNo;
    private List<Product> products;
    private PrintHelper formatter;

    public ProductListReceipt(String queueNo, List<Product> products) {
        this.queueNo = queueNo;
        this.products = products;
        this.formatter = new PrintHelper();
    }

    private void appendProductLines(Product product, ArrayList<String> result) {
        SdkProduct sdkProduct = product.getSdkProduct();
        // 商品名和数量
        result.addAll(formatter.leftRightText(
                sdkProduct.getName(),
                "X" + product.getQty()
        ));

        // The second row holds the optional barcode, the sell price right-aligned to
        // priceColumnEnd and the amount right-aligned in amountColumnWidth. E.g. with no barcode,
        // price 12.50 and amount 25.00: 15 spaces, 12.50, 7 spaces, 25.00, 32 columns in all. If
        // barcode and price together exceed 20 columns, no spaces are added and the price follows
        // the barcode directly.
        StringBuffer buffer = new StringBuffer(maxLineLen);
        String sellPrice = DecimalUtil.toStringOrZero(sdkProduct.getSellPrice());
        String amount = DecimalUtil.toStringOrZero(product.getAmount());

        String barcode = "";
        if (GlobalState.needBarcode) {
            barcode = sdkProduct.getBarcode();
            buffer.append(barcode);
        }

        int i = 0;

        for (i = 0; i < (priceColumnEnd - InputFilters.getDisplayLength(barcode) - InputFilters.getDisplayLength(sellPrice)); i++)
            buffer.append(" ");

        buffer.append(sellPrice);

        for (i = 0; i < (amountColumnWidth - InputFilters.getDisplayLength(amount)); i++)
            buffer.append(" ");

        buffer.append(amount);

        DebugLog.logDebug("DDDDD printProducInfo = " + buffer);
        result.add(buffer + PrintHelper.lineBreak);

        String attr1 = sdkProduct.getAttribute1();
        String attr2 = sdkProduct.getAttribute2();

        StringBuffer attributeBuffer = new StringBuffer(maxLineLen);
        // Attribute values that are null, empty, y or n (in any case) are skipped; when both are
        // kept they are joined with a comma.
        if (attr1 != null && !attr1.equals("") && !attr1.equalsIgnoreCase("y") && !attr1.equalsIgnoreCase("n")) {
            attributeBuffer.append(attr1);
        }
        if (attr2 != null && !attr2.equals("") && !attr2.equalsIgnoreCase("y") && !attr2.equalsIgnoreCase("n")) {
            if (attributeBuffer.length() == 0) {
                attributeBuffer.append(attr2);
            } else {
                attributeBuffer.append(",").append(attr2);
            }
        }

        if (attributeBuffer != null && attributeBuffer.length() > 0) {
            // The attribute line is cut to maxLineLen characters by String length, not by display
            // width.
            if (attributeBuffer.length() <= maxLineLen) {
                result.add(attributeBuffer + PrintHelper.lineBreak);
            } else {
                result.add(attributeBuffer.substring(0, maxLineLen) + PrintHelper.lineBreak);
            }
        }

        //打印标签
        if ((product.getRemarks() != null && !product.getRemarks().equals("")) || (product.getTags() != null && product.getTags().size() > 0)) {
            StringBuffer bs = new StringBuffer(20);

            if (product.getTags() != null && product.getTags().size() > 0) {
                int size = product.getTags().size();
                for (int idx = 0; idx < size; idx++) {
                    SdkProductAttribute a = product.getTags().get(idx);
                    // Each tag value is parsed with new BigDecimal, which throws
                    // NumberFormatException on non-numeric text. Positive values print as (+2),
                    // negative ones as (-1), and zero adds nothing; e.g. tags Large=2 and Plain=0
                    // give Large(+2),Plain.
                    BigDecimal addMoey = new BigDecimal(a.getAttributeValue());
                    String Prefix = "";
                    if (addMoey.signum() == 1) {
                        Prefix = "(+" + addMoey + ")";
                    } else if (addMoey.signum() == -1) {
                        Prefix = "(" + addMoey + ")";
                    }

                    bs.append(a.getAttributeName() + Prefix);
                    if (idx != size - 1) {
                        bs.append(",");
                    }
                }
            }

            String tag = "";
            if (product.getRemarks() != null && !product.getRemarks().equals("")) {
                // The remark comes first, followed by the tags when there are any.
                tag += product.getRemarks() + (bs.length() > 0 ? ", " : "");
            }

            // With remark R and those tags the line reads R, Large(+2),Plain; with only a remark
            // it is just R.
            tag += bs;

            if (!tag.equals("")) {
                result.add(tag + PrintHelper.lineBreak);
            }

        }

    }

    private ArrayList<String> productLines(Product product) {
        ArrayList<String> result = new ArrayList<>();
        appendProductLines(product, result);
        return result;
    }

    private String buildTitleLine() {
        StringBuffer buffer = new StringBuffer(maxLineLen);

        // Label lengths are doubled, counting each label character as two columns. The free space
        // is split about 5:4; e.g. labels totalling 8 characters at maxLineLen 32 leave 16, giving
        // 8 spaces before price and 8 before money. A negative free space adds no spaces.
        int len = (UiStrings.productName.length() + UiStrings.price.length() + UiStrings.money.length()) * 2;
        int freeSpace = maxLineLen - len;
        int space1 = freeSpace * 5 / 9;
        int space2 = freeSpace - space1;

        buffer.append(UiStrings.productName);
        for (int i = 0; i < space1; i++) {
            buffer.append(" ");
        }

        buffer.append(UiStrings.price);

        for (int i = 0; i < space2; i++) {
            buffer.append(" ");
        }

        buffer.append(UiStrings.money);

        buffer.append(PrintHelper.lineBreak);
        return buffer.toString();
    }

    /**
     * 生成打印单据
     *
     * @return 用以传递给打印机的字符串
     */

    public synchronized ArrayList<String> buildReceipt() {

        formatter.setMaxLineLength(maxLineLen);
        ArrayList<String> list = new ArrayList<>();

        // The marker line wraps the queue number between a fixed prefix and suffix and is followed
        // by a blank line.
        if (GlobalState.bysNeedBarcode) {
            list.add("####ABCD" + queueNo + "DCBA####" + PrintHelper.lineBreak);
            list.add(PrintHelper.lineBreak); // 空行
        }
        list.add(UiStrings.queueNumber+  queueNo + PrintHelper.lineBreak); // 输出序列号
        list.add(UiStrings.timeLabel+ TimeUtil.getDateTimeStr() + PrintHelper.lineBreak); // 时间标签
        list.add(formatter.dividerLine());
        if (GlobalState.bysNeedReceipt) {
            if (products != null && products.size() > 0) {
                list.addAll(buildProductSection());
            }
        }

        // When the product section is skipped, this divider directly follows the one above.
        list.add(formatter.dividerLine());

        list.add(UiStrings.lastMessage);
        DebugLog.logDebug("YYYYY end MarkNoJob");
        return list;
    }

    /**
     * products must be non-null here; buildReceipt calls this only for a non-empty list.
     */
    public ArrayList<String> buildProductSection() {

        ArrayList<String> list = new ArrayList<>();

        list.add(buildTitleLine());

        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;

        // 登记正常销售的数据
        for (Product product : products) {
            list.addAll(productLines(product));
            // The totals sum getQty and getAmount over every product. Quantity prints unscaled,
            // while the amount is rounded to two decimals with HALF_UP, e.g. 10.005 prints 10.01.
            totalQty = totalQty.add(product.getQty());
            totalAmount = totalAmount.add(product.getAmount());
        }

        list.add(formatter.dividerLine());

        // 显示总数量和总金额
        list.addAll(formatter.leftRightText(UiStrings.allQuantity + totalQty, UiStrings.allMoney + totalAmount.setScale(2, RoundingMode.HALF_UP)));
        return list;
    }

    @Override
    public List toPrintStrings() {
        return buildReceipt();
    }
}
