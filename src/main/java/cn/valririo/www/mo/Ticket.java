/*
 * Serializable sale ticket that wraps an SdkTicket together with tendered and change money,
 * customer balance and points, delivery contact details, reversal data, restaurant tables and
 * payment lines. Two int fields, sentState and printedState, hold one of the status codes declared
 * at the top of the class. Callers move a ticket through those codes by calling the setters. The
 * constructor sets the core amounts and both states, and every other field is filled through
 * setters. The nested PayMothor enum maps payment-method name strings to numeric indexes, with
 * PAYTYPE_CASH as the fallback.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Ticket implements Serializable {
    /**
     * Codes for printedState: 0 means ok, 1 means error, and -999 means no printer. The transient
     * modifier has no effect here, because static fields are never serialized.
     */
    public static final transient int PRINTED_ERROR = 1;
    public static final transient int PRINTED_NO_PRINTER = -999;
    public static final transient int PRINTED_OK = 0;
    /**
     * Codes for sentState fall into three phases: normal send uses 0/1/6, reversed send uses
     * 2/3/7, and reversed update uses 4/5/8. All nine values are distinct, so one int records both
     * the phase and the result. They can overlap the PRINTED_* codes, which live in a separate
     * field.
     */
    public static final transient int SEND_NORMAL_ERROR = 1;
    public static final transient int SEND_NORMAL_OK = 0;
    public static final transient int SEND_NORMAL_RETRY = 6;
    public static final transient int SEND_REVERSED_ERROR = 3;
    public static final transient int SEND_REVERSED_OK = 2;
    public static final transient int SEND_REVERSED_RETRY = 7;
    public static final transient int UPDATE_REVERSED_ERROR = 5;
    public static final transient int UPDATE_REVERSED_OK = 4;
    public static final transient int UPDATE_REVERSED_RETRY = 8;
    private static final long serialVersionUID = -6456514365026583952L;

    private BigDecimal appliedMoneyFromCustomerPoint;
    private BigDecimal changeMoney;
    private BigDecimal customerBalance;
    private BigDecimal customerPoint;
    private BigDecimal customerRewardPoint;
    /**
     * Kept as an int flag rather than a boolean, and 0 unless set, because the constructor does
     * not touch it.
     */
    private int alreadyCalculatePointToMoney;
    private int printedState;
    private int sentState;
    private long sellTicketUid;
    /**
     * Boxed, so it stays null until a reversal cashier is set, unlike sellTicketUid, which
     * defaults to 0.
     */
    private Long reverCashierUid;
    /**
     * The only String with a non-null default: "0" until setMarkNO replaces it.
     */
    private String markNO = "0";
    private String orderAddress;
    private String orderComment;
    private String orderName;
    private String orderTel;
    private String paymentMethod;
    private String remark;
    private String reverRemark;
    private String reverTime;
    /**
     * Transient, so the guider is dropped when a Ticket is serialized and reads back as null after
     * deserialization.
     */
    private transient SdkGuider sdkGuider;
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private SdkTicket sdkTicket;
    private List<SdkTicketPayment> sdkTicketpayments;
    private BigDecimal takeMoney;

    /**
     * Only these seven fields are set. markNO stays "0", sellTicketUid and
     * alreadyCalculatePointToMoney stay 0, and the remaining BigDecimals, strings and lists stay
     * null. The four BigDecimal arguments sit next to each other, so swapping takeMoney and
     * changeMoney compiles unnoticed.
     */
    public Ticket(SdkTicket sdkTicket, BigDecimal takeMoney, BigDecimal changeMoney, BigDecimal customerBalance, BigDecimal customerPoint, int sentState,
                  int printedState) {
        this.sdkTicket = sdkTicket;
        this.takeMoney = takeMoney;
        this.changeMoney = changeMoney;
        this.customerBalance = customerBalance;
        this.customerPoint = customerPoint;
        this.sentState = sentState;
        this.printedState = printedState;
    }

    public int getAlreadyCalculatePointToMoney() {
        return alreadyCalculatePointToMoney;
    }

    public BigDecimal getAppliedMoneyFromCustomerPoint() {
        return appliedMoneyFromCustomerPoint;
    }

    public BigDecimal getChangeMoney() {
        return changeMoney;
    }

    public BigDecimal getCustomerBalance() {
        return customerBalance;
    }

    public BigDecimal getCustomerPoint() {
        return customerPoint;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public String getMarkNO() {
        return markNO;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public String getOrderComment() {
        return orderComment;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getOrderTel() {
        return orderTel;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public int getPrintedState() {
        return printedState;
    }

    public String getRemark() {
        return remark;
    }

    public Long getReverCashierUid() {
        return reverCashierUid;
    }

    public String getReverRemark() {
        return reverRemark;
    }

    public String getReverTime() {
        return reverTime;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    public List<SdkTicketPayment> getSdkTicketpayments() {
        return sdkTicketpayments;
    }

    public long getSellTicketUid() {
        return sellTicketUid;
    }

    public int getSentState() {
        return sentState;
    }

    public BigDecimal getTakeMoney() {
        return takeMoney;
    }

    public void setAlreadyCalculatePointToMoney(int alreadyCalculatePointToMoney) {
        this.alreadyCalculatePointToMoney = alreadyCalculatePointToMoney;
    }

    public void setAppliedMoneyFromCustomerPoint(BigDecimal appliedMoneyFromCustomerPoint) {
        this.appliedMoneyFromCustomerPoint = appliedMoneyFromCustomerPoint;
    }

    public void setChangeMoney(BigDecimal changeMoney) {
        this.changeMoney = changeMoney;
    }

    public void setCustomerBalance(BigDecimal customerBalance) {
        this.customerBalance = customerBalance;
    }

    public void setCustomerPoint(BigDecimal customerPoint) {
        this.customerPoint = customerPoint;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }

    public void setOrderComment(String orderComment) {
        this.orderComment = orderComment;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public void setOrderTel(String orderTel) {
        this.orderTel = orderTel;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPrintedState(int printedState) {
        this.printedState = printedState;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReverCashierUid(Long reverCashierUid) {
        this.reverCashierUid = reverCashierUid;
    }

    public void setReverRemark(String reverRemark) {
        this.reverRemark = reverRemark;
    }

    public void setReverTime(String reverTime) {
        this.reverTime = reverTime;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public void setSdkTicket(SdkTicket sdkTicket) {
        this.sdkTicket = sdkTicket;
    }

    public void setSdkTicketpayments(List<SdkTicketPayment> sdkTicketpayments) {
        this.sdkTicketpayments = sdkTicketpayments;
    }

    public void setSellTicketUid(long sellTicketUid) {
        this.sellTicketUid = sellTicketUid;
    }

    public void setSentState(int sentState) {
        this.sentState = sentState;
    }

    public void setTakeMoney(BigDecimal takeMoney) {
        this.takeMoney = takeMoney;
    }

    /**
     * Each constant pairs a name string with an int index. The indexes run 0 to 8 and then jump to
     * 13 for PAYTYPE_WX, so the index is not the ordinal: PAYTYPE_WX has ordinal 9 but index 13.
     */
    public enum PayMothor {
        PAYTYPE_CASH("现金", 0),
        PAYTYPE_MEM("储值卡", 1),
        PAYTYPE_UION("银联卡", 2),
        PAYTYPE_SEND_CASH("货到付款", 3),
        PAYTYPE_SEND_CUSTOMER_BALANCE("会员余额", 4),
        PAYTYPE_ALIPAY("alipay", 5),
        PAYTYPE_CUSTOME_1("自定义支付1", 6),
        PAYTYPE_CUSTOME_2("自定义支付2", 7),
        PAYTYPE_CUSTOME_3("自定义支付3", 8),
        PAYTYPE_WX("wxpayInStore", 13);

        private int index;
        private String methorName;

        /**
         * The constructor stores the index through setIndex, the same public setter callers can
         * use later.
         */
        PayMothor(String payMothor, int index) {
            methorName = payMothor;
            setIndex(index);
        }

        /**
         * Every constant is matched by exact equals of its name, and alipay also matches its
         * Chinese name. Any other input falls through to PAYTYPE_CASH, including null. An unknown
         * name therefore cannot be told apart from cash.
         */
        public static PayMothor getPayMothorByName(String payMethorName) {
            // Checks run in declaration order and the first match wins. Calling equals on the
            // constant's name rather than on the argument is why a null argument reaches the final
            // fallback instead of throwing.
            if (PAYTYPE_CASH.getMethorName().equals(payMethorName)) {
                return PAYTYPE_CASH;
            } else if (PAYTYPE_MEM.getMethorName().equals(payMethorName)) {
                return PAYTYPE_MEM;
            } else if (PAYTYPE_UION.getMethorName().equals(payMethorName)) {
                return PAYTYPE_UION;
            } else if (PAYTYPE_SEND_CASH.getMethorName().equals(payMethorName)) {
                return PAYTYPE_SEND_CASH;
            } else if (PAYTYPE_SEND_CUSTOMER_BALANCE.getMethorName().equals(payMethorName)) {
                return PAYTYPE_SEND_CUSTOMER_BALANCE;
            } else if (PAYTYPE_ALIPAY.getMethorName().equals(payMethorName) || "支付宝".equals(payMethorName)) {
                return PAYTYPE_ALIPAY;
            } else if (PAYTYPE_CUSTOME_1.getMethorName().equals(payMethorName)) {
                return PAYTYPE_CUSTOME_1;
            } else if (PAYTYPE_CUSTOME_2.getMethorName().equals(payMethorName)) {
                return PAYTYPE_CUSTOME_2;
            } else if (PAYTYPE_CUSTOME_3.getMethorName().equals(payMethorName)) {
                return PAYTYPE_CUSTOME_3;
            } else if (PAYTYPE_WX.getMethorName().equals(payMethorName)) {
                return PAYTYPE_WX;
            }

            return PAYTYPE_CASH;
        }

        public int getIndex() {
            return index;
        }

        public String getMethorName() {
            return methorName;
        }

        /**
         * Enum constants are shared for the whole JVM, so this setter and setMethorName change
         * what every user of the constant sees. Because getPayMothorByName compares against the
         * current methorName, renaming a constant also changes which input strings match it.
         */
        public void setIndex(int index) {
            this.index = index;
        }

        public void setMethorName(String methorName) {
            this.methorName = methorName;
        }
    }
}
