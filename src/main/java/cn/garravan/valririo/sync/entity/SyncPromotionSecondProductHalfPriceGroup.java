/*
 * Links a second-product discount to a promotion rule through promotionRuleUid, as a plain bean
 * with one getter and setter per field.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPromotionSecondProductHalfPriceGroup extends Entity {
    private long uid;
    private int userId;
    private long promotionRuleUid;
    /**
     * The discount is a BigDecimal and reads null until set, while the long and int fields read 0;
     * no range is checked on the value.
     */
    private BigDecimal secondProductDiscount;

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public BigDecimal getSecondProductDiscount() {
        return secondProductDiscount;
    }

    public long getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public void setSecondProductDiscount(BigDecimal secondProductDiscount) {
        this.secondProductDiscount = secondProductDiscount;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
