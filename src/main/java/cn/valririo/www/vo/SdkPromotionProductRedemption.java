/*
 * Holds one add-on purchase offer of a promotion rule: once a sale reaches requireTotalAmount, the
 * products listed in redemptionProductsAndCount may be bought for redemptionPrice. The constructor
 * sets all five fields, and only the rule reference can change afterwards.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * 加价换购: from requireTotalAmount on, the listed products (redemptionProductsAndCount) can be had
 * for redemptionPrice.
 */
public class SdkPromotionProductRedemption {
    private long uid;
    private SdkPromotionRule sdkPromotionRule;
    private BigDecimal requireTotalAmount;
    private BigDecimal redemptionPrice;
    /**
     * The product list and counts stay one unparsed string; nothing in this class splits or checks
     * it.
     */
    private String redemptionProductsAndCount;

    public SdkPromotionProductRedemption(long uid, SdkPromotionRule sdkPromotionRule, BigDecimal requireTotalAmount,
                                         BigDecimal redemptionPrice, String redemptionProductsAndCount) {
        this.uid = uid;
        this.sdkPromotionRule = sdkPromotionRule;
        this.requireTotalAmount = requireTotalAmount;
        this.redemptionPrice = redemptionPrice;
        this.redemptionProductsAndCount = redemptionProductsAndCount;
    }

    public long getUid() {
        return uid;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    /**
     * The only setter, so the link to the owning rule can be attached or replaced after the offer
     * is built.
     */
    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public BigDecimal getRequireTotalAmount() {
        return requireTotalAmount;
    }

    public BigDecimal getRedemptionPrice() {
        return redemptionPrice;
    }

    public String getRedemptionProductsAndCount() {
        return redemptionProductsAndCount;
    }
}
