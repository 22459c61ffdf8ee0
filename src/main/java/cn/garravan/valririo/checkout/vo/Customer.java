/*
 * Holds a customer's uid, customer number and point balance as plain mutable fields; point stays
 * null until set, and uid defaults to 0.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

public class Customer {
    private long uid;
    private String customerNumber;
    private BigDecimal point;

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public BigDecimal getPoint() {
        return point;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
