/*
 * Links a semi-finished product uid to a finished product uid, with a finished quantity and an
 * optional unit uid, plus its own uid and a userId. It is a serializable holder with the implicit
 * default constructor and setters. It defines no equals or hashCode, so two instances with the
 * same uid are distinct in sets and maps.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 半成品商品信息
 */

public class SdkSemiFinishedProduct implements Serializable {
    private static final long serialVersionUID = -8288151723379465304L;
    private long uid;
    private long semiFinishedProductUid;
    private long finishedProductUid;
    /**
     * A boxed Long lets the unit be null, unlike the long uids that default to 0. Unboxing a null
     * from getFinishedProductUnitUid into a long throws NullPointerException.
     */
    private Long finishedProductUnitUid;
    /**
     * The quantity stays null until setFinishedProductQuantity is called.
     */
    private BigDecimal finishedProductQuantity;
    /**
     * Stored as an int, so setUserId accepts only int-range values.
     */
    private int userId;

    public BigDecimal getFinishedProductQuantity() {
        return finishedProductQuantity;
    }

    public long getFinishedProductUid() {
        return finishedProductUid;
    }

    public Long getFinishedProductUnitUid() {
        return finishedProductUnitUid;
    }

    public long getSemiFinishedProductUid() {
        return semiFinishedProductUid;
    }

    public long getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setFinishedProductQuantity(BigDecimal finishedProductQuantity) {
        this.finishedProductQuantity = finishedProductQuantity;
    }

    public void setFinishedProductUid(long finishedProductUid) {
        this.finishedProductUid = finishedProductUid;
    }

    public void setFinishedProductUnitUid(Long finishedProductUnitUid) {
        this.finishedProductUnitUid = finishedProductUnitUid;
    }

    public void setSemiFinishedProductUid(long semiFinishedProductUid) {
        this.semiFinishedProductUid = semiFinishedProductUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
