/*
 * Mutable bean for a promotion rule, holding its rule products, two long identifiers and a
 * second-product discount amount, each read and replaced through plain accessors.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PromotionRule {
    /**
     * Starts as an empty list, so getItems gives a list rather than null until setItems runs;
     * setItems keeps the caller's list object itself.
     */
    private List<RuleProduct> items = new ArrayList<>();
    private long promotionRuleUid;
    private BigDecimal secondProductDiscount;
    private long uid;

    public List<RuleProduct> getItems() {
        return this.items;
    }

    public long getPromotionRuleUid() {
        return this.promotionRuleUid;
    }

    public BigDecimal getSecondProductDiscount() {
        return this.secondProductDiscount;
    }

    public void setItems(List<RuleProduct> items) {
        this.items = items;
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
}
