/*
 * Groups, under one promotion rule, the items bought and the gift items; both lists are null until
 * set.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.List;

public class GiftBundleBasketItem {
    /**
     * A primitive, so it reads 0 until set.
     */
    private long promotionRuleUid;
    private List<BasketItem> buyBasketItems;
    private List<BasketItem> giftBasketItems;

    public List<BasketItem> getBuyBasketItems() {
        return buyBasketItems;
    }

    public List<BasketItem> getGiftBasketItems() {
        return giftBasketItems;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setBuyBasketItems(List<BasketItem> buyBasketItems) {
        this.buyBasketItems = buyBasketItems;
    }

    /**
     * Despite the singular name, this replaces the whole giftBasketItems list.
     */
    public void setGiftBasketItem(List<BasketItem> giftBasketItems) {
        this.giftBasketItems = giftBasketItems;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }
}
