/*
 * Builds the lines of a table receipt from one of two sources: a settled Ticket with its Product
 * list (type 1) or a HangTicket pending order (type 0), whose items are looked up in the product
 * database. buildPrintLines emits an end tag, the company header, the time, cashier and
 * queue-number or table block, the goods table with totals, a divider and a centered closing text.
 * buildTitleLine computes nameColumnWidth and amountColumnWidth, and buildProductLines reads them,
 * so the title row must be built before any product row, which buildGoodsLines ensures.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.CashierStore;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.hardware.printer.PrintHelper;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SocketHangOrderItem;
import cn.valririo.www.mo.SocketHangOrderTicket;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttribute4Hang;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class TableReceiptJob extends PrintJob {
    // 类型标示，0代码是挂单类型，为1标示是结账信息
    private int type = 1;
    /**
     * For a ticket this is a deep copy of the ticket's cashier; for a hang ticket it is the first
     * stored cashier matching the order's cashier uid, or else a deep copy of the logged-in
     * cashier.
     */
    private SdkCashier cashier;
    private HangTicket hangTicket;
    private Ticket ticket;
    private List<Product> products;
    // 名称列宽度
    private int nameColumnWidth;
    // 金额列宽度
    private int amountColumnWidth;
    private int leftColumnWidth = 20;
    private int rightColumnWidth = 12;
    private PrintHelper formatter;
    /**
     * Shared instance used only to resolve hang-order items into products by uid.
     */
    ProductDao productDao = ProductDao.getInstance();

    /**
     * The ticket must carry an SDK ticket with a cashier, or this constructor throws a
     * NullPointerException; the product list is only iterated at build time.
     */
    public TableReceiptJob(Ticket ticket, List<Product> products) {
        type = 1;
        this.ticket = ticket;
        this.products = products;
        formatter = new PrintHelper();
        this.cashier = ticket.getSdkTicket().getSdkCashier().deepCopy();
        DebugLog.logDebug("XXXXXXX TableReceiptJob");
    }

    @Override
    public List toPrintStrings() {
        return buildPrintLines();
    }

    public TableReceiptJob(HangTicket hangTicket) {
        type = 0;
        this.hangTicket = hangTicket;
        formatter = new PrintHelper();
        // The numeric uid is turned into a string with + "" because the query takes string
        // arguments.
        List<SdkCashier> cashierList = CashierStore.getInstance().findCashiers("uid=?", new String[]{hangTicket.getSdkSocketOrder().getCashierUid() + ""});
        if (cashierList != null && cashierList.size() > 0) {
            this.cashier = cashierList.get(0);
        } else {
            this.cashier = GlobalState.cashierData.getLoginCashier().deepCopy();
        }
    }

    /**
     * 生成商品打印内容, 包括金额, 备注, 价格等
     */
    private ArrayList<String> buildHangItemLines(SocketHangOrderItem hangItem) {
        // Stays empty when no product matches the item's uid, so such an item prints no row, yet
        // buildGoodsLines still adds its quantity and net amount to the totals.
        ArrayList<String> lines = new ArrayList<String>();
        //商品ID
        SdkProduct sdkProduct = productDao.findProduct("uid=?", new String[]{hangItem.getProductUid() + ""});
        if (sdkProduct != null) {
            Product product = new Product(sdkProduct, hangItem.getQuantity());
            // The item's net amount replaces whatever amount the Product constructor derived, so
            // the printed amount matches the hang order.
            product.setAmount(hangItem.getNetAmount());
            product.setRemarks(hangItem.getRemark());
            List<SdkProductAttribute> tags = new ArrayList<>();
            List<SdkProductAttribute4Hang> attributeRemarks = hangItem.getExistingRemarks();
            if (attributeRemarks != null && attributeRemarks.size() > 0) {
                // Each hang attribute is converted into an ordinary product attribute, so
                // buildProductLines prints it like any other tag.
                for (SdkProductAttribute4Hang attributeRemark : attributeRemarks) {
                    tags.add(new SdkProductAttribute(attributeRemark));
                }
            }
            product.setTags(tags);
            lines = buildProductLines(product);
        }
        return lines;
    }


    /**
     * 生成商品打印内容, 包括金额, 备注, 价格等
     */
    private ArrayList<String> buildProductLines(Product product) {
        // The main row has fixed columns: the name padded to nameColumnWidth + 2, the price
        // right-aligned in sellPriceLen (6), and then quantity and amount each right-aligned in
        // amountColumnWidth + 4. Padding loops with negative counts append nothing, so an
        // over-long value pushes the columns to its right.
        ArrayList<String> lines = new ArrayList<String>();
        //填充每行所需要的内容
        StringBuffer sbLine = null;
        SdkProduct sdkProduct = product.getSdkProduct();
        int line_width = 0;
        int line_width_price = 0;
        int sellPriceLen = 6;
        String sellPriceStr = DecimalUtil.toStringOrZero(sdkProduct.getSellPrice());
        // 商品名称
        String productName = sdkProduct.getName();
        line_width = InputFilters.getDisplayLength(productName);
        line_width_price = sellPriceStr.length();
        // 商品名称过长时先单独换行打印名称
        sbLine = new StringBuffer(maxLineLen);
        // A name no wider than nameColumnWidth + 1 stays on the row. A wider name stays only if
        // the price text is at most 4 characters and the name is at most nameColumnWidth + 3 wide;
        // any other wide name is printed on its own wrapped lines.
        if (line_width > nameColumnWidth + 1) {
            if (line_width_price <= 4) {
                if (line_width > nameColumnWidth + 4 - 1) {
                    List<String> wrapTexts = formatter.splitText(productName, maxLineLen);
                    for (String t : wrapTexts) {
                        lines.add(t + PrintHelper.lineBreak);
                    }
                    // After the name has been printed above, the row opens with blank space where
                    // the name column would be.
                    for (int i = 0; i < nameColumnWidth + 2; i++) {
                        sbLine.append(" ");
                    }
                } else {
                    // The name column is widened to nameColumnWidth + 4 and the price column
                    // narrowed to 4, so the price still ends at nameColumnWidth + 8, the same
                    // place as in the normal 2 + 6 layout. For example, with nameColumnWidth 10, a
                    // name 12 wide and price "5.00", the name gets 2 spaces and the price 0,
                    // ending at 18.
                    sbLine.append(productName);
                    for (int i = 0; i < nameColumnWidth + 4 - line_width; i++) {
                        sbLine.append(" ");
                    }
                    sellPriceLen = 4;
                }
            } else {
                List<String> wrapTexts = formatter.splitText(productName, maxLineLen);
                for (String t : wrapTexts) {
                    lines.add(t + PrintHelper.lineBreak);
                }
                for (int i = 0; i < nameColumnWidth + 2; i++) {
                    sbLine.append(" ");
                }
            }
        } else {
            sbLine.append(productName);
            for (int i = 0; i < nameColumnWidth + 2 - line_width; i++) {
                sbLine.append(" ");
            }
        }
        for (int i = 0; i < sellPriceLen - sellPriceStr.length(); i++) {
            sbLine.append(" ");
        }
        sbLine.append(sellPriceStr);
        // 数量
        String stockStr = DecimalUtil.toStringOrZero(product.getQty());
        for (int i = 0; i < amountColumnWidth + 4 - stockStr.length(); i++) {
            sbLine.append(" ");
        }
        sbLine.append(stockStr);
        // 金额
        String amountStr = DecimalUtil.toStringOrZero(product.getAmount());
        for (int i = 0; i < amountColumnWidth + 4 - amountStr.length(); i++) {
            sbLine.append(" ");
        }
        sbLine.append(amountStr);
        // The assembled row is split at maxLineLen, so a row that overflows wraps onto further
        // lines.
        List<String> wrapTexts = formatter.splitText(sbLine.toString(), maxLineLen);
        for (String t : wrapTexts) {
            lines.add(t + PrintHelper.lineBreak);
        }
        // 商品属性
        String attribute1 = sdkProduct.getAttribute1();
        String attribute2 = sdkProduct.getAttribute2();
        StringBuffer tempBuffer = new StringBuffer(maxLineLen);
        // Empty values and y/n flags (in any case) are skipped. The two attributes share one
        // comma-joined line, which is cut to maxLineLen characters when longer than maxLineLen.
        if (attribute1 != null && !attribute1.equals("") && !attribute1.equalsIgnoreCase("y") && !attribute1.equalsIgnoreCase("n")) {
            tempBuffer.append(attribute1);
        }

        if (attribute2 != null && !attribute2.equals("") && !attribute2.equalsIgnoreCase("y") && !attribute2.equalsIgnoreCase("n")) {
            if (tempBuffer.length() == 0) {
                tempBuffer.append(attribute2);
            } else {
                tempBuffer.append(",").append(attribute2);
            }
        }
        if (tempBuffer != null && tempBuffer.length() > 0) {
            if (tempBuffer.length() <= maxLineLen) {
                lines.add(tempBuffer + PrintHelper.lineBreak);
            } else {
                lines.add(tempBuffer.substring(0, maxLineLen) + PrintHelper.lineBreak);
            }
        }
        //是否打印备注信息，并组合成一条打印数据，包括备注和属性
        if ((product.getRemarks() != null && !product.getRemarks().equals("")) || (product.getTags() != null && product.getTags().size() > 0)) {
            // Tags print as name plus signed price, with positive prices prefixed "+" and zero
            // prices printed without any price; e.g. "Large" at 2 and "Ice" at 0 give
            // "Large(+2),Ice".
            StringBuffer stringBuffer = new StringBuffer(20);
            if (product.getTags() != null && product.getTags().size() > 0) {
                int attriCount = product.getTags().size();
                for (int i = 0; i < attriCount; i++) {
                    SdkProductAttribute tag = product.getTags().get(i);
                    // The attribute value is parsed as a number, so a non-numeric value throws
                    // NumberFormatException and the whole receipt fails to build.
                    BigDecimal attriPrice = new BigDecimal(tag.getAttributeValue());
                    String price = "";
                    if (attriPrice.signum() == 1) {
                        price = "(+" + attriPrice + ")";
                    } else if (attriPrice.signum() == -1) {
                        price = "(" + attriPrice + ")";
                    }

                    stringBuffer.append(tag.getAttributeName() + price);
                    if (i != attriCount - 1) {
                        stringBuffer.append(",");
                    }
                }
            }
            String leftStr = "";
            // Remarks come first, followed by ", " and then the tag text when there is any.
            if (product.getRemarks() != null && !product.getRemarks().equals("")) {
                leftStr = product.getRemarks() + (stringBuffer.length() > 0 ? ", " : "");
            }
            leftStr += stringBuffer;
            if (!leftStr.equals("")) {
                lines.add(leftStr + PrintHelper.lineBreak);
            }
        }
        return lines;
    }

    /**
     * 表头
     */
    private String buildTitleLine() {
        StringBuffer sbTitle = new StringBuffer(maxLineLen);
        //重新设置列宽
        int tempWith = maxLineLen - (UiStrings.productName.length() + UiStrings.price.length() + UiStrings.quantity.length() + UiStrings.money.length()) * 2;
        // These widths are stored in fields because buildProductLines reads them for every product
        // row after this title line.
        nameColumnWidth = tempWith * 5 / 9;
        amountColumnWidth = (tempWith - nameColumnWidth) / 2;
        sbTitle.append(UiStrings.productName);
        for (int i = 0; i < nameColumnWidth; i++) {
            sbTitle.append(" ");
        }
        sbTitle.append(UiStrings.price);
        for (int i = 0; i < amountColumnWidth; i++) {
            sbTitle.append(" ");
        }
        sbTitle.append(UiStrings.quantity);
        for (int i = 0; i < amountColumnWidth; i++) {
            sbTitle.append(" ");
        }
        sbTitle.append(UiStrings.money);
        sbTitle.append(PrintHelper.lineBreak);
        return sbTitle.toString();
    }

    /**
     * 组装订单打印数据
     * 公司头
     * 收银员信息
     * 开台信息
     * 商品信息
     * 结尾
     */
    public ArrayList<String> buildPrintLines() {
        formatter.setMaxLineLength(maxLineLen);
        ArrayList<String> lines = new ArrayList<String>();
        // Splits the line into a left and a right part. For example, maxLineLen 32 with
        // 2-character headings gives w = (32 - 12) * 5 / 9 = 11, left = 11 + 8 = 19 and right = 32
        // - 19 = 13.
        int w = maxLineLen - (UiStrings.productName.length() + UiStrings.price.length() + UiStrings.money.length()) * 2;
        w = w * 5 / 9;
        leftColumnWidth = w + (UiStrings.productName.length() + UiStrings.price.length()) * 2;
        rightColumnWidth = maxLineLen - leftColumnWidth;

        //关闭标志
        lines.add(PrintHelper.endTag);
        //COMPANY头部
        lines.addAll(formatter.companyHeader());
        //添加订单开台信息
        lines.addAll(buildInfoLines());
        //添加订单商品信息
        lines.addAll(buildGoodsLines());
        //添加订单脚注信息（底部）
        lines.addAll(buildFooterLines());
        //添加结尾打印内容
        lines.addAll(formatter.centerText(UiStrings.tableEnd));
        DebugLog.logDebug("TableReceiptJob toPrintStrings = " + lines);
        return lines;
    }


    /**
     * 组装订单打印数据中商品信息
     */
    public ArrayList<String> buildGoodsLines() {
        ArrayList<String> lines = new ArrayList<String>();
        //表头
        lines.add(buildTitleLine());
        //数量统计和金额统计
        BigDecimal qtyTotal = BigDecimal.ZERO;
        BigDecimal amountTotal = BigDecimal.ZERO;
        if (type == 0) {
            List<SocketHangOrderItem> hangOrderItems = hangTicket.getSdkSocketOrder().getItems();
            for (SocketHangOrderItem hangItem : hangOrderItems) {
                List<String> prodLines = buildHangItemLines(hangItem);
                lines.addAll(prodLines);
                // Totals are taken from the hang items themselves, including items whose product
                // lookup found nothing.
                qtyTotal = qtyTotal.add(hangItem.getQuantity());
                amountTotal = amountTotal.add(hangItem.getNetAmount());
            }
        } else if (type == 1) {
            DebugLog.logDebug("XXXXXXX printGoods TYPE_GET_HANGE");
            for (Product product : products) {
                List<String> prodLines = buildProductLines(product);
                lines.addAll(prodLines);
                qtyTotal = qtyTotal.add(product.getQty());
                // The amount is replaced on each pass rather than summed, so it ends as the
                // ticket's total amount, or stays zero when the product list is empty.
                amountTotal = ticket.getSdkTicket().getTotalAmount();
            }
        }
        lines.add(formatter.dividerLine());
        String qtyString = UiStrings.allQuantity + qtyTotal;
        // Two places with half-up rounding, so a total of 12.345 prints as 12.35.
        String amountString = UiStrings.allMoney + amountTotal.setScale(2, RoundingMode.HALF_UP); //设置小数位数，第一个变量是小数位数，第二个变量是取舍方法(四舍五入)
        lines.addAll(formatter.leftRightText(qtyString, amountString));
        return lines;
    }


    /**
     * 组装订单打印数据中换台和开台信息
     */
    public ArrayList<String> buildInfoLines() {
        ArrayList<String> lines = new ArrayList<String>();
        //标题
        lines.addAll(formatter.centerText(UiStrings.tableReceipt));
        //分隔线
        lines.add(formatter.dividerLine());
        //收银员和交易时间
        String transactionTime;
        // Both branches print the time and then the cashier; only the source of the time differs.
        if (type == 1) {
            SdkTicket sdkTicket = ticket.getSdkTicket();
            transactionTime = sdkTicket.getDatetime();
            lines.add(UiStrings.timeLabel + transactionTime + PrintHelper.lineBreak);
            lines.add(UiStrings.cashierLabel + cashier.getName() + PrintHelper.lineBreak);
        } else {
            transactionTime = hangTicket.getSdkSocketOrder().getDatetime();
            lines.add(UiStrings.timeLabel + transactionTime + PrintHelper.lineBreak);
            lines.add(UiStrings.cashierLabel + cashier.getName() + PrintHelper.lineBreak);
        }
        boolean isSingle = true;
        // A hang order shows tables only when its version type is the table type; a settled ticket
        // shows tables whenever any restaurant areas are loaded globally. In every other case the
        // queue number is printed instead.
        if (type == 0) {
            if (hangTicket.getVersionType() == SocketHangOrderTicket.VERSIONTYPE_TABLE) {
                isSingle = false;
            } else {
                isSingle = true;
            }
        } else {
            if (GlobalState.sdkRestaurantAreas.size() > 0) {
                isSingle = false;
            } else {
                isSingle = true;
            }
        }
        if (isSingle) {
            String queueNo = "0";
            if (type == 1) {
                queueNo = ticket.getMarkNO();
            } else if (type == 0) {
                queueNo = hangTicket.getMarkNO();
            }
            lines.add(UiStrings.queueNumber + queueNo + PrintHelper.lineBreak); //用来显示叫号
        } else {
            //换、开台数
            StringBuffer tamp = new StringBuffer(32);
            List<SdkRestaurantTable> tables;
            if (type == 0) {
                tables = hangTicket.getSdkSocketOrder().getSdkRestaurantTables();
            } else {
                tables = ticket.getSdkRestaurantTables();
            }

            // The line is the table label, the first table's area name, and then every table name,
            // each followed by a comma; the last comma is then deleted. Area "Hall" with tables
            // "A1" and "A2" gives the label followed by "HallA1,A2". With no tables, no line is
            // added.
            if (tables != null && tables.size() > 0) {
                tamp.append(UiStrings.tableNum).append(tables.get(0).getRestaurantAreaName());
                for (final SdkRestaurantTable table : tables) {
                    tamp.append(table.getName()).append(",");
                }
                tamp.deleteCharAt(tamp.length() - 1);
                lines.add(tamp.append(PrintHelper.lineBreak).toString());
            }
        }
        return lines;
    }


    /**
     * 组装订单打印数据中的脚注信息
     */
    public ArrayList<String> buildFooterLines() {
        // Holds only a closing divider; the centered end text is added afterwards by
        // buildPrintLines.
        ArrayList<String> lines = new ArrayList<String>();
        //分隔线
        lines.add(formatter.dividerLine());
        return lines;
    }
}
