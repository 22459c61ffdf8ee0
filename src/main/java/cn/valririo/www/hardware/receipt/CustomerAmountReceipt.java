/*
 * Prints a member recharge slip. buildReceipt sets the formatter width from the inherited
 * maxLineLen, then joins four sections in order: the company header, a cashier block (title,
 * cashier, date and time), the customer block and the footer. The customer block holds the card
 * number, the three amounts passed to the constructor, the current balance and the remark. Clock
 * values, the balance read from the customer and the remark are read when the slip is built; the
 * other values are fixed at construction.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.hardware.printer.PrintHelper;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/***
 * 会员打印小票
 */
public class CustomerAmountReceipt extends PrintJob {
    private CashierData cashierData;
    private SdkCashier sdkCashier;
    private String remark;
    private SdkCustomer customer;
    private BigDecimal totalAmount;
    private BigDecimal discountAmount;
    private BigDecimal paymentAmount;
    private PrintHelper formatter;

    public CustomerAmountReceipt(CashierData cashierData, SdkCustomer customer, BigDecimal totalAmount, BigDecimal discountAmount, BigDecimal paymentAmount) {
        this.cashierData = cashierData;
        this.customer = customer;
        this.totalAmount = totalAmount;
        this.discountAmount = discountAmount;
        this.paymentAmount = paymentAmount;
        // The cashier is read from cashierData through deepCopy of the login cashier when the
        // receipt is created, not when it is printed.
        sdkCashier = cashierData.getLoginCashier().deepCopy();
        this.formatter = new PrintHelper();
    }

    private ArrayList<String> buildCustomerLines() {
        ArrayList<String> list = new ArrayList<>();

        list.add( UiStrings.carNumber + customer.getNumber() + PrintHelper.lineBreak);
        // Each amount is rounded to two decimals with HALF_UP before printing, e.g. 12.345 becomes
        // 12.35 and 7 becomes 7.00.
        list.add(UiStrings.beforeMoney + totalAmount.setScale(2, RoundingMode.HALF_UP)  + PrintHelper.lineBreak);
        list.add(UiStrings.rechargeMoney + discountAmount.setScale(2, RoundingMode.HALF_UP)  + PrintHelper.lineBreak);
        list.add( UiStrings.giftMoneyLabel + paymentAmount.setScale(2, RoundingMode.HALF_UP)  + PrintHelper.lineBreak);
        list.add(UiStrings.afterMoney + customer.getMoney().setScale(2, RoundingMode.HALF_UP)  + PrintHelper.lineBreak);
        // remark comes from setRemark; if that was never called, Java string concatenation prints
        // the text null here.
        list.add( UiStrings.rechargeType + remark + PrintHelper.lineBreak);
        list.add(formatter.dividerLine());
        return list;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList<String> buildCashierLines() {
        ArrayList<String> list = new ArrayList<>();
        // 标题
        list.addAll(formatter.centerDashedText(UiStrings.customerRecharge));

        // The cashier is shown as name-jobNumber, e.g. name A and job number 007 give A-007.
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
        // The width must be set before any section is built, because the header, cashier, customer
        // and footer sections all take lines from the formatter.
        formatter.setMaxLineLength(maxLineLen);

        ArrayList<String> l = new ArrayList<>();
        l.addAll(formatter.companyHeader());
        l.addAll(buildCashierLines());
        l.addAll(buildCustomerLines());
        l.addAll(formatter.receiptFooter());
        return l;
    }

    @Override
    public List toPrintStrings() {
        return buildReceipt();
    }
}
