/*
 * Serializable holder for a local order number and a payment method; OrderStatusItem extends it so
 * Gson can fill these fields from order status replies.
 */
package cn.valririo.www.net;

import java.io.Serializable;

public class OrderPaymentInfo implements Serializable {

    private String localOrderNo;

    private String paymethod;

    public String getPaymethod() {
        return paymethod;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }
}
