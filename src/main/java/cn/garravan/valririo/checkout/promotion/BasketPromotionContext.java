/*
 * Holds a basket rule's products and gift products as strings and parses each into basket items on
 * first read, then caches the result. getItemsByUid merges both parsed lists through
 * BasketItems.merge, so its first call also triggers both parses. Because results are cached,
 * setting either string after the first read leaves the parsed lists and the map unchanged.
 */
package cn.garravan.valririo.checkout.promotion;

import cn.garravan.valririo.checkout.util.BasketItems;
import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.List;
import java.util.Map;

public class BasketPromotionContext {
    @lombok.Setter
    private String basketProductsAndCount;
    @lombok.Setter
    private String giftProductsAndCount;
    @lombok.Setter
    private long promotionRuleUid;

    private List<BasketItem> basketItems;
    private List<BasketItem> giftItems;
    /**
     * Built only by getItemsByUid, from the basket and gift lists.
     */
    private Map<Long, BasketItem> itemsByUid;
    private boolean enjoyCustomerDiscount;

    public List<BasketItem> getBasketItems() {
        if (this.basketItems == null) {
            this.basketItems = BasketItems.parseItems(basketProductsAndCount);
        }
        return this.basketItems;
    }

    public List<BasketItem> getGiftItems() {
        if (this.giftItems == null) {
            this.giftItems = BasketItems.parseItems(giftProductsAndCount);
        }
        return this.giftItems;
    }

    public Map<Long, BasketItem> getItemsByUid() {
        if (this.itemsByUid == null) {
            this.itemsByUid = BasketItems.merge(getBasketItems(), getGiftItems());
        }
        return this.itemsByUid;
    }

    public boolean isEnjoyCustomerDiscount() {
        return this.enjoyCustomerDiscount;
    }

    public long getPromotionRuleUid() {
        return this.promotionRuleUid;
    }
}
