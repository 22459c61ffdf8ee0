package cn.garravan.valririo.checkout.vo;

/**
 * A basket item taken by a redemption rule, remembering which rule took it.
 */
public class RedemptionBasketItem extends BasketItem {
    private long promotionRuleUid;

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }
}
