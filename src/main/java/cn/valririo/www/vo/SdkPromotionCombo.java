/*
 * One entry of a combo promotion: a product with its quantity, linked to its
 * SdkPromotionComboGroup, its owning SdkPromotionRule and a SyncPromotionOptionPackage. All fields
 * are set through setters, so a new instance starts with uid 0 and null references.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;

import java.math.BigDecimal;

public class SdkPromotionCombo {
    private long uid;

    private BigDecimal productQuantity;

    private SdkProduct sdkProduct;

    /**
     * The field is named sdkPromotionOptionPackage, but its accessors are
     * get/setSyncPromotionOptionPackage, so bean-style property lookup sees the accessor name, not
     * the field name.
     */
    private SyncPromotionOptionPackage sdkPromotionOptionPackage;

    /**
     * The group link and the rule link are set independently; nothing checks that the group's rule
     * is the same object as this entry's rule.
     */
    private SdkPromotionComboGroup sdkPromotionComboGroup;

    private SdkPromotionRule sdkPromotionRule;

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public SdkPromotionComboGroup getSdkPromotionComboGroup() {
        return sdkPromotionComboGroup;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }
    public SyncPromotionOptionPackage getSyncPromotionOptionPackage() {
        return sdkPromotionOptionPackage;
    }

    public long getUid() {
        return uid;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public void setSdkPromotionComboGroup(SdkPromotionComboGroup sdkPromotionComboGroup) {
        this.sdkPromotionComboGroup = sdkPromotionComboGroup;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }
    public void setSyncPromotionOptionPackage(SyncPromotionOptionPackage sdkPromotionOptionPackage) {
        this.sdkPromotionOptionPackage = sdkPromotionOptionPackage;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
