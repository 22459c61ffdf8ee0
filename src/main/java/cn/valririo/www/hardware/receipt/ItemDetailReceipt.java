/*
 * Prints a slip for buying or refunding a pass product. buildReceipt sets the formatter width from
 * maxLineLen and stacks four parts: the company header, a cashier block whose bold title depends
 * on the refund flag, the item block and the footer. Call setRefund before buildReceipt to get the
 * refund title, the minus sign on the tax type and the negated price. The flag defaults to false.
 */
package cn.valririo.www.hardware.receipt;

import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.hardware.printer.PrintHelper;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/***
 * 次卡商品购买/退款小票
 */

public class ItemDetailReceipt extends PrintJob {
    private CashierData cashierData;
    private SdkCashier sdkCashier;
    private SdkCustomer sdkCustomer;
    private ProductDetail passProduct;
    private String payMethod;
    private PrintHelper formatter;
    private boolean refund = false;

    public ItemDetailReceipt(CashierData cashierData, SdkCustomer customer, ProductDetail passProduct, String payMethod) {
        this.cashierData = cashierData;
        this.sdkCustomer = customer;
        this.passProduct = passProduct;
        this.payMethod = payMethod;
        sdkCashier = cashierData.getLoginCashier().deepCopy();
        this.formatter = new PrintHelper();
    }

    private ArrayList<String> buildItemLines() {
        ArrayList<String> list = new ArrayList<>();
        // These are the widths of the name, tax-type and price columns. The 32-column values are
        // the defaults, so a maxLineLen other than 32, 42 or 48 keeps them and adds no column
        // header line.
        int nameLen = 15;
        int ratioLen = 6;
        int priceLen = 8;
        if(maxLineLen == 32) {
            list.add(UiStrings.printBuyPassProductInfo32+PrintHelper.lineBreak);
            nameLen = 15;
            ratioLen = 6;
            priceLen = 8;
        } else if(maxLineLen == 42) {
            list.add(UiStrings.printBuyPassProductInfo42+PrintHelper.lineBreak);
            nameLen = 22;
            ratioLen = 6;
            priceLen = 13;
        } else if(maxLineLen == 48) {
            list.add(UiStrings.printBuyPassProductInfo48+PrintHelper.lineBreak);
            nameLen = 25;
            ratioLen = 6;
            priceLen = 16;
        }


        // The row takes one of three layouts, chosen by the name's display width. At width 32
        // (name 15, ratio 6, price 8) with tax type 5 and no refund: a name of width 12 is padded
        // to 15, then a space, then 5 right-aligned in 6, then the price in 8. A name of width 18
        // uses the second layout, which lets the name take the unused part of the ratio column (15
        // + 6 - 1 = 20). A name of width 25 goes on its own line.
        String name = passProduct.getDescription();
        int nameDisLen = InputFilters.getDisplayLength(name);
        // ratioDisLen counts characters with String.length, including the minus sign on refunds,
        // e.g. -5 gives 2.
        int ratioDisLen = ((refund?"-":"") + passProduct.getTaxType()).length();
        StringBuffer goodsInfo = new StringBuffer();
        if(nameDisLen <= nameLen) {
            goodsInfo.append(InputFilters.padEnd(' ', nameLen, passProduct.getDescription()));
            goodsInfo.append(' ');
            goodsInfo.append(InputFilters.padStart(' ', ratioLen, (refund?"-":"")+passProduct.getTaxType()));
            BigDecimal realAmount = passProduct.getPrice();
            // Refunds print the price negated, e.g. 30.00 is printed as -30.00.
            goodsInfo.append(InputFilters.padStart(' ', priceLen, DecimalUtil.toStringOrZero(refund?realAmount.negate():realAmount)));
        } else if(nameDisLen <= nameLen+(ratioLen-ratioDisLen)) {
            goodsInfo.append(InputFilters.padEnd(' ', nameLen+(ratioLen-ratioDisLen), passProduct.getDescription()));
            goodsInfo.append(' ');
            BigDecimal realAmount = passProduct.getPrice();
            goodsInfo.append(InputFilters.padStart(' ', ratioDisLen, (refund?"-":"")+passProduct.getTaxType()));
            goodsInfo.append(InputFilters.padStart(' ', priceLen, DecimalUtil.toStringOrZero(refund?realAmount.negate():realAmount)));
        } else {
            // In the third layout the full name gets a line of its own. The row below holds only
            // the tax type, right-aligned across nameLen + ratioLen, followed by the price.
            list.add(passProduct.getDescription()+PrintHelper.lineBreak);
            BigDecimal realAmount = passProduct.getPrice();
            goodsInfo.append(InputFilters.padStart(' ', nameLen+ratioLen, (refund?"-":"")+passProduct.getTaxType()));
            goodsInfo.append(InputFilters.padStart(' ', priceLen, DecimalUtil.toStringOrZero(refund?realAmount.negate():realAmount)));
        }
        list.add(goodsInfo.toString()+PrintHelper.lineBreak);

        list.add(formatter.dividerLine());
        String customerInfo = UiStrings.printUsePassProductCustomerName+sdkCustomer.getName();
        String customerCard = UiStrings.printUsePassProductCustomerCard+sdkCustomer.getNumber();
        // Customer name and card number share one line through leftRightText; the phone number
        // follows on its own line.
        list.addAll(formatter.leftRightText( customerInfo, customerCard));
        list.add(UiStrings.printUsePassProductCustomerTel +sdkCustomer.getTel()+PrintHelper.lineBreak);
        list.add(formatter.dividerLine());

        return list;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    /**
     * TimeUtil is read each time this runs, so the printed date and time are those of the build,
     * not of the purchase.
     */
    public ArrayList<String> buildCashierLines() {
        ArrayList<String> list = new ArrayList<>();
        // 标题
        if(!refund) {
            list.addAll(formatter.centerBoldText(UiStrings.buyPassProduct));
        } else{
            list.addAll(formatter.centerBoldText(UiStrings.refundPassProduct));
        }

        String cashierNumber = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();

        list.add( UiStrings.cashierLabel  + cashierNumber + PrintHelper.lineBreak);
        list.add( UiStrings.numLabel+  TimeUtil.currentDate() + PrintHelper.lineBreak);
        list.add(UiStrings.timeLabel + TimeUtil.getDateTimeStr() + PrintHelper.lineBreak);
        list.add(formatter.dividerLine());
        return list;
    }

    /**
     * 生成打印单据
     * @return 用以传递给打印机的字符串
     */
    public synchronized ArrayList<String> buildReceipt() {
        // Width is set first so every section built below uses the current maxLineLen.
        formatter.setMaxLineLength(maxLineLen);

        ArrayList<String> l = new ArrayList<>();
        l.addAll(formatter.companyHeader());
        l.addAll(buildCashierLines());
        l.addAll(buildItemLines());
        l.addAll(formatter.receiptFooter());
        return l;
    }

    @Override
    public List toPrintStrings() {
        return buildReceipt();
    }
}
