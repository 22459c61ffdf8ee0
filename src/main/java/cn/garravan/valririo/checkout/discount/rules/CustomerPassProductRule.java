/*
 * Looks up the customer's pass products for the products in the basket and moves basket units onto
 * pass-product discount entries, up to each pass product's stock limit. Entries are kept per
 * product and per pass source uid in the result's pass-product list. After all pass products are
 * processed, every entry in that list is appended to the discount collection. Nothing runs unless
 * the context asks for pass products.
 */
package cn.garravan.valririo.checkout.discount.rules;

import cn.garravan.valririo.checkout.discount.DiscountEngine;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.garravan.valririo.checkout.util.BasketItems;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CustomerPassProductRule implements DiscountRule {
    /**
     * Linear search for the entry that matches both the product uid and the pass source uid,
     * returning null when none matches, so two passes on the same product keep separate entries.
     */
    private BasketItemDiscount findDiscount(Collection<BasketItemDiscount> basketItemDiscounts, long productUid, long passProductUid) {
        Iterator iterator = basketItemDiscounts.iterator();

        BasketItemDiscount basketItemDiscount;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            basketItemDiscount = (BasketItemDiscount)iterator.next();
        } while(basketItemDiscount.getProductUid() != productUid || basketItemDiscount.getAppliedCustomerPassProductUid() != passProductUid);

        return basketItemDiscount;
    }

    private void applyPassProductDiscount(ProductDetail productDetail, DiscountResult discountResult) {
        List<BasketItem> basketItemList = discountResult.getBasketItemList();
        BasketItem basketItem = BasketItems.findFirstByProductUid(basketItemList, productDetail.getProductUid());
        // Each unit consumed decrements this local copy of the limit; the product detail itself is
        // not changed.
        int stockLimit = productDetail.getStockLimit();

        // Moves one unit at a time from the basket onto the pass discount until the limit is used up
        while(basketItem != null && stockLimit > 0) {
            --stockLimit;
            // The unit leaves the basket list before the entry is counted, and the line is looked
            // up again at the end of each iteration, so the loop stops once the limit reaches zero
            // or findFirstByProductUid finds no line.
            BasketItems.removeQuantity(basketItemList, productDetail.getProductUid(), BigDecimal.ONE);
            if (discountResult.getPassProductDiscounts() != null) {
                BasketItemDiscount basketItemDiscount = this.findDiscount(discountResult.getPassProductDiscounts(), productDetail.getProductUid(), productDetail.getSourceUid());
                if (basketItemDiscount == null) {
                    basketItemDiscount = new BasketItemDiscount(basketItem.getProductUid());
                    BigDecimal discount = BigDecimal.ZERO;
                    if (productDetail.getTaxType() > 0) {
                        // A tax type or sell price that is not positive leaves the rate at zero
                        // and records a sell price of zero.
                        if (basketItem.getSellPrice().compareTo(BigDecimal.ZERO) > 0) {
                            // The rate is the pass price divided by the tax type, then by the sell
                            // price, times 100, with each division to 10 places using rounding
                            // mode 6 (half-even). Example: price 9, tax type 1 and sell price 10
                            // give 9 / 1 / 10 × 100 = 90.
                            discount = productDetail.getPrice().divide(BigDecimal.valueOf(productDetail.getTaxType()), 10, 6).divide(basketItem.getSellPrice(), 10, 6).multiply(BigDecimal.valueOf(100L));
                            basketItemDiscount.setBasketItemSellPrice(basketItem.getSellPrice());
                        } else {
                            basketItemDiscount.setBasketItemSellPrice(BigDecimal.ZERO);
                        }
                    } else {
                        basketItemDiscount.setBasketItemSellPrice(BigDecimal.ZERO);
                    }

                    basketItemDiscount.setDiscount(discount);
                    basketItemDiscount.addDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
                    basketItemDiscount.setQuantity(BigDecimal.ZERO);
                    basketItemDiscount.setAppliedCustomerPassProductUid(productDetail.getSourceUid());
                    BasketItem item = BasketItems.copyItem(basketItem);
                    item.setQuantity(BigDecimal.ZERO);
                    basketItemDiscount.getBasketItems().add(item);
                    discountResult.getPassProductDiscounts().add(basketItemDiscount);
                }

                // The entry quantity and its single copied line, both created at zero, grow by one
                // for each unit moved.
                basketItemDiscount.setQuantity(basketItemDiscount.getQuantity().add(BigDecimal.ONE));
                basketItemDiscount.getBasketItems().get(0).setQuantity(basketItemDiscount.getBasketItems().get(0).getQuantity().add(BigDecimal.ONE));
            }

            basketItem = BasketItems.findFirstByProductUid(basketItemList, productDetail.getProductUid());
        }

    }

    /**
     * Keeps first-seen order and drops repeated uids.
     */
    private List<Long> collectProductUids(DiscountContext discountContext) {
        List<Long> productUids = new ArrayList<>();
        Iterator iterator = discountContext.getBasket().getBasketItems().iterator();

        while(iterator.hasNext()) {
            BasketItem basketItem = (BasketItem)iterator.next();
            if (!productUids.contains(basketItem.getProductUid())) {
                productUids.add(basketItem.getProductUid());
            }
        }

        return productUids;
    }

    @Override
    public void apply(DiscountContext discountContext, DiscountResult discountResult) {
        if (discountContext.isApplyPassProduct()) {
            Iterator passProductIterator = this.getPassProducts(discountContext).iterator();

            while(passProductIterator.hasNext()) {
                ProductDetail productDetail = (ProductDetail)passProductIterator.next();
                this.applyPassProductDiscount(productDetail, discountResult);
            }

            // Copies every pass-product entry into the main collection only after all pass
            // products have moved their units.
            if (discountResult.getPassProductDiscounts().size() > 0) {
                Iterator discountIterator = discountResult.getPassProductDiscounts().iterator();

                while(discountIterator.hasNext()) {
                    BasketItemDiscount basketProductDiscount = (BasketItemDiscount)discountIterator.next();
                    discountResult.getBasketItemDiscountCollection().add(basketProductDiscount);
                }
            }
        }

    }

    public List<ProductDetail> getPassProducts(DiscountContext discountContext) {
        List<ProductDetail> emptyList = new ArrayList<>();
        // Needs a non-empty basket and a customer with a non-zero uid, otherwise it returns an
        // empty list without asking the rule provider. The provider gets the customer uid, the
        // distinct product uids, the user id and the requested pass product uid.
        if (discountContext.getBasket() != null && discountContext.getBasket().getBasketItems() != null && !discountContext.getBasket().getBasketItems().isEmpty() && discountContext.getCustomer() != null && discountContext.getCustomer().getUid() != 0L) {
            List<Long> productUids = this.collectProductUids(discountContext);
            return DiscountEngine.getInstance().getDiscountRuleProvider().getCustomerPassProducts(discountContext.getCustomer().getUid(), productUids, discountContext.getUserId(), discountContext.getApplyCustomerPassProductUid());
        } else {
            return emptyList;
        }
    }
}
