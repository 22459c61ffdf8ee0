/*
 * Holds one sales ticket as a mutable serializable value: a uid, nested cashier, customer and
 * delivery type objects, a serial number, a time string, money totals as BigDecimal, a payment
 * method string, int refund, reversed and locked flags, and two external order numbers. One
 * constructor sets only the uid and the other fills every field. The getters and setters pass
 * values through unchanged.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * SdkTicket SDK销售单对象
 *
 */
public class SdkTicket implements Serializable {

    /**
     * Fixed version stamp for Java serialization; changing it breaks reading of tickets serialized
     * earlier.
     */
    private static final long serialVersionUID = -5501407313703930940L;

    /**
     * 单据编号
     */
    private long uid;

    /**
     * 收银员
     */
    private SdkCashier sdkCashier;

    /**
     * 客户
     */
    private SdkCustomer sdkCustomer;

    /**
     * 配送方式
     */
    private SdkTicketDeliveryType sdkTicketDeliveryType;

    /**
     * 编号
     */
    private String sn;

    /**
     * 日期时间
     */
    private String datetime;

    /**
     * 总价
     */
    private BigDecimal totalAmount;

    /**
     * 总利润
     */
    private BigDecimal totalProfit;

    /**
     * 整单折扣
     */
    private BigDecimal discount;

    /**
     * 四舍五入
     */
    private BigDecimal rounding;

    /**
     * 支付方式
     */
    private String payMethod;

    /**
     * 是否是退货
     */
    private int refund;

    /**
     * 是否已被退货
     */
    private int reversed;

    /**
     * 是否已被锁
     */
    private int locked;

    /**
     * 电商网站单号
     */
    private String webOrderNo;

    /**
     * 拉卡拉订单号
     */
    private String lakalaOrderNo;

    /**
     * Only the uid is set, so every BigDecimal stays null and any arithmetic on the totals throws
     * NullPointerException until the matching setter runs.
     */
    public SdkTicket(long uid) {
        this.uid = uid;
    }

    /**
     * The parameter order has to match exactly, because totalAmount, totalProfit, discount and
     * rounding are all BigDecimal and can be swapped without a compile error.
     */
    public SdkTicket(long uid, SdkCashier sdkCashier, SdkCustomer sdkCustomer, SdkTicketDeliveryType sdkTicketDeliveryType, String sn, String datetime, BigDecimal totalAmount, BigDecimal totalProfit, BigDecimal discount, BigDecimal rounding, String payMethod, int refund, int reversed, int locked, String webOrderNo, String lakalaOrderNo) {
        this.uid = uid;
        this.sdkCashier = sdkCashier;
        this.sdkCustomer = sdkCustomer;
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
        this.sn = sn;
        this.datetime = datetime;
        this.totalAmount = totalAmount;
        this.totalProfit = totalProfit;
        this.discount = discount;
        this.rounding = rounding;
        this.payMethod = payMethod;
        this.refund = refund;
        this.reversed = reversed;
        this.locked = locked;
        this.webOrderNo = webOrderNo;
        // This is the one field set through its setter rather than directly; the class is not
        // final, so a subclass that overrides setLakalaOrderNo would be called during
        // construction.
        this.setLakalaOrderNo(lakalaOrderNo);
    }

    /**
     * The time stays a string and is never parsed here, unlike SdkTicketAdd, which keeps a Date.
     */
    public String getDatetime() {
        return datetime;
    }

    /**
     * BigDecimal.equals also compares scale, so a discount of 1.0 and one of 1.00 are not equal;
     * compareTo returns 0 for them and is the way to compare the values.
     */
    public BigDecimal getDiscount() {
        return discount;
    }

    public String getLakalaOrderNo() {
        return lakalaOrderNo;
    }

    public int getLocked() {
        return locked;
    }

    public String getPayMethod() {
        return payMethod;
    }

    /**
     * The refund, reversed and locked flags are plain ints, and any value is stored without
     * checks.
     */
    public int getRefund() {
        return refund;
    }

    public int getReversed() {
        return reversed;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public SdkTicketDeliveryType getSdkTicketDeliveryType() {
        return sdkTicketDeliveryType;
    }

    public String getSn() {
        return sn;
    }

    /**
     * The total is stored as given and is never recomputed from other fields.
     */
    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public long getUid() {
        return uid;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setLakalaOrderNo(String lakalaOrderNo) {
        this.lakalaOrderNo = lakalaOrderNo;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public void setReversed(int reversed) {
        this.reversed = reversed;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public void setSdkTicketDeliveryType(SdkTicketDeliveryType sdkTicketDeliveryType) {
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }
}
