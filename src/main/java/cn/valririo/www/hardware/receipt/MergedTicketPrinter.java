/*
 * Turns one ticket into the text lines for a single kitchen slip that lists every dish together.
 * Each constructor stores a new list in which duplicate entries are merged, so the quantities and
 * amounts printed are sums. toPrintStrings calls buildAllLines. That method applies the inherited
 * line width to the formatter, then joins the header, one block per product or item with a divider
 * after each, an optional mode label and, for the JR2 company setting, a trailing line break. The
 * header's content depends on GlobalState and AppSettings values read at build time.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.printer.PrintHelper;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.WidthConverter;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MergedTicketPrinter extends FormattedPrintJob {
    private Ticket ticket;
    private List<Product> products;
    /**
     * Set only by the four-argument constructor. When products is set instead, this stays null.
     */
    private List<SdkTicketItem> ticketItems;
    private PrintHelper formatter;
    /**
     * Selects the printer heading. Values 0 to 3 use the built-in labels. Any other value is
     * looked up as a uid in GlobalState.localPrinters.
     */
    private long index;
    /**
     * 1 adds the undo label, 2 the modify label and 3 the quick label at the end of the slip. 0
     * and any other value add no label.
     */
    private int printMode = 0;

    public void setPrintMode(int printMode) {
        this.printMode = printMode;
    }

    /**
     * mergeProducts builds the stored list, so two entries for the same product reach the slip as
     * one line with summed quantity and amount.
     */
    public MergedTicketPrinter(Ticket ticket, List<Product> products, long index) {
        this.ticket = ticket;
        products = mergeProducts(products);
        this.products = products;
        this.index = index;
        formatter = new PrintHelper();
    }

    /**
     * cloneItems merges items that are equal under equals. products stays null, so buildBodyLines
     * prints from this list.
     */
    public MergedTicketPrinter(Ticket ticket, List<SdkTicketItem> ticketItems, long index, boolean b) {
        this.ticket = ticket;
        ticketItems = cloneItems(ticketItems);
        this.ticketItems = ticketItems;
        this.index = index;
        formatter = new PrintHelper();
    }

    /**
     * maxLineLen comes from the superclass and must already hold the paper width. It is pushed
     * into the formatter here and is also used directly when attribute lines are cut.
     */
    public synchronized ArrayList<String> buildAllLines() {
        formatter.setMaxLineLength(maxLineLen);
        ArrayList<String> result = new ArrayList<>();
        DebugLog.logDebug("XXXXXXX maxLineLen = " + maxLineLen);
        ArrayList<String> headerLines = buildHeaderLines();
        result.addAll(headerLines);
        ArrayList<String> tempResult = buildBodyLines();
        result.addAll(tempResult);
        // The mode label goes after every product block, so it is the last bold text on the slip.
        if (printMode == 1) {
            result.addAll(formatter.boldText(UiStrings.receiptUndoLabel));
        } else if (printMode == 2) {
            result.addAll(formatter.boldText(UiStrings.receiptModifyLabel));
        } else if (printMode == 3) {
            result.addAll(formatter.boldText(UiStrings.receiptQuickLabel));
        }
        // The comparison is called on GlobalState.company, which must therefore be non-null or a
        // NullPointerException is thrown.
        if (GlobalState.company.equalsIgnoreCase("JR2")) {
            result.add(PrintHelper.lineBreak);
        }
        return result;
    }

    public ArrayList<String> buildBodyLines() {
        ArrayList<String> result = new ArrayList<>();
        BigDecimal countTotal = BigDecimal.ZERO;
        // A non-empty product list takes precedence. The item list is only read when products is
        // null or empty.
        if (products != null && products.size() > 0) {
            DebugLog.logDebug("DDDDDDD products != null && products.size() > 0");
            for (Product product : products) {
                countTotal = countTotal.add(product.getQty());
                ArrayList<String> tempLines = buildProductLines(product);
                result.addAll(tempLines);
                // A divider follows every entry, including the last, so the slip ends with a
                // divider before any mode label.
                result.add(formatter.dividerLine());
            }
        } else if (ticketItems != null && ticketItems.size() > 0) {
            DebugLog.logDebug("DDDDDDD sdkTicketItems != null && sdkTicketItems.size() > 0");
            for (SdkTicketItem item : ticketItems) {
                countTotal = countTotal.add(item.getQuantity());
                ArrayList<String> tempLines = buildItemLines(item);
                result.addAll(tempLines);
                result.add(formatter.dividerLine());
            }
        }
        return result;
    }

    public ArrayList<String> buildHeaderLines() {
        DebugLog.logDebug("DDDDDDD 厨房打印机");
        ArrayList<String> result = new ArrayList<>();
        // When kitchenBeep is on, the beep text is the very first line, ahead of the printer name.
        if (GlobalState.kitchenBeep) {
            result.add(PrintHelper.beepText);
        }
        // For example, index 0 prints kitchenAll, index 2 prints kitchenPrinter followed by "2",
        // and index 7 prints the name of the local printer whose uid is 7.
        if (index < 0 || index >= 4) {
            // If no local printer has a matching uid, no name line is printed and the header goes
            // on without it. The break stops at the first match.
            for (LocalUserPrinter printer : GlobalState.localPrinters) {
                if (printer.getSyncUserPrinter().getUid() == index) {
                    String name = printer.getSyncUserPrinter().getName();
                    result.addAll(formatter.boldText(name));
                    break;
                }
            }
        } else {
            if (index == 0) {
                result.addAll(formatter.boldText(UiStrings.kitchenAll));
            } else {
                result.addAll(formatter.boldText(UiStrings.kitchenPrinter + index));
            }
        }
        // Only a refund flag of exactly 1 adds the return-goods line.
        if (ticket.getSdkTicket().getRefund() == 1) {
            result.addAll(formatter.boldText(UiStrings.returnGoods));
        }
        // For tables named A1 and A2 in one area, this builds tableNum, then the area name of the
        // first table, then "A1,A2". Only the first table's area is printed, even when later
        // tables belong to other areas.
        if (GlobalState.sdkRestaurantAreas.size() > 0) {
            StringBuffer buffer = new StringBuffer(32);
            List<SdkRestaurantTable> tableList = ticket.getSdkRestaurantTables();
            if (tableList != null && tableList.size() > 0) {
                buffer.append(UiStrings.tableNum).append(tableList.get(0).getRestaurantAreaName());
                for (SdkRestaurantTable table : tableList) {
                    buffer.append(table.getName()).append(",");
                }
                // The loop always runs at least once here, so there is always one trailing comma
                // to remove.
                buffer.deleteCharAt(buffer.length() - 1);
                buffer.append(PrintHelper.lineBreak);
                result.addAll(formatter.boldText(buffer.toString()));
            }
        }
        String mackNo = ticket.getMarkNO();
        // A missing mark number and the value "0" both skip the queue-number line.
        if (mackNo != null && !mackNo.equals("0")) {
            result.addAll(formatter.boldText(UiStrings.queueNumber + mackNo));
        }
        // The delivery type is printed only if at least one of the take, current or send order
        // settings equals "1" and the ticket has a real type that is not the NULL enum's value.
        if ((AppSettings.getOrderTake().equals("1") || AppSettings.getOrderCurrent().equals("1") || AppSettings.getOrderSend().equals("1"))
                && ticket.getSdkTicket().getSdkTicketDeliveryType() != null
                && ticket.getSdkTicket().getSdkTicketDeliveryType() != SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType()) {
            result.addAll(formatter.boldText(UiStrings.typeLabel + ticket.getSdkTicket().getSdkTicketDeliveryType().getName()));
        }
        // Time and cashier use the alternate bold style. getSdkCashier() must be non-null.
        result.addAll(formatter.altBoldText(UiStrings.timeLabel + ticket.getSdkTicket().getDatetime()));
        result.addAll(formatter.altBoldText(UiStrings.cashierLabel + ticket.getSdkTicket().getSdkCashier().getName()));
        result.add(formatter.dividerLine());
        return result;
    }

    private ArrayList<String> buildProductLines(Product product) {
        ArrayList<String> result = new ArrayList<>();
        // The line starts with the quantity in full-width characters, followed by countFen and the
        // product name. For example, quantity 2 gives the full-width form of "2", then countFen,
        // then the name.
        String productName = WidthConverter.toFullWidth(DecimalUtil.toStringOrZero(product.getQty()) + "") + UiStrings.countFen + product.getSdkProduct().getName();
        // The price appears only when kitchenPrintPrice is exactly 1. The amount is the merged
        // total, not a unit price.
        if (GlobalState.kitchenPrintPrice == 1) {
            productName += ", " + UiStrings.allMoney+DecimalUtil.toStringOrZero(product.getAmount());
        }
        result.addAll(formatter.boldText(productName));
        SdkProduct sdkProduct = product.getSdkProduct();
        String productAttribute1 = sdkProduct.getAttribute1();
        String productAttribute2 = sdkProduct.getAttribute2();
        StringBuffer sb1 = new StringBuffer(maxLineLen);
        // An attribute that is null, empty, or equal to "y" or "n" in any case is left out. Two
        // kept attributes are joined with a comma, for example "Hot,Large".
        if ((productAttribute1 != null && !productAttribute1.equals("") && !productAttribute1.equalsIgnoreCase("y")
                && !productAttribute1.equalsIgnoreCase("n"))) {
            sb1.append(productAttribute1);
        }
        if ((productAttribute2 != null && !productAttribute2.equals("") && !productAttribute2.equalsIgnoreCase("y")
                && !productAttribute2.equalsIgnoreCase("n"))) {
            if (sb1.length() == 0) {
                sb1.append(productAttribute2);
            } else {
                sb1.append(",").append(productAttribute2);
            }
        }
        // An attribute line longer than maxLineLen keeps its first maxLineLen characters.
        if (sb1 != null && sb1.length() > 0) {
            if (sb1.length() <= maxLineLen) {
                result.add(sb1 + PrintHelper.lineBreak);
            } else {
                result.add(sb1.substring(0, maxLineLen) + PrintHelper.lineBreak);
            }
        }
        String remarks = product.getRemarks();
        List<SdkProductAttribute> sdkProductAttributes = product.getTags();
        // The remark line is built when there are remarks, tags or both.
        if (!(remarks == null || remarks.equals("")) || (sdkProductAttributes != null && sdkProductAttributes.size() > 0)) {
            StringBuffer sbAttr = new StringBuffer(20);
            if (sdkProductAttributes != null && sdkProductAttributes.size() > 0) {
                int length = sdkProductAttributes.size();
                for (int i = 0; i < length; i++) {
                    SdkProductAttribute attr = sdkProductAttributes.get(i);
                    BigDecimal attrBigdecimal = new BigDecimal(attr.getAttributeValue());
                    String attrName = "";
                    // A positive value shows as "(+2)", a negative one as "(-1)", and zero adds
                    // nothing, so the tag prints as its bare name.
                    if (attrBigdecimal.signum() == 1) {
                        attrName = "(+" + attrBigdecimal + ")";
                    } else if (attrBigdecimal.signum() == -1) {
                        attrName = "(" + attrBigdecimal + ")";
                    }
                    sbAttr.append(attr.getAttributeName() + attrName);
                    if (i != length - 1) {
                        sbAttr.append(",");
                    }
                }
            }
            // Remarks "less ice" with tags Large (value 2) and Sugar (value 0) give "less ice,
            // Large(+2),Sugar". With no remarks, only the tag text is used.
            String remarkStr = (remarks == null || remarks.equals("") ? "" : remarks + (sbAttr.length() > 0 ? ", " : "")) + sbAttr;
            if (!remarkStr.equals("")) {
                result.addAll(formatter.boldText(UiStrings.markLabel + remarkStr));
            }
        }
        return result;
    }

    private ArrayList<String> buildItemLines(SdkTicketItem item) {
        ArrayList<String> result = new ArrayList<>();
        // Same layout as the product version, but the name, quantity, total, attributes and tags
        // are read from the ticket item.
        String productName = WidthConverter.toFullWidth(DecimalUtil.toStringOrZero(item.getQuantity()) + "") + UiStrings.countFen + item.getName();
        if (GlobalState.kitchenPrintPrice == 1) {
            productName += ", " + UiStrings.allMoney+DecimalUtil.toStringOrZero(item.getTotalAmount());
        }
        result.addAll(formatter.boldText(productName));
        String productAttribute1 = item.getProductAttribute1();
        String productAttribute2 = item.getProductAttribute2();
        StringBuffer sb1 = new StringBuffer(maxLineLen);
        if ((productAttribute1 != null && !productAttribute1.equals("") && !productAttribute1.equalsIgnoreCase("y")
                && !productAttribute1.equalsIgnoreCase("n"))) {
            sb1.append(productAttribute1);
        }
        if ((productAttribute2 != null && !productAttribute2.equals("") && !productAttribute2.equalsIgnoreCase("y")
                && !productAttribute2.equalsIgnoreCase("n"))) {
            if (sb1.length() == 0) {
                sb1.append(productAttribute2);
            } else {
                sb1.append(",").append(productAttribute2);
            }
        }
        if (sb1 != null && sb1.length() > 0) {
            if (sb1.length() <= maxLineLen) {
                result.add(sb1 + PrintHelper.lineBreak);
            } else {
                result.add(sb1.substring(0, maxLineLen) + PrintHelper.lineBreak);
            }
        }
        String remarks = item.getRemarks();
        List<SdkProductAttribute> sdkProductAttributes = item.getSdkProductAttributes();
        if (!(remarks == null || remarks.equals("")) || (sdkProductAttributes != null && sdkProductAttributes.size() > 0)) {
            StringBuffer sbAttr = new StringBuffer(20);
            if (sdkProductAttributes != null && sdkProductAttributes.size() > 0) {
                int length = sdkProductAttributes.size();
                for (int i = 0; i < length; i++) {
                    SdkProductAttribute attr = sdkProductAttributes.get(i);
                    BigDecimal attrBigdecimal = new BigDecimal(attr.getAttributeValue());
                    String attrName = "";
                    if (attrBigdecimal.signum() == 1) {
                        attrName = "(+" + attrBigdecimal + ")";
                    } else if (attrBigdecimal.signum() == -1) {
                        attrName = "(" + attrBigdecimal + ")";
                    }
                    sbAttr.append(attr.getAttributeName() + attrName);
                    if (i != length - 1) {
                        sbAttr.append(",");
                    }
                }
            }
            String remarkStr = (remarks == null || remarks.equals("") ? "" : remarks + (sbAttr.length() > 0 ? ", " : "")) + sbAttr;
            if (!remarkStr.equals("")) {
                result.addAll(formatter.boldText(UiStrings.markLabel + remarkStr));
            }
        }
        return result;
    }

    /**
     * Combines products that isAllSameProduct reports as the same and keeps the order of first
     * appearance. Quantities 1 and 2 of one product give a single entry of 3, with the two amounts
     * summed. Every product is compared with every stored entry.
     */
    private ArrayList<Product> mergeProducts(List<Product> products) {
        ArrayList<Product> result = new ArrayList<>();
        // Passing a null list throws a NullPointerException from the for-each loop.
        for (Product newProduct : products) {
            boolean exists = false;
            for (Product existingProduct : result) {
                if (existingProduct.isAllSameProduct(newProduct)) {
                    exists = true;
                    // The quantity and amount are added onto the entry in result, which came from
                    // deepCopy, not onto the caller's element.
                    existingProduct.setQty(existingProduct.getQty().add(newProduct.getQty()));
                    existingProduct.setAmount(existingProduct.getAmount().add(newProduct.getAmount()));
                    break;
                }
            }
            if (!exists) {
                // Only the first occurrence of each product is copied in. Later matches only add
                // to it.
                result.add(newProduct.deepCopy());
            }
        }
        return result;
    }

    private ArrayList<SdkTicketItem> cloneItems(List<SdkTicketItem> items) {
        ArrayList<SdkTicketItem> result = new ArrayList<>();
        for (SdkTicketItem newItem : items) {
            // contains and indexOf both use equals, so the first stored item equal to the new one
            // gets the quantity and total added.
            if (result.contains(newItem)) {
                SdkTicketItem item = result.get(result.indexOf(newItem));
                item.setQuantity(item.getQuantity().add(newItem.getQuantity()));
                item.setTotalAmount(item.getTotalAmount().add(newItem.getTotalAmount()));
            } else {
                // If clone throws, the stack trace is printed and that item is left out, so it
                // never reaches the slip.
                try {
                    result.add((SdkTicketItem) newItem.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns every line of the slip, built anew from the current fields on each call.
     */
    @Override
    public List toPrintStrings() {
        return buildAllLines();
    }
}
