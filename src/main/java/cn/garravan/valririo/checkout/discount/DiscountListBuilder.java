/*
 * Assembles the full per-item discount list for a result. The list holds the discounts already
 * recorded in its collection, followed by one entry for each item in the result's basket item
 * list. Each added entry has discount 100 and type NONE and carries the item's quantity and sell
 * price. Under DiscountResult's percent arithmetic this charges the item at full price.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.BasketItemDiscountCollection;
import cn.garravan.valririo.checkout.vo.DiscountType;

import java.math.BigDecimal;
import java.util.List;

class DiscountListBuilder {
    private DiscountResult discountResult;

    public DiscountListBuilder(DiscountResult discountResult) {
        this.discountResult = discountResult;
    }

    private void addBasketItemDiscounts(BasketItemDiscountCollection basketItemDiscountCollection) {
        for (BasketItem item : discountResult.getBasketItemList()) {
            BasketItemDiscount basketItemDiscount = new BasketItemDiscount(item.getProductUid());
            // 100 is a percent: calcTotalAmount multiplies price by quantity by discount/100, so
            // an item at 12.50 with quantity 2 adds 25.00.
            basketItemDiscount.setDiscount(BigDecimal.valueOf(100L));
            basketItemDiscount.setQuantity(item.getQuantity());
            basketItemDiscount.addDiscountType(DiscountType.NONE);
            basketItemDiscount.setBasketItemSellPrice(item.getSellPrice());
            basketItemDiscount.getBasketItems().add(item);
            basketItemDiscountCollection.add(basketItemDiscount);
        }
    }

    public List<BasketItemDiscount> buildBasketItemDiscounts() {
        List<BasketItemDiscount> basketItemDiscountList;
        // With no basket items left, the stored collection's own list is returned rather than a
        // new one.
        if (discountResult.getBasketItemList().isEmpty()) {
            basketItemDiscountList = discountResult.getBasketItemDiscountCollection().getBasketItemDiscounts();
        } else {
            // Adding into a new collection keeps the NONE entries out of the result's stored
            // collection.
            BasketItemDiscountCollection basketItemDiscountCollection = new BasketItemDiscountCollection();
            basketItemDiscountCollection.addAll(discountResult.getBasketItemDiscountCollection().getBasketItemDiscounts());
            addBasketItemDiscounts(basketItemDiscountCollection);
            basketItemDiscountList = basketItemDiscountCollection.getBasketItemDiscounts();
        }
        return basketItemDiscountList;
    }
}
