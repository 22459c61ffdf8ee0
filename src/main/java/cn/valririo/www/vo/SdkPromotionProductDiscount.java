/*
 * Links one SdkProduct to a discount value under a SdkPromotionRule. The discount is a BigDecimal
 * with no range check, so whether it holds a rate or an amount is decided by the code that reads
 * it.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

public class SdkPromotionProductDiscount {

    private long uid;

    private SdkPromotionRule sdkPromotionRule;

    private SdkProduct sdkProduct;

    private BigDecimal discount;

    /**
     * The uid-only constructor leaves the rule, product and discount null until their setters are
     * called.
     */
    public SdkPromotionProductDiscount(long uid) {
        this.uid = uid;
    }

    public SdkPromotionProductDiscount(long uid, SdkPromotionRule sdkPromotionRule, SdkProduct sdkProduct, BigDecimal discount) {
        this.uid = uid;
        this.sdkPromotionRule = sdkPromotionRule;
        this.sdkProduct = sdkProduct;
        this.discount = discount;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public long getUid() {
        return uid;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
