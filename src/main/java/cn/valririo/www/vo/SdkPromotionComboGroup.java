/*
 * Holds a named combo with its price, an int showInCategory flag and the owning rule.
 * SdkPromotionCombo entries point to a group, but this class keeps no list of them; the rule holds
 * both the combo and group lists.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

public class SdkPromotionComboGroup {

    private long uid;

    private String comboName;

    private BigDecimal comboPrice;

    /**
     * An int rather than a boolean; no values are checked or interpreted here.
     */
    private int showInCategory;

    private SdkPromotionRule sdkPromotionRule;

    public String getComboName() {
        return comboName;
    }

    public BigDecimal getComboPrice() {
        return comboPrice;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public int getShowInCategory() {
        return showInCategory;
    }

    public long getUid() {
        return uid;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public void setComboPrice(BigDecimal comboPrice) {
        this.comboPrice = comboPrice;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public void setShowInCategory(int showInCategory) {
        this.showInCategory = showInCategory;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
