/*
 * Plain holder for one cash-back entry: a required amount, a back amount, the owning
 * SdkPromotionRule and its own uid. No check here relates the two amounts to each other.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

public class SdkPromotionCashBack {

    private BigDecimal backAmount;

    private BigDecimal requireAmount;

    /**
     * Back-reference to the rule, which also keeps a list of these entries. The two sides are set
     * by separate calls, and nothing here keeps them in step.
     */
    private SdkPromotionRule sdkPromotionRule;

    private long uid;

    public BigDecimal getBackAmount() {
        return backAmount;
    }

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public long getUid() {
        return uid;
    }

    public void setBackAmount(BigDecimal backAmount) {
        this.backAmount = backAmount;
    }

    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
