/*
 * Serializable pair that ties a numeric order id to an SdkSocketOrderItem. The constructor sets
 * both fields and the setters can replace either one without checks, so the item may be null and
 * the id may be any long, zero included.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkSocketOrderItem;

import java.io.Serializable;

public class SocketOrderItem implements Serializable {
    private static final long serialVersionUID = -5671143437906264338L;

    private long orderId;
    private SdkSocketOrderItem sdkSocketOrderItem;

    public SocketOrderItem(long id, SdkSocketOrderItem origin) {
        orderId = id;
        sdkSocketOrderItem = origin;
    }

    public long getOrderId() {
        return orderId;
    }

    public SdkSocketOrderItem getSdkSocketOrderItem() {
        return sdkSocketOrderItem;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setSdkSocketOrderItem(SdkSocketOrderItem sdkSocketOrderItem) {
        this.sdkSocketOrderItem = sdkSocketOrderItem;
    }
}
