/*
 * Carries one customer coupon record: its code, the customer, promotion coupon and ticket uids,
 * and a send state meant to hold one of the SENDSTATE constants.
 */
package cn.valririo.www.mo;

/**
 * 顾客优惠券
 */
public class SdkCreateCoupon {

    /**
     * sendState is a plain int that defaults to 0, so a new instance reads as SENDSTATE_ERROR
     * until setSendState is called.
     */
    public static final int SENDSTATE_ERROR = 0;
    public static final int SENDSTATE_SUCCESS = 1;

    /**
     * 优惠券券号
     */
    private String code;
    /**
     * 顾客id
     */
    private long customerUid;
    /**
     * 促销优惠券id
     */
    private long promotionCouponUid;
    /**
     * 结账单id
     */
    private long ticketUid;
    /**
     * 优惠券发送状态
     */
    private int sendState;

    public String getCode() {
        return code;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public int getSendState() {
        return sendState;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }
}
