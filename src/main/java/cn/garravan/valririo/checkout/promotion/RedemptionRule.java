/*
 * Describes a redemption rule: the price for redeeming, the spend required, and the redeemed
 * products as a string.
 */
package cn.garravan.valririo.checkout.promotion;

import cn.garravan.valririo.checkout.util.BasketItems;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.RedemptionBasketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RedemptionRule {
    @lombok.Setter
    private long promotionRuleUid;
    @lombok.Setter
    private BigDecimal redemptionPrice;
    @lombok.Setter
    private String redemptionProductsAndCount;
    @lombok.Setter
    private BigDecimal requireTotalAmount;
    private List<RedemptionBasketItem> redemptionItems;

    /**
     * Builds the item list once from the product string, giving each item its parsed quantity and
     * product uid plus the rule uid as it is at that first call. Later setter calls do not update
     * the cached list, and callers may change the returned items in place.
     */
    public List<RedemptionBasketItem> getRedemptionItems() {
        if (this.redemptionItems == null) {
            this.redemptionItems = new ArrayList();
            List<BasketItem> bitems = BasketItems.parseItems(this.redemptionProductsAndCount);
            for (BasketItem basketItem : bitems) {
                RedemptionBasketItem rbi = new RedemptionBasketItem();
                rbi.setQuantity(basketItem.getQuantity());
                rbi.setProductUid(basketItem.getProductUid());
                rbi.setPromotionRuleUid(this.promotionRuleUid);
                this.redemptionItems.add(rbi);
            }
        }
        return this.redemptionItems;
    }

	public BigDecimal getRedemptionPrice() {
        return this.redemptionPrice;
    }

	public BigDecimal getRequireTotalAmount() {
        return this.requireTotalAmount;
    }

}
