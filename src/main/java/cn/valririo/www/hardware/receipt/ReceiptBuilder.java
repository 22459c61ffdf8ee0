/*
 * Turns a sale ticket and its item list into the text lines a receipt printer gets, by filling a
 * text template held in GlobalState. buildLines picks the template and column widths for the
 * current line length, then fills header placeholders such as store name, cashier, table or mark
 * number, delivery type and payment. It renders one block per item from the template's item
 * section, then fills totals, savings and member balance and points. Item rendering updates
 * running totals and the guider-name list, which buildLines later reads, so items must be rendered
 * before totals are filled. The result is headed by reprint, void or return banners and followed
 * by order contact details, a feedback line and a coupon block when present.
 */
package cn.valririo.www.hardware.receipt;

import cn.garravan.valririo.checkout.vo.Coupon;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.RestaurantAreaDao;
import cn.valririo.www.hardware.printer.PrintHelper;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.res.StringResources;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkSocketOrderItem;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * maxLineLen comes from FormattedPrintJob and picks both the template and the name-column layout;
 * toPrintStrings is the entry point from that base type.
 */
public class ReceiptBuilder
        extends FormattedPrintJob {
    /**
     * Display columns kept for the product name before the price columns start; initLayout sets it
     * to 12, 13 or 15 for line lengths 32, 42 or 48 and leaves it unchanged for any other length.
     */
    private int nameWidth = 13;
    /**
     * Extra columns a long name may take from the spaces that follow the name placeholder before
     * it has to wrap or move to its own line.
     */
    private int nameIndent = 0;
    /**
     * Pad widths used by appendItemLine for the unit price, subtotal and discounted-price columns
     * (priceWidth) and the quantity column (qtyWidth).
     */
    private int priceWidth = 6;
    private int qtyWidth = 5;
    private PrintHelper formatter;

    /**
     * Running totals filled while items are rendered and reset at the start of each buildLines
     * call: totalQuantity sums item quantities and totalAmount sums sell price times quantity plus
     * any priced tag amounts, so it is the total before discount.
     */
    private BigDecimal totalQuantity = BigDecimal.ZERO;
    private BigDecimal totalAmount = BigDecimal.ZERO;
    private BigDecimal attributeAmount = BigDecimal.ZERO;

    /**
     * Chooses the item source and a few variations: 0 reads Product objects, 1 and 3 read ticket
     * items, and 2 reads socket order items, adds a suffix to the store name and takes its payment
     * text from the ticket's payment method; 3 also prints a centered reprint banner.
     */
    private int type = 0;

    private String template;
    /**
     * Text of one item block with placeholders; buildLines sets it before any item is rendered,
     * and appendItemLine reads it for every item.
     */
    private String itemLineTemplate = null;
    /**
     * Distinct guider names in first-seen order, recreated by initLayout on each build and joined
     * into the guider placeholder after all items are rendered.
     */
    private List<String> guiderNames;

    private Ticket ticket;
    private Coupon coupon;
    private List<Product> products;
    private List<SdkTicketItem> sdkTicketItems;
    private List<SdkSocketOrderItem> sdkSocketOrderItems;

    /**
     * The unchecked cast of items must match type: a list of the wrong element type fails with
     * ClassCastException only when it is iterated. For type 0 the deepCopy results go into a new
     * list, while types 1, 2 and 3 keep the caller's list; for any other type no item list is
     * stored and no item lines are rendered.
     */
    public ReceiptBuilder(Ticket ticket, Object items, int type, Coupon coupon) {
        this.type = type;
        this.ticket = ticket;
        this.coupon = coupon;
        if (type == 0) {
            List<Product> copiedProducts = new LinkedList<>();
            List<Product> sourceProducts = (List<Product>) items;
            for (Product p : sourceProducts) {
                copiedProducts.add(p.deepCopy());
            }
            this.products = copiedProducts;
        } else if (type == 1 || type == 3) {
            this.sdkTicketItems = (List<SdkTicketItem>) items;
        } else if (type == 2) {
            this.sdkSocketOrderItems = (List<SdkSocketOrderItem>) items;
        }
        formatter = new PrintHelper();
    }

    /**
     * Renders one Product into stringBuffer and updates the shared totals. The remark text joins
     * attribute1 and attribute2, then the free-text remarks, then the tag names, in that order,
     * separated by commas.
     */
    private void appendProductLine(Product product, StringBuffer stringBuffer) {
        SdkProduct sdkProduct = product.getSdkProduct();
        BigDecimal quantity = product.getQty();
        BigDecimal productTotal = product.getAmount();

        // productSubTotalPrice
        BigDecimal productSubTotal = sdkProduct.getSellPrice().multiply(quantity);
        // Undiscounted amount: sell price 10 and quantity 2 add 20 to totalAmount, while the
        // printed subtotal comes from product.getAmount().
        totalAmount = totalAmount.add(productSubTotal);

        // 商品数量
        totalQuantity = totalQuantity.add(quantity);


        // product attrs
        String productAttribute1 = sdkProduct.getAttribute1();
        String productAttribute2 = sdkProduct.getAttribute2();

        // Attribute values that are empty or a bare "y" or "n" (in any case) are left out, so
        // flag-style attributes do not print as remarks.
        StringBuffer productAttributesStr = new StringBuffer(maxLineLen);
        if (productAttribute1 != null && !productAttribute1.equals("") &&
                !productAttribute1.equalsIgnoreCase("y") && !productAttribute1.equalsIgnoreCase("n")) {
            productAttributesStr.append(productAttribute1);
        }

        if (productAttribute2 != null && !productAttribute2.equals("") &&
                !productAttribute2.equalsIgnoreCase("y") && !productAttribute2.equalsIgnoreCase("n")) {
            // Comma only when attribute1 was added; attribute2 alone prints without a leading
            // comma.
            if (productAttributesStr.length() == 0) {
                productAttributesStr.append(productAttribute2);
            } else {
                productAttributesStr.append(",").append(productAttribute2);
            }
        }

        String productRemarks = "";
        if (productAttributesStr != null && productAttributesStr.length() > 0) {
            productRemarks = productAttributesStr.toString();
        }

        // Priced-tag money for this line only; it is added to the printed subtotal, while
        // totalAmount and attributeAmount get the same sums across all lines.
        BigDecimal attributeMoney = BigDecimal.ZERO;
        // 备注
        if (product.getRemarks() != null && !product.getRemarks().equals("")
                || product.getTags() != null && product.getTags().size() > 0) {

            // Collects the tag names with their price changes; a tag with value 0 prints just its
            // name.
            StringBuffer productRemarky = new StringBuffer(20);

            if (product.getTags() != null && product.getTags().size() > 0) {
                int tagsSize = product.getTags().size();

                for (int i = 0; i < tagsSize; i++) {
                    SdkProductAttribute SdkProductAttribute = product.getTags().get(i);
                    // The attribute value is parsed as a number, so a non-numeric value throws
                    // NumberFormatException and stops the whole build.
                    BigDecimal moneyOfAttr = new BigDecimal(SdkProductAttribute.getAttributeValue());
                    String moneyDescription = "";
                    // A tag of value 2 on quantity 3 adds 6 to totalAmount, attributeAmount and
                    // this line's subtotal and prints as name(+2); a value of -1 prints as
                    // name(-1).
                    if (moneyOfAttr.compareTo(BigDecimal.ZERO) != 0) {
                        BigDecimal attributeTotal = moneyOfAttr.multiply(product.getQty());
                        totalAmount = totalAmount.add(attributeTotal);
                        attributeAmount = attributeAmount.add(attributeTotal);
                        attributeMoney = attributeMoney.add(attributeTotal);

                        if (moneyOfAttr.signum() == 1) {
                            moneyDescription = "(+" + moneyOfAttr + ")";
                        } else if (moneyOfAttr.signum() == -1) {
                            moneyDescription = "(" + moneyOfAttr + ")";
                        }
                    }
                    productRemarky.append(SdkProductAttribute.getAttributeName() + moneyDescription);
                    // Comma after every tag except the last, so the tag list has no trailing
                    // separator.
                    if (i != tagsSize - 1) {
                        productRemarky.append(",");
                    }
                }
            }

            // Free-text remarks follow the attributes, and the tag list comes after both.
            String comment = product.getRemarks();
            if (comment != null && !comment.equals("")) {
                if (productRemarks.equals("")) {
                    productRemarks = comment;
                } else {
                    productRemarks = productRemarks + "," + comment;
                }
            }

            // The tag list is appended last, after a comma only if attributes or remarks came
            // before it.
            if (productRemarky.length() > 0) {
                if (productRemarks.length() > 0) {
                    productRemarks = productRemarks + "," + productRemarky;
                } else {
                    productRemarks = productRemarky.toString();
                }
            }

        }

        // The printed subtotal is the product's amount plus its priced-tag money, e.g. amount 18
        // with tag money 6 prints 24.
        String sellPriceStr = DecimalUtil.toStringOrZero(product.getSdkProduct().getSellPrice());
        String sumStr = DecimalUtil.toStringOrZero(productTotal.add(attributeMoney));
        String numberStr = DecimalUtil.toStringOrZero(quantity);
        String productNameStr = product.getSdkProduct().getName();
        String barcodeStr = product.getSdkProduct().getBarcode();

        // 折后价
        String productDiscountPrice;
        // Discounted unit price is amount divided by quantity via divideOrZero; products with
        // discount disabled print "--" in that column instead.
        if (!sdkProduct.isDisableDiscountProduct()) {
            productDiscountPrice = DecimalUtil.toStringOrZero(DecimalUtil.divideOrZero(productTotal, quantity));
        } else {
            productDiscountPrice = "--";
        }

        SdkGuider SdkGuider = product.getSdkGuider();
        String guiderName = null;
        if (SdkGuider != null) {
            guiderName = SdkGuider.getName();
        }

        // The guider name stays null when the product has none, which appendItemLine prints as the
        // null label and keeps out of guiderNames.
        appendItemLine(stringBuffer, sellPriceStr, sumStr, numberStr, productNameStr, barcodeStr, productDiscountPrice, productRemarks, guiderName);
    }

    /**
     * Fills itemLineTemplate for one item and appends the result, plus the comment on its own
     * line, to stringBuffer. Price, quantity and subtotal are padded to fixed widths; the name is
     * fitted to nameWidth, allowed to eat into the spaces after it, wrapped across lines, or moved
     * to its own line, depending on its display length and the template.
     */
    private void appendItemLine(StringBuffer stringBuffer,
                                String sellPriceStr,
                                String sumStr,
                                String numberStr,
                                String productNameStr,
                                String barcodeStr,
                                String discountPriceStr,
                                String comment,
                                String guiderTag) {

        // The remark placeholder is dropped here together with its newline, so the item's remark
        // prints only through the comment line at the end, not inside the template.
        String itemLine = itemLineTemplate
                .replace("#{备注}\n", "")
                .replace("#{备注}", "")
                .replace("#{条码}", barcodeStr)
                .replace("#{单价}", InputFilters.padEnd(' ', priceWidth, sellPriceStr))
                .replace("#{数量}", InputFilters.padEnd(' ', qtyWidth, numberStr))
                .replace("#{小计}", InputFilters.padEnd(' ', priceWidth, sumStr))
                .replace("#{折后价}", InputFilters.padEnd(' ', priceWidth, discountPriceStr))
                .replace("#{导购员}", guiderTag == null ? UiStrings.nullLabel : guiderTag);

        // Collects each distinct guider for the summary placeholder; guiderNames must already
        // exist, which initLayout ensures before any item is rendered.
        if (guiderTag != null && !guiderNames.contains(guiderTag)) {
            guiderNames.add(guiderTag);
        }

        // Display length, not character count, decides fitting; it is compared with nameWidth and
        // with the spaces that follow the placeholder.
        int nameWidth2 = InputFilters.getDisplayLength(productNameStr);

        // True when the template puts the name alone on its line, followed directly by a newline.
        boolean needNewLine = itemLine.contains("#{商品名称}" + "\n");
        // Three cases: the name fits in nameWidth, it overflows by no more than nameIndent, or it
        // overflows further.
        if (nameWidth2 > nameWidth) {
            // Overflow beyond the indent allowance: print-tagged lines take the name as it is,
            // others wrap or move it.
            if (nameWidth2 > (nameWidth + nameIndent)) {
                // When the item line has start and end print tags, the name is substituted without
                // padding or wrapping.
                if (itemLine.contains(PrintHelper.startTag) && itemLine.contains(PrintHelper.endTag)) {
                    itemLine = itemLine.replace("#{商品名称}", productNameStr);
                } else {
                    DebugLog.logDebug("KKKKKKK needNewLine = " + needNewLine);
                    // Name shares its line with other columns, so the spaces after the placeholder
                    // decide whether it can spill over or must wrap.
                    if (!needNewLine) {
                        String superStr = "#{商品名称}";
                        // Text after the first name placeholder; its leading spaces are counted
                        // into useSpace, the room the name may spill into.
                        String afterSuperStr = itemLine.substring(itemLine.indexOf(superStr) + superStr.length(), itemLine.length());
                        int useSpace = 0;
                        for (int i = 0, len = afterSuperStr.length(); i < len; i++) {
                            char c = afterSuperStr.charAt(i);
                            DebugLog.logDebug("cccccc = " + c);
                            if (c != ' ') {
                                break;
                            }
                            useSpace++;
                        }

                        DebugLog.logDebug("XXXXXX useSpace = " + useSpace);
                        // Still too long even with those spaces, so the name is split into chunks
                        // of nameWidth + useSpace - 1 columns, keeping one space before the next
                        // column.
                        if (nameWidth2 > (nameWidth + useSpace)) {
                            // 将商品名称进行分行处理
                            StringBuffer oneSpaceStr = new StringBuffer(16);
                            // Builds useSpace - 1 spaces, matching the spaces consumed along with
                            // the placeholder, so exactly one separator space remains.
                            for (int i = 1; i < useSpace; i++) {
                                oneSpaceStr.append(' ');
                            }

                            String[] lines = itemLine.split("\n");
                            for (String line : lines) {
                                if (line.contains("#{商品名称}")) {
                                    // Example: nameWidth 12 and useSpace 2 give 13-column chunks;
                                    // the first chunk replaces the placeholder plus one space on
                                    // the template line, and each further chunk gets its own line.
                                    List<String> productNameStr22 = formatter.splitText(productNameStr, nameWidth + useSpace - 1);
                                    for (int i=0;i<productNameStr22.size();i++) {
                                        if (i==0) {
                                            // The template line holding the name is emitted here,
                                            // already completed, so the rest of the template is
                                            // written line by line too.
                                            line = line.replace("#{商品名称}" + oneSpaceStr, InputFilters.fixWidth(' ', nameWidth + useSpace - 1, productNameStr22.get(i)));
                                            stringBuffer.append(line + PrintHelper.lineBreak);

                                            // Clearing itemLine keeps the final append after this
                                            // branch from writing the template a second time.
                                            itemLine = "";
                                        } else {
                                            stringBuffer.append(InputFilters.fixWidth(' ', nameWidth + useSpace - 1, productNameStr22.get(i)) + PrintHelper.lineBreak);
                                        }
                                    }
                                } else {
                                    stringBuffer.append(line + PrintHelper.lineBreak);
                                }
                            }
                        } else {
                            // Name fits within the spare spaces: that many spaces after the
                            // placeholder are removed along with it, e.g. a 14-column name with
                            // nameWidth 12 takes the placeholder and two following spaces.
                            int supplyOneSpace = nameWidth2 - nameWidth;
                            StringBuffer moreSpaceStr = new StringBuffer(16);
                            for (int i = 0; i < supplyOneSpace; i++) {
                                moreSpaceStr.append(' ');
                            }
                            DebugLog.logDebug("PPPPPP spaceBuf = " + moreSpaceStr);
                            itemLine = itemLine.replace("#{商品名称}" + moreSpaceStr, productNameStr);
                        }
                    } else {
                        // Name on its own line: it is written whole, then the placeholder line is
                        // removed so the other columns follow on the next line.
                        stringBuffer.append(productNameStr + PrintHelper.lineBreak);
                        itemLine = itemLine.replace("#{商品名称}" + "\n", "");
                    }
                }
            } else {
                // Overflow within nameIndent: the excess is taken from the spaces after the
                // placeholder, as in the spill-over case above.
                int supplyOneSpace = nameWidth2 - nameWidth;
                StringBuffer moreSpaceStr = new StringBuffer(16);
                for (int i = 0; i < supplyOneSpace; i++) {
                    moreSpaceStr.append(' ');
                }
                DebugLog.logDebug("PPPPPP spaceBuf = " + moreSpaceStr);
                itemLine = itemLine.replace("#{商品名称}" + moreSpaceStr, productNameStr);
            }
        } else {
            // Short names are padded to nameWidth; when the placeholder ends its line, its newline
            // is replaced as well.
            itemLine = itemLine.replace(needNewLine ? "#{商品名称}" + "\n" : "#{商品名称}", InputFilters.fixWidth(' ', nameWidth, productNameStr));
        }

        stringBuffer.append(itemLine);

        // The remarks built by the caller print on a separate line below the item, only when not
        // empty.
        if (comment != null && !comment.equals("")) {
            stringBuffer.append(comment + PrintHelper.lineBreak);
        }
    }

    /**
     * With functionMode 4 on a touch screen, the card number is wrapped in start/end print tags.
     * Tags already around the placeholder, with either start tag, are removed first so the number
     * is not wrapped twice.
     */
    private final String fillCardNumber(String content, String cardNumber) {
        // 台牌的处理
        if (GlobalState.functionMode == 4 && GlobalState.useTouchScreen) {
            // Only a placeholder tagged on both sides is unwrapped; a tag on one side alone stays
            // in the text.
            if ((content.contains(PrintHelper.altStartTag + "#{牌号}")
                    || content.contains(PrintHelper.startTag + "#{牌号}"))
                    && content.contains("#{牌号}" + PrintHelper.endTag)) {
                content = content.replace(PrintHelper.startTag + "#{牌号}" + PrintHelper.endTag, "#{牌号}")
                        .replace(PrintHelper.altStartTag + "#{牌号}" + PrintHelper.endTag, "#{牌号}");
            }
            // Every card-number placeholder gets startTag, so a number first wrapped in the alt
            // start tag ends up with startTag instead.
            content = content.replace("#{牌号}", PrintHelper.startTag + cardNumber + PrintHelper.endTag);
        } else {
            content = content.replace("#{牌号}", cardNumber);
        }
        return content;
    }

    /**
     * Prepares per-build layout: passes the line length to formatter, picks the template by line
     * length, resets guiderNames and sets nameWidth and nameIndent. buildLines calls it first,
     * before any item is rendered.
     */
    private void initLayout() {
        formatter.setMaxLineLength(maxLineLen);
        DebugLog.logDebug("DDDDDD maxLineLen:" + maxLineLen);
        DebugLog.logDebug("ManagerComm.receiptTemplate58 = " + GlobalState.ticketPrinterTemplate);
        DebugLog.logDebug("ManagerComm.receiptTemplate80 = " + GlobalState.receiptTemplate80);
        // A line length of exactly 32 uses ticketPrinterTemplate; every other length uses
        // receiptTemplate80.
        this.template = new String(maxLineLen == 32 ? GlobalState.ticketPrinterTemplate : GlobalState.receiptTemplate80);

        nameIndent = 0;

        guiderNames = new ArrayList<>(4);

        // With an item section, nameIndent is the number of spaces right after the name
        // placeholder in the template, e.g. four spaces give an indent of 4.
        if (template.contains("#item")) {
            String superStr = "#{商品名称}";
            String afterSuperStr = template.substring(template.indexOf(superStr) + superStr.length(), template.length());
            for (int i = 0, len = afterSuperStr.length(); i < len; i++) {
                char c = afterSuperStr.charAt(i);
                if (c != ' ') {
                    break;
                }
                nameIndent++;
            }

            // Line lengths other than 32, 42 and 48 keep nameWidth from its default or from an
            // earlier build.
            if (maxLineLen == 32) {
                nameWidth = 12;
            } else if (maxLineLen == 42) {
                nameWidth = 13;
            } else if (maxLineLen == 48) {
                nameWidth = 15;
            }
        } else {
            // Without an item section, fixed indents of 2, 5 or 7 go with the default item
            // templates used for these widths.
            if (maxLineLen == 32) {
                nameWidth = 12;
                nameIndent = 2;
            } else if (maxLineLen == 42) {
                nameWidth = 13;
                nameIndent = 5;
            } else if (maxLineLen == 48) {
                nameWidth = 15;
                nameIndent = 7;
            }
        }
    }

    /**
     * Builds the whole receipt; synchronized because each call resets and then fills shared fields
     * such as the totals, guiderNames and itemLineTemplate. The order of steps matters: layout,
     * header placeholders, item section, totals, member data, then banners and trailing blocks.
     */
    public synchronized ArrayList<String> buildLines() {
        DebugLog.logDebug("FFFFFF template = " + template);
        initLayout();
        // Totals restart at zero, so calling buildLines again gives the same amounts rather than
        // doubling them.
        totalQuantity = BigDecimal.ZERO;
        totalAmount = BigDecimal.ZERO;
        attributeAmount = BigDecimal.ZERO;

        // Template markup is turned into printer tags: "[[" becomes the alt start tag, "[%" the
        // start tag, and both "]]" and "%]" the end tag.
        String printStr = template
                .replace("[[", PrintHelper.altStartTag)
                .replace("]]", PrintHelper.endTag)
                .replace("[%", PrintHelper.startTag)
                .replace("%]", PrintHelper.endTag);

        DebugLog.logDebug("FFFFFF printStr = " + printStr);

        // Carriage returns are removed so that line splitting and placeholder-plus-newline matches
        // also work on CRLF templates.
        printStr = printStr.replace("\r", "");

        String company = "";
        if (GlobalState.sdkUser != null) {
            company = GlobalState.sdkUser.getCompany();
        }

        if (type == 2) {
            company += UiStrings.sendReceipt;
        }

        // A missing or empty store name clears its placeholder rather than printing nothing useful
        // in its place.
        if (company == null || company.equals("")) {
            printStr = printStr.replace("#{店名}", "");
        } else {
            // 替换公司名称
            printStr = printStr.replace("#{店名}", company);
        }

        SdkTicket sdkTicket = ticket.getSdkTicket();
        SdkCashier SdkCashier = sdkTicket.getSdkCashier();

        printStr = printStr.replace("#{收银员姓名}", SdkCashier.getName());
        printStr = printStr.replace("#{收银员工号}", SdkCashier.getJobNumber());
        printStr = printStr.replace("#{单据号}", sdkTicket.getSn());

        printStr = printStr.replace("#{地址}", "");

        List sdkRestaurantTables = ticket.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            // This sorts a copy of the ticket's table list, so the elements must be Comparable.
            sdkRestaurantTables = new ArrayList(sdkRestaurantTables);
            // The copy is sorted so tables of the same area sit next to each other for the
            // grouping below, and the ticket's own list keeps its order.
            Collections.sort(sdkRestaurantTables);

            StringBuilder stringBuilder = new StringBuilder(32);
            String lastRegionName = "";
            for (int i = 0; i < sdkRestaurantTables.size(); i++) {
                SdkRestaurantTable SdkRestaurantTable = (SdkRestaurantTable) sdkRestaurantTables.get(i);
                // 获取房间名
                String regionName = SdkRestaurantTable.getRestaurantAreaName();
                // Area name from the table, else looked up by area uid through RestaurantAreaDao,
                // else empty.
                if (regionName == null || regionName.equals("")) {
                    long regionId = SdkRestaurantTable.getRestaurantAreaUid();
                    List<SdkRestaurantArea> SdkRestaurantAreas = RestaurantAreaDao.getInstance().query("uid=?", new String[]{regionId + ""});
                    if (SdkRestaurantAreas != null && SdkRestaurantAreas.size() > 0) {
                        regionName = SdkRestaurantAreas.get(0).getName();
                    } else {
                        regionName = "";
                    }
                }

                // The area name is written only when it changes, so tables A1 and A2 in area Hall
                // print as "HallA1,A2".
                if (i == 0 || !lastRegionName.equals(regionName)) {
                    // 房间名与上一桌台相同时不重复添加
                    stringBuilder.append(regionName);
                }
                lastRegionName = regionName;
                // 添加桌台标签
                stringBuilder.append(SdkRestaurantTable.getName() + ",");
            }
            // Drops the trailing comma left after the last table.
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }

            DebugLog.logDebug("SBSBSBSBSSB:" + stringBuilder);
            // 替换牌号
            printStr = fillCardNumber(printStr, stringBuilder.toString());

        } else {
            String markNo = ticket.getMarkNO();
            // Without tables, a mark number that is null, empty or "0" counts as missing: the card
            // number then comes from lastChars of the ticket sn with 4, or is the null label,
            // depending on useDefaultMarkno.
            if (markNo == null || markNo.equals("") || markNo.equals("0")) {
                if (GlobalState.useDefaultMarkno) {
                    printStr = fillCardNumber(printStr, InputFilters.lastChars(sdkTicket.getSn(), 4));
                } else {
                    printStr = fillCardNumber(printStr, UiStrings.nullLabel);
                }
            } else {
                // 替换牌号
                printStr = fillCardNumber(printStr, markNo);
            }
        }

        SdkTicketDeliveryType sdkTicketDeliveryType = sdkTicket.getSdkTicketDeliveryType();
        String sdkTicketDeliveryTypeName;
        // A missing delivery type or one equal to the NULL constant prints the null label.
        if (sdkTicketDeliveryType == null || sdkTicketDeliveryType.equals(SdkTicketDeliveryTypeEnum.NULL)) {
            sdkTicketDeliveryTypeName = UiStrings.nullLabel;
        } else {
            sdkTicketDeliveryTypeName = sdkTicketDeliveryType.getName();
        }

        printStr = printStr.replace("#{点送方式}", sdkTicketDeliveryTypeName);

        printStr = printStr.replace("#{支付方式}", getPaymentText());

        // Print time and order time both show the ticket's datetime.
        printStr = printStr.replace("#{打印时间}", sdkTicket.getDatetime());
        printStr = printStr.replace("#{下单时间}", sdkTicket.getDatetime());

        // An item section is the text between the first and last "#item" markers; the first marker
        // must be followed by a newline, since that length is skipped.
        if (printStr.contains("#item")) {
            int headIndex = printStr.indexOf("#item");
            int tailIndex = printStr.lastIndexOf("#item");

            // With only one marker, the default item template for the line length is used, with
            // column spacing that grows for 42 and 48.
            if (headIndex < tailIndex) {
                itemLineTemplate = printStr.substring(headIndex + "#item\n".length(), tailIndex);
            } else {
                // The three widths match the fixed nameIndent values set in initLayout for
                // templates without an item section.
                if (maxLineLen <= 32) {
                    itemLineTemplate = "#{商品名称}  #{单价}#{数量}#{小计}\n";
                } else if (maxLineLen <= 42) {
                    itemLineTemplate = "#{商品名称}     #{单价}     #{数量}    #{小计}\n";
                } else if (maxLineLen <= 48) {
                    itemLineTemplate = "#{商品名称}       #{单价}       #{数量}      #{小计}\n";
                }
            }
        } else {
            if (maxLineLen <= 32) {
                itemLineTemplate = "#{商品名称}  #{单价}#{数量}#{小计}\n";
            } else if (maxLineLen <= 42) {
                itemLineTemplate = "#{商品名称}     #{单价}     #{数量}    #{小计}\n";
            } else if (maxLineLen <= 48) {
                itemLineTemplate = "#{商品名称}       #{单价}       #{数量}      #{小计}\n";
            }
        }

        // 商品信息
        StringBuffer stringBuffer = new StringBuffer(320);
        // Each item path adds to the shared totals and calls appendItemLine with the same column
        // set.
        if (type == 0) {
            for (Product product : products) {
                appendProductLine(product, stringBuffer);
            }
        } else if (type == 2) {
            for (SdkSocketOrderItem sdkSocketOrderItem : sdkSocketOrderItems) {
                // 商品总数
                BigDecimal quantity = new BigDecimal(sdkSocketOrderItem.getProductQuantity());
                // 商品总价
                BigDecimal productTotal = new BigDecimal(sdkSocketOrderItem.getProductTotalAmount());
                // 商品数量
                totalQuantity = totalQuantity.add(quantity);

                // 商品原价
                BigDecimal sellPrice = new BigDecimal(sdkSocketOrderItem.getProductPrice());

                // productSubTotalPrice
                BigDecimal productSubTotal = sellPrice.multiply(quantity);
                totalAmount = totalAmount.add(productSubTotal);

                String sellPriceStr = DecimalUtil.toStringOrZero(sellPrice);
                String discountPriceStr = DecimalUtil.toStringOrZero(DecimalUtil.divideWithDefaultScale(productTotal, quantity));
                String sumStr = DecimalUtil.toStringOrZero(productTotal);
                String numberStr = DecimalUtil.toStringOrZero(quantity);
                String productNameStr = sdkSocketOrderItem.getProductName();
                String barcodeStr = sdkSocketOrderItem.getProductBarcode();
                String comment = sdkSocketOrderItem.getComment();

                // Socket-order comments print above their item with the mark label, and
                // appendItemLine gets no remark or guider for these items.
                if (comment != null && !comment.equals("")) {
                    stringBuffer.append(UiStrings.markLabel + comment + PrintHelper.lineBreak);
                }
                // Quantity, price and amount come in as strings, so each is parsed into BigDecimal
                // before the totals are updated.
                appendItemLine(stringBuffer, sellPriceStr, sumStr, numberStr, productNameStr, barcodeStr, discountPriceStr, null, null);
            }
        } else if (type == 1 || type == 3) {
            // Ticket items follow the same attribute, remark and priced-tag rules as
            // appendProductLine, reading the item's own attribute and tag fields.
            for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                // 商品数量
                BigDecimal quantity = sdkTicketItem.getQuantity();
                totalQuantity = totalQuantity.add(quantity);

                // 折扣价小计
                BigDecimal productTotal = sdkTicketItem.getTotalAmount();

                // 原价
                BigDecimal sellPrice = sdkTicketItem.getSellPrice();

                // productSubTotalPrice
                BigDecimal productSubTotal = sellPrice.multiply(quantity);
                // Sell price times quantity goes into the undiscounted total, like the product
                // path.
                totalAmount = totalAmount.add(productSubTotal);

                String sellPriceStr = DecimalUtil.toStringOrZero(sellPrice);
                String discountPriceStr = DecimalUtil.toStringOrZero(DecimalUtil.divideWithDefaultScale(productTotal, quantity));
                String numberStr = DecimalUtil.toStringOrZero(quantity);
                String productNameStr = sdkTicketItem.getName();
                String barcodeStr = sdkTicketItem.getSdkProduct().getBarcode();


                // product attrs
                String productAttribute1 = sdkTicketItem.getProductAttribute1();
                String productAttribute2 = sdkTicketItem.getProductAttribute2();

                StringBuffer productAttributesStr = new StringBuffer(maxLineLen);
                if (productAttribute1 != null && !productAttribute1.equals("") &&
                        !productAttribute1.equalsIgnoreCase("y") && !productAttribute1.equalsIgnoreCase("n")) {
                    productAttributesStr.append(productAttribute1);
                }

                if (productAttribute2 != null && !productAttribute2.equals("") &&
                        !productAttribute2.equalsIgnoreCase("y") && !productAttribute2.equalsIgnoreCase("n")) {
                    if (productAttributesStr.length() == 0) {
                        productAttributesStr.append(productAttribute2);
                    } else {
                        productAttributesStr.append(",").append(productAttribute2);
                    }
                }

                String productRemarks = "";
                if (productAttributesStr != null && productAttributesStr.length() > 0) {
                    productRemarks = productAttributesStr.toString();
                }

                // Priced tags add value times quantity to totalAmount and to this line's subtotal,
                // e.g. a tag of 1.5 on quantity 2 adds 3.
                BigDecimal attributeMoney = BigDecimal.ZERO;
                // 备注
                if (sdkTicketItem.getRemarks() != null && !sdkTicketItem.getRemarks().equals("")
                        || sdkTicketItem.getSdkProductAttributes() != null && sdkTicketItem.getSdkProductAttributes().size() > 0) {

                    StringBuffer productRemarky = new StringBuffer(20);

                    if (sdkTicketItem.getSdkProductAttributes() != null && sdkTicketItem.getSdkProductAttributes().size() > 0) {
                        int tagsSize = sdkTicketItem.getSdkProductAttributes().size();

                        for (int i = 0; i < tagsSize; i++) {
                            SdkProductAttribute SdkProductAttribute = sdkTicketItem.getSdkProductAttributes().get(i);
                            BigDecimal moneyOfAttr = new BigDecimal(SdkProductAttribute.getAttributeValue());
                            String moneyDescription = "";
                            if (moneyOfAttr.compareTo(BigDecimal.ZERO) != 0) {
                                BigDecimal attributeTotal = moneyOfAttr.multiply(sdkTicketItem.getQuantity());
                                totalAmount = totalAmount.add(attributeTotal);
                                attributeAmount = attributeAmount.add(attributeTotal);
                                attributeMoney = attributeMoney.add(attributeTotal);

                                if (moneyOfAttr.signum() == 1) {
                                    moneyDescription = "(+" + moneyOfAttr + ")";
                                } else if (moneyOfAttr.signum() == -1) {
                                    moneyDescription = "(" + moneyOfAttr + ")";
                                }
                            }
                            productRemarky.append(SdkProductAttribute.getAttributeName() + moneyDescription);
                            if (i != tagsSize - 1) {
                                productRemarky.append(",");
                            }
                        }
                    }

                    String comment = sdkTicketItem.getRemarks();
                    if (comment != null && !comment.equals("")) {
                        if (productRemarks.equals("")) {
                            productRemarks = comment;
                        } else {
                            productRemarks = productRemarks + "," + comment;
                        }
                    }

                    if (productRemarky.length() > 0) {
                        if (productRemarks.length() > 0) {
                            productRemarks = productRemarks + "," + productRemarky;
                        } else {
                            productRemarks = productRemarky.toString();
                        }
                    }

                }

                // Printed subtotal is the ticket item's total amount plus its priced-tag money.
                String sumStr = DecimalUtil.toStringOrZero(productTotal.add(attributeMoney));

                String guiderName = null;
                SdkGuider sdkGuider = sdkTicketItem.getSdkGuider();
                if (sdkGuider != null) {
                    guiderName = sdkGuider.getName();
                }

                appendItemLine(stringBuffer, sellPriceStr, sumStr, numberStr, productNameStr, barcodeStr, discountPriceStr, productRemarks, guiderName);
            }
        }
        String items = stringBuffer.toString();
        // With an item section, the section text is replaced by the rendered items and the markers
        // are removed; otherwise the product-info placeholder and its newline are replaced.
        printStr = printStr.contains("#item") ? printStr.replace(itemLineTemplate, items).replace("#item\n", "").replace("#item", "") : printStr.replace("#{商品信息}" + "\n", items);
        // 总计
        String totalStr = DecimalUtil.toStringOrZero(totalAmount);
        // 总数
        String numStr = DecimalUtil.toStringOrZero(totalQuantity);
        // 应收
        BigDecimal discountTotalPrice = sdkTicket.getTotalAmount();
        String discountTotalStr = DecimalUtil.toStringOrZero(discountTotalPrice);
        // 实收
        String actualInNum = DecimalUtil.toStringOrZero(ticket.getTakeMoney());
        // 找零
        String changeNum = DecimalUtil.toStringOrZero(ticket.getChangeMoney());


        printStr = printStr.replace("#{总计}", totalStr);
        printStr = printStr.replace("#{总数}", numStr);
        printStr = printStr.replace("#{应收}", discountTotalStr);
        printStr = printStr.replace("#{实收}", actualInNum);
        printStr = printStr.replace("#{找零}", changeNum);

        // 整单优惠
        printStr = printStr.replace("#{整单折扣}", DecimalUtil.toStringOrZero(sdkTicket.getDiscount()));

        // 节省金额
        if (printStr.contains("#{节省金额}")) {
            // Savings are the undiscounted total minus the ticket total, e.g. 22 before discount
            // and 18 charged print 4.
            BigDecimal disVal = totalAmount.subtract(discountTotalPrice);
            String discountStr = DecimalUtil.toStringOrZero(disVal);
            printStr = printStr.replace("#{节省金额}", discountStr);
        }

        String finalPrinterString;
        SdkCustomer sdkCustomer = sdkTicket.getSdkCustomer();
        // With no customer or uid 0, the member placeholders are removed along with their
        // newlines, so no empty lines are left behind.
        if (sdkCustomer == null || sdkCustomer.getUid() == 0) {
            finalPrinterString = printStr.replace("#{会员姓名}" + "\n", "")
                    .replace("#{会员姓名}", "")
                    .replace("#{会员号}" + "\n", "")
                    .replace("#{会员号}", "")
                    .replace("#{余额}" + "\n", "")
                    .replace("#{余额}", "")
                    .replace("#{积分}" + "\n", "")
                    .replace("#{积分}", "");
        } else {
            // Member name and number print with their labels in front.
            printStr = printStr.replace("#{会员姓名}", UiStrings.customerLabel + sdkCustomer.getName());
            printStr = printStr.replace("#{会员号}", UiStrings.customerNumLabel + sdkCustomer.getNumber());

            BigDecimal customerBalance = sdkCustomer.getMoney();
            BigDecimal customerPoint = sdkCustomer.getPoint();

            // 卡余额处理
            List<SdkTicketPayment> payments = ticket.getSdkTicketpayments();
            // Balance after this ticket: each stored-value-card payment is subtracted on a sale or
            // added back on a refund, and reversed tickets leave it as stored.
            for (SdkTicketPayment payment : payments) {
                if (payment.getPayMethod().equals("储值卡") && sdkTicket.getReversed() == 0) {
                    if (sdkTicket.getRefund() == 0) {
                        customerBalance = customerBalance.subtract(payment.getAmount());
                    } else {
                        customerBalance = customerBalance.add(payment.getAmount());
                    }
                }
            }

            // Points: points spent are subtracted and reward points added on a sale, and the
            // reverse on a refund; e.g. 100 points, 20 spent and 5 rewarded print 85.
            if (sdkTicket.getReversed() == 0) {
                if (sdkTicket.getRefund() == 0) {
                    customerPoint = customerPoint.subtract(ticket.getCustomerPoint());
                } else {
                    customerPoint = customerPoint.add(ticket.getCustomerPoint());
                }
            }

            if (sdkTicket.getReversed() == 0) {
                if (sdkTicket.getRefund() == 0) {
                    customerPoint = customerPoint.add(ticket.getCustomerRewardPoint());
                } else {
                    customerPoint = customerPoint.subtract(ticket.getCustomerRewardPoint());
                }
            }

            String customerMoneyStr = DecimalUtil.toStringOrZero(customerBalance);
            printStr = printStr.replace("#{余额}", UiStrings.balanceLabel + customerMoneyStr);
            String customerPointStr = DecimalUtil.toStringOrZero(customerPoint);
            finalPrinterString = printStr.replace("#{积分}", UiStrings.pointLabel + customerPointStr);
        }
        DebugLog.logDebug("FFFFFF printStr = " + finalPrinterString);

        ArrayList<String> printStrings = new ArrayList<>();
        // Banners come before the receipt body, and printStrings is built in print order.
        if (type == 3) {
            printStrings.addAll(formatter.centerDashedText(UiStrings.addPrintReceipt));
        }

        // 是否作废
        if (sdkTicket.getReversed() == 1) {
            // A reversed sale and a reversed return get their own bold banners; an unreversed
            // refund gets the return banner, and each banner has a divider under it.
            if (sdkTicket.getRefund() == 0) {
                printStrings.addAll(formatter.centerBoldText(UiStrings.delSaleReceipt));
                printStrings.add(formatter.dividerLine());
            } else {
                printStrings.addAll(formatter.centerBoldText(UiStrings.delReturnReceipt));
                printStrings.add(formatter.dividerLine());
            }
        } else {
            if (sdkTicket.getRefund() == 1) {
                printStrings.addAll(formatter.centerBoldText(UiStrings.returnReceipt));
                printStrings.add(formatter.dividerLine());
            }
        }

        // Remark placeholders outside the item section are removed with their newline.
        finalPrinterString = finalPrinterString.replace("#{备注}\n", "").replace("#{备注}", "");

        // Guider names are joined with commas, e.g. "Ann,Bo", after removing the trailing comma.
        if (guiderNames.size() > 0) {
            StringBuilder guiderNamesText = new StringBuilder(24);
            for (String guiderName2 : guiderNames) {
                DebugLog.logDebug("guiderName2 = " + guiderName2);
                guiderNamesText.append(guiderName2).append(",");
            }
            // Removes the comma left after the last name.
            guiderNamesText.delete(guiderNamesText.length() - 1, guiderNamesText.length());

            finalPrinterString = finalPrinterString.replace("#{导购员}\n", guiderNamesText + "\n")
                    .replace("#{导购员}", guiderNamesText.toString());
        }

        // The sentinel line makes the last split entry non-empty, so trailing blank lines in the
        // template survive split, which drops trailing empty strings; the sentinel entry is then
        // removed.
        finalPrinterString += "\nGSKDL";
        String[] finalPrinterStringSplit = finalPrinterString.split("\\n");
        // Each template line becomes its own entry ending in PrintHelper.lineBreak.
        for (String s : finalPrinterStringSplit) {
            if (s != null) {
                printStrings.add(s + PrintHelper.lineBreak);
            }
        }
        // \n切分引入额外一维数组
        printStrings.remove(printStrings.size() - 1);

        // 订单信息存在
        if ((ticket.getOrderName() != null && !ticket.getOrderName().equals("")) ||
                (ticket.getOrderTel() != null && !ticket.getOrderTel().equals(""))
                || (ticket.getOrderAddress() != null && !ticket.getOrderAddress().equals(""))) {
            // The block prints when name, phone or address is present; the order comment alone
            // does not trigger it but prints inside it.
            printStrings.add(formatter.dividerLine());
            if (ticket.getOrderName() != null && !ticket.getOrderName().equals("")) {
                printStrings.add(UiStrings.nameLabel + ticket.getOrderName() + PrintHelper.lineBreak);
            }

            if (ticket.getOrderTel() != null && !ticket.getOrderTel().equals("")) {
                printStrings.add(UiStrings.telLabel + ticket.getOrderTel() + PrintHelper.lineBreak);
            }

            if (ticket.getOrderAddress() != null && !ticket.getOrderAddress().equals("")) {
                printStrings.add(UiStrings.addrLabel + ticket.getOrderAddress() + PrintHelper.lineBreak);
            }

            // The order comment prints with the customer-remarks label.
            if (ticket.getOrderComment() != null && !ticket.getOrderComment().equals("")) {
                printStrings.add(UiStrings.customerRemarksLabel + ticket.getOrderComment() + PrintHelper.lineBreak);
            }
        }

        // 联网收营 - 在线反馈二维码
        if (GlobalState.receiptFeedback) {
            String link = "http://receipts.example/l?a=##ACCOUNT##&sn=##SN##";
            // The account and ticket sn are put into the feedback URL template.
            link = link.replace("##ACCOUNT##", GlobalState.account.getAccount());
            link = link.replace("##SN##", ticket.getSdkTicket().getSn());
            // The URL is wrapped in feedback markers on one entry and followed by a scan prompt
            // line.
            String line = "##FEEDBACK##" + link + "##" + PrintHelper.lineBreak;
            printStrings.add(line);
            printStrings.add(UiStrings.scanFeedback + PrintHelper.lineBreak);
        }

        // The coupon block gets a divider, a centered title and the coupon's own template.
        if (coupon != null) {
            printStrings.add(formatter.dividerLine());
            printStrings.addAll(formatter.centerText("优惠券"));
            String code = coupon.getCode();
            String couponTemplate = coupon.getPromotionCoupon().getCouponTemplate()
                    .replace("\r", "");
            // Same sentinel trick as the main body: after splitting on "\n", the last entry, which
            // ends in the sentinel, is removed.
            couponTemplate += PrintHelper.lineBreak + "GSKDL";
            // The barcode placeholder gets the code wrapped in fixed marker text, and the code
            // placeholder gets the code alone.
            couponTemplate = couponTemplate.replace("#{优惠券条码}", "####ABCD" + code + "DCBA####")
                    .replace("#{优惠券码}", code);
            String[] couponSplit = couponTemplate.split("\n");
            for (String sss : couponSplit) {
                printStrings.add(sss + PrintHelper.lineBreak);
            }
            // \n切分引入额外一维数组
            printStrings.remove(printStrings.size() - 1);
        }

        return printStrings;
    }

    /**
     * For type 2 with a payment method, one mapped label or the raw method name; otherwise a comma
     * list of method:amount from the ticket payments, e.g. "A:10,B:5", plus the points-exchange
     * amount when it is above zero.
     */
    public final String getPaymentText() {
        StringBuilder stringBuilder = new StringBuilder(32);
        if (type == 2 && ticket.getPaymentMethod() != null && !ticket.getPaymentMethod().equals("")) {

            String payment = ticket.getPaymentMethod();
            String paymentStr = payment;

            // Known method codes are matched ignoring case; unknown codes print as given.
            if (payment.equalsIgnoreCase("Cash")) {
                paymentStr = UiStrings.payFace;
            } else if (payment.equalsIgnoreCase("CustomerBalance")) {
                paymentStr = UiStrings.balancePay;
            } else if (payment.equalsIgnoreCase("AliPay")) {
                paymentStr = ManagerApp.getAppContext().getString(StringResources.alipay);
            } else if (payment.equalsIgnoreCase("FastAliPay")) {
                paymentStr = ManagerApp.getAppContext().getString(StringResources.alipay);
            } else if (payment.equalsIgnoreCase("wxpay")) {
                paymentStr = ManagerApp.getAppContext().getString(StringResources.wxpay);
            }
            stringBuilder.append(paymentStr);
        } else {
            // Requires a non-null payment list; an empty list gives an empty string plus any
            // points entry.
            List<SdkTicketPayment> payments = ticket.getSdkTicketpayments();
            int paymentsSize = payments.size();
            BigDecimal pointAmount = BigDecimal.ZERO;
            for (int i = 0; i < paymentsSize; i++) {
                SdkTicketPayment payment = payments.get(i);
                String paymentModeStr = payment.getPayMethod();
                // In-store wallet codes map to their display names; other methods print as stored.
                if (paymentModeStr.equalsIgnoreCase("alipayInStore")) {
                    paymentModeStr = ManagerApp.getAppContext().getString(StringResources.alipay);
                } else if (paymentModeStr.equalsIgnoreCase("wxpayInStore")) {
                    paymentModeStr = ManagerApp.getAppContext().getString(StringResources.wxpay);
                } else if (paymentModeStr.equalsIgnoreCase("jdpayInStore")) {
                    paymentModeStr = ManagerApp.getAppContext().getString(StringResources.jdpay);
                }

                pointAmount = pointAmount.add(payment.getAmount());

                // Comma after every payment except the last.
                stringBuilder = stringBuilder.append(paymentModeStr
                        + ":" + DecimalUtil.toStringOrZero(payment.getAmount()));
                if (i != paymentsSize - 1) {
                    stringBuilder.append(",");
                }
            }

            // 积分兑换
            BigDecimal moneyFromCustomPoint = ticket.getAppliedMoneyFromCustomerPoint();
            // Points exchange shows only for a positive amount and is always preceded by a comma,
            // even when no payment came before it.
            if (moneyFromCustomPoint != null && moneyFromCustomPoint.compareTo(BigDecimal.ZERO) > 0) {
                stringBuilder.append(",").append(UiStrings.pointExMoneyLabel + moneyFromCustomPoint);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns buildLines output, so each call rebuilds the receipt from the current ticket and
     * global template.
     */
    @Override
    public List toPrintStrings() {
        return buildLines();
    }

}
