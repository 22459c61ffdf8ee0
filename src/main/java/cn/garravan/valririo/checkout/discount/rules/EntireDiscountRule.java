/*
 * Applies an order-wide rate to everything that allows it, when the context sets a rate other than
 * 100. Existing discount entries are scaled by that rate, and the remaining undiscounted basket
 * lines become new entries at it.
 */
package cn.garravan.valririo.checkout.discount.rules;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.util.BasketItems;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountType;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

public class EntireDiscountRule implements DiscountRule {
    /**
     * The new entry covers the line's full quantity at the order-wide rate, with type
     * ENTIRE_DISCOUNT.
     */
    private BasketItemDiscount createEntireDiscount(BasketItem basketItem, BigDecimal entireDiscount) {
        BasketItemDiscount basketItemDiscount = new BasketItemDiscount(basketItem.getProductUid());
        basketItemDiscount.setDiscount(entireDiscount);
        basketItemDiscount.setQuantity(basketItem.getQuantity());
        basketItemDiscount.addDiscountType(DiscountType.ENTIRE_DISCOUNT);
        basketItemDiscount.setBasketItemSellPrice(basketItem.getSellPrice());
        BasketItem item = BasketItems.copyItem(basketItem);
        item.setQuantity(basketItem.getQuantity());
        basketItemDiscount.getBasketItems().add(item);
        return basketItemDiscount;
    }

    @Override
    public void apply(DiscountContext discountContext, DiscountResult discountResult) {
        // A null rate or a rate of exactly 100 leaves the result untouched, including the basket
        // list.
        if (discountContext.getEntireDiscount() != null && BigDecimal.valueOf(100L).compareTo(discountContext.getEntireDiscount()) != 0) {
            Iterator iterator = discountResult.getBasketItemDiscountCollection().getBasketItemDiscounts().iterator();

            while(iterator.hasNext()) {
                BasketItemDiscount basketItemDiscount = (BasketItemDiscount)iterator.next();
                // Only the entry's first copied line is checked for the opt-out flag, and
                // pass-product entries keep their rate. Example: an entry at 90 with an order-wide
                // rate of 80 becomes 90 × 80 / 100 = 72.
                if (!basketItemDiscount.getBasketItems().get(0).isDisableEntireDiscount() && !basketItemDiscount.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                    basketItemDiscount.addDiscountType(DiscountType.ENTIRE_DISCOUNT);
                    basketItemDiscount.setDiscount(basketItemDiscount.getDiscount().multiply(discountContext.getEntireDiscount()).divide(BigDecimal.valueOf(100L)));
                }
            }

            List<BasketItem> basketItemList = discountResult.getBasketItemList();

            // Walks backwards so removing index i keeps the indexes of unvisited lines valid;
            // lines that opt out stay in the basket list undiscounted.
            for(int i = basketItemList.size() - 1; i >= 0; --i) {
                BasketItem basketItem = basketItemList.get(i);
                if (!basketItem.isDisableEntireDiscount()) {
                    BasketItemDiscount entireDiscount = this.createEntireDiscount(basketItem, discountContext.getEntireDiscount());
                    discountResult.getBasketItemDiscountCollection().add(entireDiscount);
                    basketItemList.remove(i);
                }
            }

            discountResult.resetBasketItemDiscounts();
        }

    }
}
