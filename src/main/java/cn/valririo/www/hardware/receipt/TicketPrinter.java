/*
 * Turns a ticket into label-printer lines, one label per unit of each item whose product has
 * attribute1 "y". The items come either from Product entries or from socket order items, depending
 * on the constructor. Each label repeats the company header and carries the table or mark number
 * with a sequence "n/##", then an optional barcode marker, the name, price, remarks, optional time
 * and closing message, and a "finish" line. After all labels exist, each "##" is replaced with the
 * total unit count. buildPrintLines sets the shared formatter's width before building.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.RestaurantAreaDao;
import cn.valririo.www.hardware.printer.PrintHelper;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkSocketOrderItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TicketPrinter extends FormattedPrintJob {

    private Ticket ticket;
    private List<Product> products;
    /**
     * Chooses which item list buildTicketLines reads; the other list stays null.
     */
    private boolean useSocketItems;
    private List<SdkSocketOrderItem> sdkSocketOrderItems;
    private PrintHelper formatter;

    public TicketPrinter(Ticket ticket, List<Product> products) {
        this.ticket = ticket;
        this.products = products;
        useSocketItems = false;
        // Both constructors fix the label width at 24 columns.
        maxLineLen = 24;
        formatter = new PrintHelper();
    }

    /**
     * The flag is stored as passed, so passing false makes buildTicketLines read the null products
     * list and produce no labels.
     */
    public TicketPrinter(Ticket ticket, List<SdkSocketOrderItem> sdkSocketOrderItems, boolean useSocketItems) {
        this.ticket = ticket;
        this.sdkSocketOrderItems = sdkSocketOrderItems;
        this.useSocketItems = useSocketItems;
        maxLineLen = 24;
        formatter = new PrintHelper();
    }

    /**
     * lineLength is used to center or split the company name, the remarks and the closing message.
     * The returned list holds every label's lines one after another, and each label is closed by
     * "finish".
     */
    public List<String> buildTicketLines(int lineLength) {
        List<String> result = new LinkedList<>();
        String strCompany = "";
        List<String> headerLines = new LinkedList<>();// header lines: company name

        String ticketSn = ticket.getSdkTicket().getSn();

        // A missing user or an empty company name leaves the header empty, so labels begin with
        // the sequence line.
        strCompany = GlobalState.sdkUser == null ? "" : GlobalState.sdkUser.getCompany();

        if (strCompany != null && !strCompany.equals("")) {
            int companyLen = InputFilters.getDisplayLength
                    (strCompany);
            if (companyLen > lineLength) {
                headerLines.addAll(formatter.splitText(strCompany, lineLength));
            } else {
                // Centers by left padding only: a name 10 columns wide on a 24-column line gets
                // (24 - 10) / 2 = 7 spaces.
                int preLen = (lineLength - companyLen) / 2;
                StringBuffer sbCompany = new StringBuffer(lineLength);
                for (int i = 0; i < preLen; i++) {
                    sbCompany.append(" ");
                }

                sbCompany.append(strCompany);
                headerLines.add(sbCompany.toString());
            }
        }

        String markNO = ticket.getMarkNO();
        List<SdkRestaurantTable> sdkRestaurantTables = ticket.getSdkRestaurantTables();
        // When the ticket has tables, the mark becomes the area and table names, and any stored
        // markNO is ignored.
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            // A sorted copy of the ticket's table list is printed, so the ticket's own order stays.
            // Below, an area name is printed only when it differs from the previous table's.
            sdkRestaurantTables = new ArrayList<>(sdkRestaurantTables);
            Collections.sort(sdkRestaurantTables);

            StringBuilder mq = new StringBuilder(32);
            String oldRestaurantName = "";

            int len = sdkRestaurantTables.size();

            for (int a = 0; a < len; a++) {
                SdkRestaurantTable sdkRestaurantTable = sdkRestaurantTables.get(a);
                String restaurantAreaName = sdkRestaurantTable.getRestaurantAreaName();
                // An empty area name on the table is looked up by area uid; if no area is found,
                // the name stays empty.
                if (restaurantAreaName == null || restaurantAreaName.equals("")) {
                    long restaurantAreaUid = sdkRestaurantTable.getRestaurantAreaUid();

                    List<SdkRestaurantArea> sdkRestaurantAreas = RestaurantAreaDao.getInstance()
                            .query("uid=?", new String[]{"" + restaurantAreaUid});
                    if (sdkRestaurantAreas != null && sdkRestaurantAreas.size() > 0) {
                        restaurantAreaName = sdkRestaurantAreas.get(0).getName();
                    } else {
                        restaurantAreaName = "";
                    }
                }

                // Each area name is written once, before its first table. Tables T1 and T2 in area
                // Hall followed by T3 in area Bar give "HallT1,T2,BarT3".
                if (a == 0 || !oldRestaurantName.equals(restaurantAreaName)) {
                    mq.append(restaurantAreaName);
                } else {
                    restaurantAreaName = oldRestaurantName;
                }

                mq.append(sdkRestaurantTable.getName() + ",");
                oldRestaurantName = restaurantAreaName;
            }

            // Removes the comma left after the last table.
            if (mq.length() > 0) {
                mq.deleteCharAt(mq.length() - 1);

            }

            DebugLog.logDebug("SBSBSBSBSSB:" + mq);


            markNO = mq.toString();
        } else if (markNO == null || markNO.equals("") || markNO.equals("0")) {
            markNO = InputFilters.lastChars(ticketSn, 4);
        }

        SdkCustomer sdkCustomer = ticket.getSdkTicket().getSdkCustomer();

        // A non-empty label message from the synced user options replaces the default closing
        // message.
        String lableMsg = UiStrings.tableReceiptMsg;
        if (GlobalState.syncUserOption != null) {
            String lableStr = GlobalState.syncUserOption.getLabelMessage();
            DebugLog.logDebug("XXXXX lableStr = " + lableStr);
            if (lableStr != null && !lableStr.equals("")) {
                lableMsg = lableStr;
            }
        }

        DebugLog.logDebug("XXXXX lableMsg = " + lableMsg);

        // Sum of the integer parts of all printed quantities; it becomes the denominator of every
        // sequence number.
        int totalCount = 0;
        if (useSocketItems) {
            if (sdkSocketOrderItems != null && sdkSocketOrderItems.size() > 0) {
                int len = sdkSocketOrderItems.size();
                int keyId = 0;
                for (int a = 0; a < len; a++) {
                    SdkSocketOrderItem socketOrderItem = sdkSocketOrderItems.get(a);
                    List<String> goodsStrings = new LinkedList<>();
                    String barcode = socketOrderItem.getProductBarcode();
                    // The product is found by barcode. Items with no matching product, or whose
                    // product's attribute1 is not "y" in any letter case, get no label.
                    SdkProduct sdkProduct = ProductDao.getInstance().findProduct("barcode=?", new String[]{barcode});
                    if (sdkProduct != null && "y".equalsIgnoreCase(sdkProduct.getAttribute1())) {
                        BigDecimal amount = new BigDecimal(socketOrderItem.getProductTotalAmount());
                        BigDecimal qty = new BigDecimal(socketOrderItem.getProductQuantity());

                        goodsStrings.addAll(headerLines);
                        goodsStrings.addAll(formatter.leftRightText(UiStrings.tableReceiptNum + markNO, (keyId + 1) + "/##"));
                        // The barcode, date-time and closing-message lines depend on global label
                        // settings read at build time.
                        if (GlobalState.labelPrintBarcode) {
                            goodsStrings.add("BR###" + sdkProduct.getBarcode() + "###");
                        }
                        goodsStrings.add(UiStrings.tableReceiptName + sdkProduct.getName());

                        // The unit price is derived from the line total: an amount of 9 for 3
                        // units prints a price of 3, at the scale DecimalUtil uses.
                        BigDecimal price = DecimalUtil.divideWithDefaultScale(amount, qty);

                        goodsStrings.add(UiStrings.tableReceiptPrice + price);

                        StringBuilder goodsString = new StringBuilder();

                        goodsString.append(UiStrings.tableReceiptRemarks);
                        // The customer name and a comma come before the item comment only when the
                        // ticket has a customer.
                        goodsString.append(sdkCustomer == null ? "" : sdkCustomer.getName() + ",");
                        goodsString.append(socketOrderItem.getComment());

                        goodsStrings.add(goodsString.toString());

                        if (GlobalState.labelPrintDatetime) {
                            goodsStrings.add(TimeUtil.getDateTimeStr());
                        }

                        if (GlobalState.labelPrintEnd) {
                            goodsStrings.addAll
                                    (formatter.splitText
                                            (lableMsg, lineLength));
                        }
                        // The "finish" line closes each label, and copies repeat it from
                        // goodsStrings.
                        goodsStrings.add("finish");
                        result.addAll(goodsStrings);
                        // intValue drops any fraction, so 2.5 units count as 2 and get two labels.
                        // A quantity below 1 still gets one label but adds nothing to the count.
                        totalCount += qty.intValue();

                        DebugLog.logDebug("KKKKKK allStrs = " + result);
                        // keyId is advanced past this first label before the copies take the next
                        // numbers.
                        int len2 = qty.intValue() - 1;
                        keyId++;

                        // one copy per remaining unit, each with its own sequence number
                        for (int k = 0; k < len2; k++) {
                            List<String> tempList = new LinkedList<String>();
                            for (String s : goodsStrings) {

                                // Lines ending with the "/##" placeholder and
                                // PrintHelper.lineBreak are treated as the sequence line and
                                // rebuilt with the next number. With 3 units, the labels read
                                // 1/##, 2/## and 3/##, and the next item starts at 4.
                                if (s.endsWith("/##" + PrintHelper.lineBreak)) {
                                    tempList.addAll(formatter.leftRightText(UiStrings.tableReceiptNum + markNO, (keyId + 1) + "/##"));
                                    keyId++;
                                    continue;
                                } else {
                                    tempList.add(s);
                                    if (tempList.equals("finish")) {
                                        break;
                                    }
                                }
                            }

                            result.addAll(tempList);
                        }
                    }
                }
            }
        } else {
            DebugLog.logDebug("KKKKKKK");
            if (products != null && products.size() > 0) {
                DebugLog.logDebug("KKKKKKK Products = " + products);
                int len = products.size();
                totalCount = 0;
                int keyId = 0;
                for (int i = 0; i < len; i++) {
                    Product product = products.get(i);
                    List<String> goodsStrings = new LinkedList<>();
                    SdkProduct sdkProduct = product.getSdkProduct();
                    goodsStrings.addAll(headerLines);
                    // The header and sequence lines are added before the attribute check. When the
                    // check skips the product, goodsStrings is dropped and keyId is not advanced,
                    // so numbering stays contiguous.
                    goodsStrings.addAll(formatter.leftRightText(UiStrings.tableReceiptNum + markNO, (keyId + 1) + "/##"));
                    if (GlobalState.labelPrintBarcode) {
                        goodsStrings.add("BR###" + sdkProduct.getBarcode() + "###");
                    }

                    String attribute1 = sdkProduct.getAttribute1();
                    DebugLog.logDebug("sdkProduct.getAttribute1() = " + attribute1);
                    if (attribute1 == null || !attribute1.equalsIgnoreCase("y")) {
                        continue;
                    }

                    goodsStrings.add(UiStrings.tableReceiptName + sdkProduct.getName());

                    BigDecimal quantity = product.getQty();
                    BigDecimal discountss = product.getManualDiscount();
                    BigDecimal price;
                    // A manual discount is a percentage: 20.00 at 85 gives 20.00 × 85 / 100 =
                    // 17.00, printed with two decimals rounded half up. A null discount, or
                    // exactly 100, keeps the sell price.
                    if (discountss != null && discountss.compareTo(DecimalUtil.HUNDRED) != 0) {
                        price = sdkProduct.getSellPrice().multiply(discountss).divide(DecimalUtil.HUNDRED);
                    } else {
                        price = sdkProduct.getSellPrice();
                    }

                    goodsStrings.add(UiStrings.tableReceiptPrice + price.setScale(2, RoundingMode.HALF_UP));

                    DebugLog.logDebug("goodsStrings = " + goodsStrings);

                    String tagStrings = "";
                    StringBuffer sbTag = new StringBuffer(64);
                    // A remarks line is made only when there are remarks or tags.
                    if ((product.getRemarks() != null && !product.getRemarks().equals(""))
                            || (product.getTags() != null && product.getTags().size() > 0)) {

                        if (product.getTags() != null && product.getTags().size() > 0) {
                            int length = product.getTags().size();
                            for (int j = 0; j < length; j++) {
                                SdkProductAttribute sdkProductAttribute = product.getTags().get(j);
                                // Each tag's value must parse as a number. Positive values print
                                // as "(+2)", negative values as "(-1)", and zero prints nothing,
                                // so tags join as, for example, "Large(+2),Ice".
                                BigDecimal bigDecimal = new BigDecimal(sdkProductAttribute.getAttributeValue());
                                String jiage = "";
                                if (bigDecimal.signum() == 1) {
                                    jiage = "(+" + bigDecimal + ")";
                                } else if (bigDecimal.signum() == -1) {
                                    jiage = "(" + bigDecimal + ")";
                                }
                                sbTag.append(sdkProductAttribute.getAttributeName() + jiage);

                                if (j != length - 1) {
                                    sbTag.append(",");
                                }
                            }
                        }

                        String remarks = product.getRemarks();
                        DebugLog.logDebug("sdkCustomer = " + sdkCustomer + ", remarks = " + remarks);
                        // The order is the customer name (only for a customer with a non-zero
                        // uid), then the remarks followed by a full-width comma, then the tags;
                        // the result is wrapped to lineLength.
                        tagStrings = (sdkCustomer != null && sdkCustomer.getUid() != 0 ? sdkCustomer
                                .getName() + "," : "")
                                + (remarks == null || remarks.equals("") ? "" : remarks + "，") + sbTag;

                        if (!tagStrings.equals("")) {
                            goodsStrings.addAll(formatter.splitText
                                    (UiStrings.tableReceiptRemarks + tagStrings, lineLength));
                        }
                    }

                    // Counted only for products that passed the attribute check.
                    totalCount += quantity.intValue();
                    keyId++;

                    if (GlobalState.labelPrintDatetime) {
                        goodsStrings.add(TimeUtil.getDateTimeStr());
                    }

                    if (GlobalState.labelPrintEnd) {
                        goodsStrings.addAll
                                (formatter.splitText
                                        (lableMsg, lineLength));
                    }
                    goodsStrings.add("finish");

                    result.addAll(goodsStrings);
                    // Copies are counted from getQty, the same value as quantity, so the number of
                    // labels matches the units added to totalCount.
                    int len2 = product.getQty().intValue() - 1;
                    // one copy per remaining unit, each with its own sequence number
                    for (int k = 0; k < len2; k++) {
                        List<String> tempList = new LinkedList<String>();
                        for (String s : goodsStrings) {
                            if (s.endsWith("/##" + PrintHelper.lineBreak)) {
                                tempList.addAll(formatter.leftRightText(UiStrings.tableReceiptNum + markNO, (keyId + 1) + "/##"));
                                keyId++;
                                continue;
                            } else {
                                tempList.add(s);
                                if (tempList.equals("finish")) {
                                    break;
                                }
                            }
                        }

                        result.addAll(tempList);
                    }

                }
            }
        }

        // replace the "/##" placeholder with the total label count
        if (result.size() > 0) {
            int len3 = result.size();
            for (int n = 0; n < len3; n++) {
                String part3 = result.get(n);

                DebugLog.logDebug("KKKKKK111 allStr = " + part3);
                // This runs only after every label exists, because totalCount is complete only
                // then; "3/##" on a ticket with five units becomes "3/5".
                if (part3 != null && part3.endsWith("/##" + PrintHelper.lineBreak)) {
                    result.set(n, part3.replace("/##", "/" + totalCount));
                }

            }
        }

        return result;
    }

    /**
     * The shared formatter's line length is set before the lines are built. Synchronizing stops
     * interleaved calls from building lines with each other's settings.
     */
    public synchronized ArrayList<String> buildPrintLines() {
        formatter.setMaxLineLength(maxLineLen);

        ArrayList<String> printStrs = new ArrayList<>();
        printStrs.addAll(buildTicketLines(maxLineLen));

        return printStrs;
    }

    /**
     * Delegates to buildPrintLines, so printing through the base type also takes the synchronized
     * path.
     */
    @Override
    public List toPrintStrings() {
        return buildPrintLines();
    }
}
