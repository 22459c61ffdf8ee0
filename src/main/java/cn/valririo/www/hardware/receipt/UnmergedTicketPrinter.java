/*
 * Turns one ticket into text lines for a run of kitchen slips, one per product or item, printed
 * back to back with a cut command between them. buildAllLines builds the header once, and
 * appendBody repeats it in front of each entry. After the header come that entry's lines, a
 * centered position counter such as "2-3", and the printMode label. The lists are stored as given,
 * with no merging, so duplicate entries print as separate slips. Which list is printed depends on
 * itemMode, which only the four-argument constructor can set to true.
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

public class UnmergedTicketPrinter extends FormattedPrintJob {
    // GS V B 3: feed and cut the paper between single-product slips
    private final byte[] separatorBytes = {
            0x1D, 0x56, 0x42, 0x03
    };
    /**
     * new String decodes the four bytes with the platform default charset. All of them are below
     * 0x80.
     */
    private final String separator = new String(separatorBytes);
    private Ticket ticket;
    private List<Product> products;
    private List<SdkTicketItem> ticketItems;
    private PrintHelper formatter;
    /**
     * Decides which list appendBody reads. When it is false, only products are printed. When it is
     * true, only ticketItems are printed.
     */
    private boolean itemMode = false;
    private long index;
    /**
     * 1 prints the undo label, 2 the modify label and 3 the quick label at the end of every slip.
     * Any other value prints none.
     */
    private int printMode = 0;

    /**
     * The caller's list is kept as is. Its size is also the total shown in each slip's position
     * counter.
     */
    public UnmergedTicketPrinter(Ticket ticket, List<Product> products, long index) {
        this.ticket = ticket;
        this.products = products;
        this.index = index;
        formatter = new PrintHelper();
        itemMode = false;
    }

    /**
     * itemMode must be true for the items to print. With false, products is null and appendBody
     * prints no slips.
     */
    public UnmergedTicketPrinter(Ticket ticket, List<SdkTicketItem> ticketItems, long index, boolean itemMode) {
        this.ticket = ticket;
        this.ticketItems = ticketItems;
        this.index = index;
        formatter = new PrintHelper();
        this.itemMode = itemMode;
    }

    public void setPrintMode(int printMode) {
        this.printMode = printMode;
    }

    /**
     * The header is built only once. appendBody copies the same lines in front of every slip.
     */
    public synchronized ArrayList<String> buildAllLines() {
        formatter.setMaxLineLength(maxLineLen);
        ArrayList<String> result = new ArrayList<>();
        DebugLog.logDebug("XXXXXXX maxLineLen = " + maxLineLen);
        ArrayList<String> headerLines = buildHeaderLines();
        // With no entries to print, the result holds no header at all, only the JR2 line break if
        // that applies.
        result.addAll(appendBody(headerLines));
        return result;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> result = new ArrayList<>();
        if (GlobalState.kitchenBeep) {
            result.add(PrintHelper.beepText);
        }
        // Same mapping as the merged slip: 0 gives kitchenAll, 1 to 3 give kitchenPrinter plus the
        // number, and other values are matched against local printer uids.
        if (index < 0 || index >= 4) {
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
        if (ticket.getSdkTicket().getRefund() == 1) {
            result.addAll(formatter.boldText(UiStrings.returnGoods));
        }
        if (GlobalState.sdkRestaurantAreas.size() > 0) {
            StringBuffer buffer = new StringBuffer(32);
            List<SdkRestaurantTable> tableList = ticket.getSdkRestaurantTables();
            // For tables A1 and A2, this prints tableNum, the first table's area name, and "A1,A2"
            // after the trailing comma is removed.
            if (tableList != null && tableList.size() > 0) {
                buffer.append(UiStrings.tableNum).append(tableList.get(0).getRestaurantAreaName());
                for (SdkRestaurantTable table : tableList) {
                    buffer.append(table.getName()).append(",");
                }
                buffer.deleteCharAt(buffer.length() - 1);
                buffer.append(PrintHelper.lineBreak);
                result.addAll(formatter.boldText(buffer.toString()));
            }
        }
        String mackNo = ticket.getMarkNO();
        if (mackNo != null && !mackNo.equals("0")) {
            // Unlike the merged slip, a line break follows the queue number, which leaves a blank
            // gap under it.
            result.addAll(formatter.boldText(UiStrings.queueNumber + mackNo + PrintHelper.lineBreak));
        }
        // The type line needs at least one of the three order settings to equal "1" and a delivery
        // type other than the NULL enum's value.
        if ((AppSettings.getOrderTake().equals("1") || AppSettings.getOrderCurrent().equals("1") || AppSettings.getOrderSend().equals("1"))
                && ticket.getSdkTicket().getSdkTicketDeliveryType() != null
                && ticket.getSdkTicket().getSdkTicketDeliveryType() != SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType()) {
            result.addAll(formatter.boldText(UiStrings.typeLabel+ticket.getSdkTicket().getSdkTicketDeliveryType().getName()));
        }
        // The date is printed without the time label and is followed by an extra line break.
        result.addAll(formatter.altBoldText(ticket.getSdkTicket().getDatetime() + PrintHelper.lineBreak));
        result.addAll(formatter.altBoldText(UiStrings.cashierLabel + ticket.getSdkTicket().getSdkCashier().getName()));
        result.add(formatter.dividerLine());
        return result;
    }

    @Override
    public List toPrintStrings() {
        return buildAllLines();
    }

    /**
     * count is the zero-based position of the product in products and only feeds the position
     * counter.
     */
    private ArrayList<String> buildProductLines(Product product, int count) {
        DebugLog.logDebug("JJJJJ product = " + product.getSdkProduct().getName());
        ArrayList<String> result = new ArrayList<>();
        String productName = WidthConverter.toFullWidth(DecimalUtil.toStringOrZero(product.getQty()) + "") + UiStrings.countFen + product.getSdkProduct().getName();
        if (GlobalState.kitchenPrintPrice == 1) {
            productName += ", " + UiStrings.allMoney + DecimalUtil.toStringOrZero(product.getAmount());
        }
        result.addAll(formatter.boldText(productName));
        StringBuffer sb = new StringBuffer(32);
        SdkProduct sdkProduct = product.getSdkProduct();
        String productAttribute1 = sdkProduct.getAttribute1();
        String productAttribute2 = sdkProduct.getAttribute2();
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
                // Attributes are kept unless null, empty, "y" or "n", and two kept attributes are
                // joined with a comma.
                sb1.append(",").append(productAttribute2);
            }
        }
        if (sb1 != null && sb1.length() > 0) {
            // An attribute line longer than maxLineLen keeps only its first maxLineLen
            // characters, so 40 characters at width 32 print as 32.
            if (sb1.length() <= maxLineLen) {
                result.add(sb1 + PrintHelper.lineBreak);
            } else {
                result.add(sb1.substring(0, maxLineLen) + PrintHelper.lineBreak);
            }
        }
        String remarks = product.getRemarks();
        List<SdkProductAttribute> sdkProductAttributes = product.getTags();
        // The remark line joins remarks and tags. For example, remarks "no onion" with a tag Extra
        // of value 3 gives "no onion, Extra(+3)".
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
        // The counter is one-based: the third of five products prints "3-5".
        result.addAll(formatter.centerText((count + 1) + "-" + products.size()));
        return result;
    }

    /**
     * Builds the same layout as buildProductLines, but from a ticket item. The counter total here
     * is ticketItems.size().
     */
    private ArrayList<String> buildItemLines(SdkTicketItem item, int count) {
        DebugLog.logDebug("JJJJJ product = " + item.getName());
        ArrayList<String> result = new ArrayList<>();
        String productName = WidthConverter.toFullWidth(DecimalUtil.toStringOrZero(item.getQuantity()) + "") + UiStrings.countFen + item.getName();
        if (GlobalState.kitchenPrintPrice == 1) {
            productName += ", " + UiStrings.allMoney + DecimalUtil.toStringOrZero(item.getTotalAmount());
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
        // With two items, the first slip shows "1-2" and the second "2-2".
        result.addAll(formatter.centerText((count + 1) + "-" + ticketItems.size()));
        return result;
    }

    /**
     * Each slip is made of the header, the entry's lines and the mode label. The cut separator
     * goes between slips, never after the last one.
     */
    public ArrayList<String> appendBody(List<String> headerLines) {
        ArrayList<String> tempResult = new ArrayList<>();
        // itemMode alone picks the branch. A product list is ignored when itemMode is true, even
        // if it is non-empty.
        if (!itemMode && products != null && products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                tempResult.addAll(headerLines);
                tempResult.addAll(buildProductLines(product, i));
                if (printMode == 1) {
                    tempResult.addAll(formatter.boldText(UiStrings.receiptUndoLabel));
                } else if (printMode == 2) {
                    tempResult.addAll(formatter.boldText(UiStrings.receiptModifyLabel));
                } else if (printMode == 3) {
                    tempResult.addAll(formatter.boldText(UiStrings.receiptQuickLabel));
                }
                // Three products give three slips and two separators. The last slip is left uncut.
                if (i < products.size() - 1) {
                    tempResult.add(separator);
                }
            }
        } else if (itemMode && ticketItems != null && ticketItems.size() > 0) {
            for (int i = 0; i < ticketItems.size(); i++) {
                SdkTicketItem item = ticketItems.get(i);
                tempResult.addAll(headerLines);
                tempResult.addAll(buildItemLines(item, i));
                if (printMode == 1) {
                    tempResult.addAll(formatter.boldText(UiStrings.receiptUndoLabel));
                } else if (printMode == 2) {
                    tempResult.addAll(formatter.boldText(UiStrings.receiptModifyLabel));
                } else if (printMode == 3) {
                    tempResult.addAll(formatter.boldText(UiStrings.receiptQuickLabel));
                }
                if (i < ticketItems.size() - 1) {
                    tempResult.add(separator);
                }
            }
        }
        // The JR2 line break is added once after all slips, not after each one.
        if (GlobalState.company.equalsIgnoreCase("JR2")) {
            tempResult.add(PrintHelper.lineBreak);
        }
        return tempResult;
    }

}
