/*
 * Records a third-party payment's account, serial number and status, plus two reserved strings.
 * The status is meant to hold STATUS_PAID or STATUS_REVERSE.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * 第三方支付状态po
 */
public class SdkThirdPartyPayment implements Serializable {
    private static final long serialVersionUID = 2329564234098437722L;
    /**
     * status is an int that defaults to 0, so a new record reads as STATUS_PAID until setStatus is
     * called.
     */
    public static final int STATUS_PAID = 0;
    public static final int STATUS_REVERSE = 1;
    /**
     * 支付账号
     */
    private String payUid;
    /**
     * 保留字段1
     */
    private String reserve1;
    /**
     * 保留字段2
     */
    private String reserve2;
    /**
     * 支付序列号
     */
    private String sn;
    /**
     * 支付状态
     */
    private int status;

    public String getPayUid() {
        return payUid;
    }

    public String getReserve1() {
        return reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public String getSn() {
        return sn;
    }

    public int getStatus() {
        return status;
    }

    public void setPayUid(String payUid) {
        this.payUid = payUid;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
