/*
 * Groups basket lines that carry a customer discount into one discount entry per product uid, kept
 * in the result's customer discount map, and takes those lines out of the undiscounted basket
 * list. Items from the context's forgery list are merged the same way, or become full-price
 * entries when they have no customer discount. The map entries are then appended to the result's
 * discount collection. Every entry in that collection marked to enjoy the customer discount then
 * gets the customer rate folded into its own rate.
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

public class CustomerDiscountRule implements DiscountRule {
    /**
     * Records the line at rate 100 with type NONE, the value the other paths treat as no customer
     * discount, so the item still appears in the collection with its full quantity.
     */
    private void addFullPriceDiscount(DiscountResult discountResult, BasketItem basketItem) {
        BasketItemDiscount basketItemDiscount = new BasketItemDiscount(basketItem.getProductUid());
        basketItemDiscount.setDiscount(BigDecimal.valueOf(100L));
        basketItemDiscount.addDiscountType(DiscountType.NONE);
        basketItemDiscount.setQuantity(basketItem.getQuantity());
        basketItemDiscount.setBasketItemSellPrice(basketItem.getSellPrice());
        BasketItem newItem = BasketItems.copyItem(basketItem);
        newItem.setQuantity(basketItem.getQuantity());
        basketItemDiscount.getBasketItems().add(newItem);
        discountResult.getBasketItemDiscountCollection().add(basketItemDiscount);
    }

    private boolean applyCustomerDiscount(DiscountResult discountResult, BasketItem basketItem) {
        // A null rate or a rate of exactly 100 counts as no customer discount; compareTo is used
        // so 100 and 100.00 both match.
        if (basketItem.getCustomerDiscount() != null && basketItem.getCustomerDiscount().compareTo(new BigDecimal(100)) != 0) {
            BasketItemDiscount basketItemDiscount = null;
            if (discountResult.getCustomerDiscountMap().containsKey(basketItem.getProductUid())) {
                basketItemDiscount = discountResult.getCustomerDiscountMap().get(basketItem.getProductUid());
            }

            // The first line for a product creates the entry with quantity zero and a
            // zero-quantity copy, and the shared update below then adds this line's quantity, so
            // first and later lines are counted the same way.
            if (basketItemDiscount == null) {
                basketItemDiscount = new BasketItemDiscount(basketItem.getProductUid());
                basketItemDiscount.setDiscount(basketItem.getCustomerDiscount());
                basketItemDiscount.addDiscountType(DiscountType.CUSTOMER_DISCOUNT);
                basketItemDiscount.setQuantity(BigDecimal.ZERO);
                basketItemDiscount.setBasketItemSellPrice(basketItem.getSellPrice());
                BasketItem newItem = BasketItems.copyItem(basketItem);
                newItem.setQuantity(BigDecimal.ZERO);
                basketItemDiscount.getBasketItems().add(newItem);
                if (basketItem.getCustomerDiscount().compareTo(new BigDecimal(100)) == 0) {
                    basketItemDiscount.addDiscountType(DiscountType.NONE);
                }

                discountResult.getCustomerDiscountMap().put(basketItem.getProductUid(), basketItemDiscount);
            }

            // Example: lines of 2 and 3 units for the same product leave the entry at 5; the
            // copied lines grow either through a copy found by findSame or by appending a new
            // copy.
            basketItemDiscount.setQuantity(basketItemDiscount.getQuantity().add(basketItem.getQuantity()));
            BasketItem line = BasketItems.findSame(basketItemDiscount.getBasketItems(), basketItem);
            if (line == null) {
                BasketItem newItem = BasketItems.copyItem(basketItem);
                newItem.setQuantity(basketItem.getQuantity());
                basketItemDiscount.getBasketItems().add(newItem);
            } else {
                line.setQuantity(line.getQuantity().add(basketItem.getQuantity()));
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Example: an entry at 80 whose line has a customer rate of 90 becomes 80 × 90 / 100 = 72; the
     * marker type is removed first, so a second pass over the same entry changes nothing.
     */
    private void applyEnjoyCustomerDiscount(BasketItemDiscount basketItemDiscount) {
        if (basketItemDiscount.getDiscountTypes().contains(DiscountType.ENJOY_CUSTOMER_DISCOUNT)) {
            basketItemDiscount.getDiscountTypes().remove(DiscountType.ENJOY_CUSTOMER_DISCOUNT);
            Iterator iterator = basketItemDiscount.getBasketItems().iterator();

            while(iterator.hasNext()) {
                BasketItem basketItem = (BasketItem)iterator.next();
                if (basketItem.getCustomerDiscount() != null && basketItem.getCustomerDiscount().compareTo(new BigDecimal(100)) != 0) {
                    basketItemDiscount.setDiscount(basketItemDiscount.getDiscount().multiply(basketItem.getCustomerDiscount()).divide(BigDecimal.valueOf(100L)));
                    basketItemDiscount.addDiscountType(DiscountType.CUSTOMER_DISCOUNT);
                }
            }
        }
    }

    @Override
    public void apply(DiscountContext discountContext, DiscountResult discountResult) {
        if (!discountResult.getBasketItemList().isEmpty() || !discountContext.getForgeryBasketItemsForCustomerDiscount().isEmpty()) {
            discountResult.resetBasketItemDiscounts();
        }

        List<BasketItem> basketItemList = discountResult.getBasketItemList();

        // Walks backwards so removing index i does not shift the lines not yet visited.
        for(int i = basketItemList.size() - 1; i >= 0; --i) {
            BasketItem basketItem = basketItemList.get(i);
            if (this.applyCustomerDiscount(discountResult, basketItem)) {
                basketItemList.remove(i);
            }
        }

        List<BasketItem> forgeryBasketItems = discountContext.getForgeryBasketItemsForCustomerDiscount();

        for(int i = forgeryBasketItems.size() - 1; i >= 0; --i) {
            BasketItem basketItem = forgeryBasketItems.get(i);
            if (!this.applyCustomerDiscount(discountResult, basketItem)) {
                this.addFullPriceDiscount(discountResult, basketItem);
            }
        }

        // Emptying the forgery list means a later call with the same context does not merge these
        // items again.
        discountContext.getForgeryBasketItemsForCustomerDiscount().clear();
        discountResult.getBasketItemDiscountCollection().addAll(discountResult.getCustomerDiscountMap().values());
        discountResult.resetBasketItemDiscounts();
        // This pass covers every entry in the collection, including entries added by earlier
        // rules, not just the customer entries added above.
        Iterator iterator = discountResult.getBasketItemDiscountCollection().getBasketItemDiscounts().iterator();

        while(iterator.hasNext()) {
            BasketItemDiscount basketItemDiscount = (BasketItemDiscount)iterator.next();
            this.applyEnjoyCustomerDiscount(basketItemDiscount);
        }

    }
}
