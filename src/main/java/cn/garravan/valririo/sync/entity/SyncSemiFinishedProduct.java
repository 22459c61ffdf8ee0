/*
 * Records one binding between a finished product and a semi-finished product, with the
 * finished-product quantity and unit, as a plain bean of getters and setters that compute nothing.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * 成品与半成品绑定
 * */
public class SyncSemiFinishedProduct extends Entity {
    private long uid;
    private int userId;
    private long finishedProductUid;//成品uid
    /**
     * The quantity is a BigDecimal that stays null until set, and nothing here checks that it is
     * positive.
     */
    private BigDecimal finishedProductQuantity;//成品数量
    /**
     * The unit uid is a Long and may be null, while the two product uids are primitive long and
     * read 0 until set, so on those fields 0 cannot be told apart from unset.
     */
    private Long finishedProductUnitUid;//成品单位UID
    private long semiFinishedProductUid;//半成品uid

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
