/*
 * Pairs basket units of products listed in half-price promotion rules so that each pair yields one
 * discounted unit and one full-price unit. applyDiscount fetches the rules and, for each rule,
 * keeps calling applyHalfPriceRule until it finds no pair or the basket empties. Each successful
 * call takes two units out of the shared basket list in state and records them through
 * applyHalfPriceDiscount and addFullPriceDiscount. The basket list is changed in place, so units
 * used by one rule are gone for the next, and all entries pile up in the state's discount result.
 */
package cn.garravan.valririo.checkout.discount.strategy.impl;

import cn.garravan.valririo.checkout.discount.DiscountEngine;
import cn.garravan.valririo.checkout.discount.strategy.DiscountState;
import cn.garravan.valririo.checkout.discount.strategy.DiscountStrategy;
import cn.garravan.valririo.checkout.discount.strategy.context.DiscountRequest;
import cn.garravan.valririo.checkout.promotion.PromotionRule;
import cn.garravan.valririo.checkout.promotion.RuleProduct;
import cn.garravan.valririo.checkout.util.BasketItems;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.DiscountType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 第二件折扣（默认半价）
 *
 */
public class HalfPriceHandler extends DiscountStrategy {
    /**
     * Adds one discounted unit per call. Each product keeps a single entry per rule and rate, which
     * is registered in the by-product map and in the item list when first created. A null discount
     * falls back to 50.
     */
    private void applyHalfPriceDiscount(BasketItem basketItem, long promotionRuleUid, BigDecimal discount,
                                        DiscountState state) {
        long productUid = basketItem.getProductUid();
        BigDecimal sellPrice = basketItem.getSellPrice();
        BasketItemDiscount bidt = null;
        // An existing entry is reused only when the same rule made it at the same rate. Otherwise
        // a fresh entry is made, and the put below makes it the one the map returns, while the
        // older entry stays in the result's list.
        if (state.getDiscountResult().getHalfPriceDiscountsByProductUid().containsKey(productUid)) {
            bidt = state.getDiscountResult().getHalfPriceDiscountsByProductUid().get(productUid);
            // The rate is defaulted here as well, so the comparison uses the same value a new
            // entry would get.
            BigDecimal rate = discount == null ? new BigDecimal(50) : discount;
            if (bidt != null && (!Long.valueOf(promotionRuleUid).equals(bidt.getPromotionRuleUid())
                    || bidt.getDiscount() == null || bidt.getDiscount().compareTo(rate) != 0)) {
                bidt = null;
            }
        }
        if (bidt == null) {
            bidt = new BasketItemDiscount(productUid);
            if (discount == null) {
                bidt.setDiscount(new BigDecimal(50));
            } else {
                bidt.setDiscount(discount);
            }
            bidt.setQuantity(BigDecimal.ZERO);
            bidt.addDiscountType(DiscountType.PROMOTION_PRODUCT_HALF_PRICE);
            bidt.setPromotionRuleUid(promotionRuleUid);
            bidt.setBasketItemSellPrice(sellPrice);
            state.getDiscountResult().getHalfPriceDiscountsByProductUid().put(productUid, bidt);
            state.getDiscountResult().addBasketItemDiscount(bidt);
        }

        // Each call counts one unit on the entry and one on its copied basket item. When findSame
        // matches an earlier copy, that copy grows instead of a second copy being added.
        bidt.setQuantity(bidt.getQuantity().add(BigDecimal.ONE));
        BasketItem bi = BasketItems.findSame(bidt.getBasketItems(), basketItem);
        if (bi == null) {
            BasketItem discountBasketItem = BasketItems.copyItem(basketItem);
            discountBasketItem.setQuantity(BigDecimal.ONE);
            bidt.getBasketItems().add(discountBasketItem);
        } else {
            bi.setQuantity(bi.getQuantity().add(BigDecimal.ONE));
        }
    }

    /**
     * Records one unit of the item at full price (100, type NONE) as a separate entry. Unlike the
     * half-price side these entries are never merged, so every pair adds a new one.
     */
    private void addFullPriceDiscount(BasketItem basketItem, DiscountState state) {
        BasketItem bi = BasketItems.copyItem(basketItem);
        bi.setQuantity(BigDecimal.ONE);
        BasketItemDiscount bidt = new BasketItemDiscount(basketItem.getProductUid());
        bidt.setQuantity(BigDecimal.ONE);
        bidt.setDiscount(BigDecimal.valueOf(100));
        bidt.setBasketItemSellPrice(basketItem.getSellPrice());
        bidt.getBasketItems().add(bi);
        bidt.getDiscountTypes().add(DiscountType.NONE);
        state.getDiscountResult().addBasketItemDiscount(bidt);
    }

    /**
     * Takes the first basket item, in list order, whose product is in the rule, uses up one pair
     * of units and returns true, or returns false when no pair can be formed. Example: a quantity
     * of 5 drops to 3, then to 1 on the next call, and that last unit then needs a later rule
     * product to pair with.
     */
    private boolean applyHalfPriceRule(List<BasketItem> basketItems, PromotionRule rule, DiscountState state) {
        boolean applied = false;
        for (int i = 0; i < basketItems.size(); i++) {
            for (RuleProduct ruleProduct : rule.getItems()) {
                if (ruleProduct.getProductUid() == basketItems.get(i).getProductUid()) {
                    // Comparing with 2 picks the case: more than two units pair within the line,
                    // exactly two pair and empty it, and fewer than two must pair with a later
                    // line.
                    int compareResult = basketItems.get(i).getQuantity().compareTo(new BigDecimal(2));
                    if (compareResult > 0) {
                        /**
                         * 数量满足条件，单独处理
                         */
                        basketItems.get(i).setQuantity(basketItems.get(i).getQuantity().subtract(new BigDecimal(2)));
                        applyHalfPriceDiscount(basketItems.get(i), rule.getPromotionRuleUid(),
                                rule.getSecondProductDiscount(), state);
                        addFullPriceDiscount(basketItems.get(i), state);
                        return true;
                    } else if (compareResult == 0) {
                        applyHalfPriceDiscount(basketItems.get(i), rule.getPromotionRuleUid(),
                                rule.getSecondProductDiscount(), state);
                        addFullPriceDiscount(basketItems.get(i), state);
                        // The line is removed only after both helpers have read its product and
                        // price.
                        basketItems.remove(i);
                        return true;
                    } else {
                        // Searching only after i is enough, because an earlier rule item would
                        // already have paired with this one in its own pass.
                        for (int j = i + 1; j < basketItems.size(); j++) {
                            for (RuleProduct item : rule.getItems()) {
                                if (item.getProductUid() == basketItems.get(j).getProductUid()) {
                                    // The half-price unit is taken from item i and the full-price
                                    // unit from the partner j.
                                    applyHalfPriceDiscount(basketItems.get(i), rule.getPromotionRuleUid(),
                                            rule.getSecondProductDiscount(), state);
                                    int nextCompareResult = basketItems.get(j).getQuantity().compareTo(new BigDecimal(1));
                                    addFullPriceDiscount(basketItems.get(j), state);
                                    if (nextCompareResult == 0) {
                                        // j is removed or reduced before i is removed; since j >
                                        // i, removing i first would shift j's position.
                                        basketItems.remove(j);
                                    } else {
                                        basketItems.get(j)
                                                .setQuantity(basketItems.get(j).getQuantity().subtract(new BigDecimal(1)));
                                    }
                                    basketItems.remove(i);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when no pair was found anywhere in the basket.
        return applied;
    }

    /**
     * The customer uid stays null for requests without a customer and is passed to the rule lookup
     * as it is.
     */
    @Override
    public void applyDiscount(DiscountRequest request, DiscountState state) {
        Long customerUid = null;
        if (request.getContext().getCustomer() != null) {
            customerUid = request.getContext().getCustomer().getUid();
        }

        List<PromotionRule> promotionRules = DiscountEngine.getInstance().getDiscountRuleProvider()
                .getHalfPriceRules(new Date(), getProductUids(state), request.getContext().getCouponUid(), customerUid, request.getContext().getUserId());

        List<BasketItem> basketItems = state.getBasketItems();
        for (PromotionRule rule : promotionRules) {
            // With an empty basket, or a single line of fewer than two units, no pair can form, so
            // the remaining rules are skipped.
            if (basketItems.isEmpty() || (basketItems.size() == 1 && basketItems.get(0).getQuantity()
                    .compareTo(new BigDecimal(2)) < 0)) {
                break;
            }
            // Applies the current rule one pair at a time until the basket is empty or
            // applyHalfPriceRule finds nothing more to pair.
            PROC:
            while(true){
                if (basketItems.size() <= 0) {
                    break PROC;
                }
                if (!applyHalfPriceRule(basketItems, rule, state)) {
                    break PROC;
                }
            }
        }
    }
}
