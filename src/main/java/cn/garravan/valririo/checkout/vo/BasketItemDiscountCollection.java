/*
 * Gathers discount records and folds a new record into an existing one when both describe the same
 * discount for the same product, instead of keeping both. add does the merge, and addAll feeds
 * each record to it in order, so earlier records absorb later ones.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.util.BasketItems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BasketItemDiscountCollection {
    private List<BasketItemDiscount> basketItemDiscounts = new ArrayList<>();

    public void add(BasketItemDiscount basketItemDiscount) {
        boolean allowAdded = true;
        for (BasketItemDiscount discount : basketItemDiscounts) {
            // 商品和折扣金额均相同
            if (discount.getProductUid() == basketItemDiscount.getProductUid() &&
                    discount.getDiscount().compareTo(basketItemDiscount.getDiscount()) == 0) {
                // 折扣原因相同
                boolean isDiscountTypeEqual = true;
                // Types match when both lists have the same size and each existing type is in the
                // new list, in any order.
                if (discount.getDiscountTypes().size() == basketItemDiscount.getDiscountTypes().size()) {
                    for (DiscountType discountType : discount.getDiscountTypes()) {
                        if (!basketItemDiscount.getDiscountTypes().contains(discountType)) {
                            isDiscountTypeEqual = false;
                            break;
                        }
                    }
                }
                else {
                    isDiscountTypeEqual = false;
                }

                // basketItemDiscount 和 discount 优惠的商品为同一款商品
                if (isDiscountTypeEqual) {
                    // 没有商品可合并时仍作为新项加入
                    for (BasketItem basketItem : basketItemDiscount.getBasketItems()) {
                        BasketItem s = BasketItems.findSame(discount.getBasketItems(), basketItem);
                        if (s != null) {
                            // For example, an existing item quantity of 1 plus an incoming 3 gives
                            // 4, and the incoming item object is not stored.
                            s.setQuantity(s.getQuantity().add(basketItem.getQuantity()));
                        }
                        else {
                            discount.getBasketItems().add(basketItem);
                        }
                        // The record's quantity grows by each merged item's quantity, not by the
                        // incoming record's own quantity field.
                        discount.setQuantity(discount.getQuantity().add(basketItem.getQuantity()));
                        allowAdded = false;
                    }
                    // Stops at the first matching record, so at most one existing record changes
                    // per call.
                    break;
                }
            }
        }
        if (allowAdded) {
            // Records that matched nothing are kept in arrival order.
            basketItemDiscounts.add(basketItemDiscount);
        }
    }

    public void addAll(Collection<BasketItemDiscount> c) {
        for (BasketItemDiscount basketItemDiscount : c) {
            add(basketItemDiscount);
        }
    }

    public List<BasketItemDiscount> getBasketItemDiscounts() {
        return basketItemDiscounts;
    }

    public void setBasketItemDiscounts(List<BasketItemDiscount> basketItemDiscounts) {
        this.basketItemDiscounts = basketItemDiscounts;
    }
}
