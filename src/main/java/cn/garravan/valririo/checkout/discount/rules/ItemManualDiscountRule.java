/*
 * Turns each undiscounted basket line that has its own manual rate into a separate discount entry
 * and removes that line from the basket list; lines without a manual rate are left for later
 * rules.
 */
package cn.garravan.valririo.checkout.discount.rules;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.util.BasketItems;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountType;

import java.math.BigDecimal;
import java.util.List;

public class ItemManualDiscountRule implements DiscountRule {

    private boolean applyManualDiscount(DiscountResult discountResult, BasketItem basketItem) {
        // Null or exactly 100 means no manual discount. Unlike the customer discount, lines are
        // not merged per product, so each line gets its own entry.
        if (basketItem.getManualDiscount() != null && basketItem.getManualDiscount().compareTo(new BigDecimal(100)) != 0) {
            BasketItemDiscount basketItemDiscount = new BasketItemDiscount(basketItem.getProductUid());
            basketItemDiscount.setDiscount(basketItem.getManualDiscount());
            basketItemDiscount.addDiscountType(DiscountType.ITEM_MANUAL_DISCOUNT);
            basketItemDiscount.setQuantity(basketItem.getQuantity());
            basketItemDiscount.setBasketItemSellPrice(basketItem.getSellPrice());
            BasketItem newItem = BasketItems.copyItem(basketItem);
            newItem.setQuantity(basketItem.getQuantity());
            basketItemDiscount.getBasketItems().add(newItem);
            // The same entry object goes into both the manual-discount list and the main
            // collection.
            discountResult.getManualDiscounts().add(basketItemDiscount);
            discountResult.getBasketItemDiscountCollection().add(basketItemDiscount);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void apply(DiscountContext discountContext, DiscountResult discountResult) {
        List<BasketItem> basketItemList = discountResult.getBasketItemList();

        // Iterating backwards keeps the indexes of unvisited lines valid when a line is removed.
        for(int i = basketItemList.size() - 1; i >= 0; --i) {
            BasketItem basketItem = basketItemList.get(i);
            if (this.applyManualDiscount(discountResult, basketItem)) {
                basketItemList.remove(i);
            }
        }

    }
}
