/*
 * Holds a uid-keyed promotion group that pairs a promotion rule with a BigDecimal discount for the
 * second item. It is a serializable value holder with no logic, so callers supply both references
 * and enforce any range on the discount.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 第二件半价分组
 */

public class SdkPromotionSecondProductHalfPriceGroup implements Serializable {
    private static final long serialVersionUID = 3715225543364696533L;
    private long uid;
    private SdkPromotionRule sdkPromotionRule;
    private BigDecimal secondProductDiscount;

    /**
     * This constructor leaves the rule and the discount null, so callers of getSdkPromotionRule
     * and getSecondProductDiscount must handle null until the setters run.
     */
    public SdkPromotionSecondProductHalfPriceGroup(long uid) {
        this.uid = uid;
    }

    public SdkPromotionSecondProductHalfPriceGroup(long uid, SdkPromotionRule sdkPromotionRule, BigDecimal secondProductDiscount) {
        this.uid = uid;
        this.sdkPromotionRule = sdkPromotionRule;
        this.secondProductDiscount = secondProductDiscount;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public BigDecimal getSecondProductDiscount() {
        return secondProductDiscount;
    }

    public long getUid() {
        return uid;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public void setSecondProductDiscount(BigDecimal secondProductDiscount) {
        this.secondProductDiscount = secondProductDiscount;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
