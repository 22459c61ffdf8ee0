/*
 * Links one product to its promotion rule and to the group that grants the second-item discount.
 * The constructor sets all four fields, and afterwards only the rule can be swapped through
 * setSdkPromotionRule. The product and the group stay fixed for the object's life.
 */
package cn.valririo.www.vo;

/**
 * 第二件半价: one product of a rule and the group that gives its second-item discount.
 */
public class SdkPromotionSecondProductHalfPrice {
    private long uid;
    private SdkPromotionRule sdkPromotionRule;
    private SdkProduct sdkProduct;
    /**
     * This class holds no discount value of its own; the discount is reached through this group
     * reference.
     */
    private SdkPromotionSecondProductHalfPriceGroup sdkPromotionSecondProductHalfPriceGroup;

    public SdkPromotionSecondProductHalfPrice(long uid, SdkPromotionRule sdkPromotionRule, SdkProduct sdkProduct,
                                              SdkPromotionSecondProductHalfPriceGroup sdkPromotionSecondProductHalfPriceGroup) {
        this.uid = uid;
        this.sdkPromotionRule = sdkPromotionRule;
        this.sdkProduct = sdkProduct;
        this.sdkPromotionSecondProductHalfPriceGroup = sdkPromotionSecondProductHalfPriceGroup;
    }

    public long getUid() {
        return uid;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public SdkPromotionSecondProductHalfPriceGroup getSdkPromotionSecondProductHalfPriceGroup() {
        return sdkPromotionSecondProductHalfPriceGroup;
    }
}
