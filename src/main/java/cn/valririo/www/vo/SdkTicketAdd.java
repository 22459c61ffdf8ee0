/*
 * Builds a new sales ticket for submission: header fields, a list of line items, a list of
 * payments written under the JSON key "ticketpayments", the member balance and points used, an
 * optional related ticket uid, and one transient flag. The no-arg constructor sets the defaults.
 * Gson calls that constructor while deserializing, so any JSON key that is absent keeps its
 * default value.
 */
package cn.valririo.www.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SdkTicketAdd SDK销售单对象
 */
public class SdkTicketAdd implements Serializable {

    /**
     * Fixed version stamp for Java serialization; streams written with another value are rejected.
     */
    private static final long serialVersionUID = -304782948765058681L;

    /**
     * The item list starts empty so callers can add to it without a null check, and both member
     * amounts start at zero. sdkTicketpayments is not initialized and stays null until it is set.
     */
    public SdkTicketAdd() {
        this.ticketItems = new ArrayList<>();
        this.customerMoney = BigDecimal.ZERO;
        this.customerPoint = BigDecimal.ZERO;
        // A boxed Long, so null can mean that there is no related ticket, which is distinct from a
        // uid of 0.
        this.sellTicketUid = null;
        this.alreadyCalculatePointToMoney = 0;
        // The flag is transient, so both Java serialization and Gson skip it, and it reads false
        // after a round trip.
        this.reversedFlag = false;
    }

    /**
     * 单据编号
     */
    private long uid;

    /**
     * 收银员编号
     */
    private long cashierUid;

    /**
     * 客户编号
     */
    private long customerUid;

    /**
     * 编号
     */
    private String sn;

    /**
     * 日期时间
     */
    private Date datetime;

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
     * 是否已被锁定
     */
    private int locked;

    /**
     * 备注
     */
    private String remark;
    /**
     * 电商网站单号
     */
    private String webOrderNo;

    /**
     * 订单明细记录
     */
    private List<SdkTicketAddItem> ticketItems;

    /**
     * 支付记录，小票里的付款方式部分
     */
    @SerializedName("ticketpayments")
    private List<SdkTicketPayment> sdkTicketpayments;

    /**
     * 会员使用的余额，缺省为0
     */
    private BigDecimal customerMoney;

    /**
     * 会员使用的积分，缺省为0
     */
    private BigDecimal customerPoint;

    /**
     * 关联的单据Uid
     */
    private Long sellTicketUid;

    /**
     * 是否已计算积分，缺省为0
     */
    private int alreadyCalculatePointToMoney;

    /**
     * 内部标记，不参与序列化
     */
    private transient boolean reversedFlag;

    /**
     * An int flag that starts at 0; it is stored as given and not tied to the customerPoint value.
     */
    public int getAlreadyCalculatePointToMoney() {
        return alreadyCalculatePointToMoney;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    /**
     * The value starts at ZERO, but setCustomerMoney(null) replaces it, after which arithmetic on
     * it throws NullPointerException.
     */
    public BigDecimal getCustomerMoney() {
        return customerMoney;
    }

    public BigDecimal getCustomerPoint() {
        return customerPoint;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    /**
     * Returns the same mutable Date instance that is stored, so changing it changes the ticket's
     * time.
     */
    public Date getDatetime() {
        return datetime;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public int getLocked() {
        return locked;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public int getRefund() {
        return refund;
    }

    public String getRemark() {
        return remark;
    }

    public int getReversed() {
        return reversed;
    }

    /**
     * Kept only in memory and lost on any serialization, as noted at the constructor.
     */
    public boolean getReversedFlag() {
        return reversedFlag;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    /**
     * May return null, because the constructor never creates this list.
     */
    public List<SdkTicketPayment> getSdkTicketpayments() {
        return sdkTicketpayments;
    }

    /**
     * May return null; unboxing it into a long throws NullPointerException, so check for null
     * first.
     */
    public Long getSellTicketUid() {
        return sellTicketUid;
    }

    public String getSn() {
        return sn;
    }

    /**
     * Returns the stored list itself, not a copy, so items added through it become part of the
     * ticket.
     */
    public List<SdkTicketAddItem> getTicketItems() {
        return ticketItems;
    }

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

    public void setAlreadyCalculatePointToMoney(int alreadyCalculatePointToMoney) {
        this.alreadyCalculatePointToMoney = alreadyCalculatePointToMoney;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setCustomerMoney(BigDecimal customerMoney) {
        this.customerMoney = customerMoney;
    }

    public void setCustomerPoint(BigDecimal customerPoint) {
        this.customerPoint = customerPoint;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReversed(int reversed) {
        this.reversed = reversed;
    }

    public void setReversedFlag(boolean reversedFlag) {
        this.reversedFlag = reversedFlag;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public void setSdkTicketpayments(List<SdkTicketPayment> sdkTicketpayments) {
        this.sdkTicketpayments = sdkTicketpayments;
    }

    public void setSellTicketUid(Long sellTicketUid) {
        this.sellTicketUid = sellTicketUid;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Replaces the whole list; passing null makes getTicketItems return null instead of the empty
     * default.
     */
    public void setTicketItems(List<SdkTicketAddItem> ticketItems) {
        this.ticketItems = ticketItems;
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
