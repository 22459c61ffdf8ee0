/*
 * Carries the new discount, price and quantity of one item, named by the held order's uid and the
 * item's uid. Discount and price have setters but no getters, so this class cannot read them back.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One changed item of a held order. A quantity of zero deletes the item on the host.
 */
public class SocketHangItemChange implements Serializable {
    private static final long serialVersionUID = -5608924413263716237L;

    private long hangOrderUid;
    private long hangOrderItemUid;
    private BigDecimal discount;
    private BigDecimal price;
    /**
     * BigDecimal equals also compares scale, so 0.00 does not equal 0; test the zero that deletes
     * the item with compareTo.
     */
    private BigDecimal quantity;

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public long getHangOrderItemUid() {
        return hangOrderItemUid;
    }

    public void setHangOrderItemUid(long hangOrderItemUid) {
        this.hangOrderItemUid = hangOrderItemUid;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
