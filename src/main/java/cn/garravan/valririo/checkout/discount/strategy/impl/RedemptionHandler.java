/*
 * Applies at most one redemption rule to the basket and spreads its redemption price over the
 * redeemed products. applyDiscount fetches the rules for the basket total and aligns each rule's
 * redemption items with matching basket items. It then takes the first rule whose items are all in
 * the basket and whose remaining spend meets the requirement. That rule's quantities are cut from
 * the shared basket list, every remaining line becomes a full-price entry, and the list is
 * cleared. Each redemption item then gets an entry at one common rate: the redemption price as a
 * percentage of the redeemed items' sell value.
 */
package cn.garravan.valririo.checkout.discount.strategy.impl;

import cn.garravan.valririo.checkout.discount.DiscountEngine;
import cn.garravan.valririo.checkout.discount.strategy.DiscountState;
import cn.garravan.valririo.checkout.discount.strategy.DiscountStrategy;
import cn.garravan.valririo.checkout.discount.strategy.context.DiscountRequest;
import cn.garravan.valririo.checkout.promotion.RedemptionRule;
import cn.garravan.valririo.checkout.util.BasketItems;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.RedemptionBasketItem;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class RedemptionHandler extends DiscountStrategy {
    private BasketItemDiscount buildRedemptionDiscount(BigDecimal redemptionPrice, BigDecimal totalSellPriceOfRedemItems, RedemptionBasketItem rbi) {
        BasketItemDiscount bidt = new BasketItemDiscount(rbi.getProductUid());
        // Every redeemed item gets the same rate. Example: a price of 10 over items worth 40 gives
        // 10/40 = 0.25, times 100 = 25. Ten decimal places with half-even rounding stop the
        // division from throwing on non-terminating quotients such as 10/30.
        BigDecimal discount = redemptionPrice.divide(totalSellPriceOfRedemItems, 10, BigDecimal.ROUND_HALF_EVEN).multiply(new BigDecimal(100));
        bidt.setDiscount(discount);
        bidt.setQuantity(rbi.getQuantity());
        bidt.addDiscountType(DiscountType.PROMOTION_PRODUCT_REDEMPTION);
        bidt.setPromotionRuleUid(rbi.getPromotionRuleUid());
        bidt.setBasketItemSellPrice(rbi.getSellPrice());

        BasketItem basketItemForRedem = BasketItems.copyItem(rbi);
        basketItemForRedem.setQuantity(rbi.getQuantity());
        bidt.getBasketItems().add(basketItemForRedem);
        return bidt;
    }

    private Boolean hasMatchingItem(List<BasketItem> items, BasketItem redemItem) {
        return BasketItems.findSame(items, redemItem) != null;
    }

    /**
     * Deducts the redeemed quantities, records each remaining line whole at 100 with type NONE,
     * then empties the basket list, so no line is left without an entry.
     */
    private void applyRedemptionItems(DiscountState state, List<RedemptionBasketItem> redemItems) {
        List<BasketItem> bItems = state.getBasketItems();
        //移除优惠掉的商品和数量
        for (RedemptionBasketItem rbi : redemItems) {
            BasketItems.removeQuantity(bItems, rbi.getProductUid(), rbi.getQuantity());
        }
        //剩下的都生成为无折扣
        for (BasketItem item : bItems) {
            BasketItem bi = BasketItems.copyItem(item);
            BasketItemDiscount bidt = new BasketItemDiscount(item.getProductUid());
            bidt.setQuantity(bi.getQuantity());
            bidt.setDiscount(BigDecimal.valueOf(100));
            bidt.setBasketItemSellPrice(item.getSellPrice());
            bidt.getBasketItems().add(bi);
            bidt.getDiscountTypes().add(DiscountType.NONE);
            state.getDiscountResult().addBasketItemDiscount(bidt);
        }
        bItems.clear();
    }

    /**
     * Compares the spend without the redemption items against the rule's requirement. Example: a
     * total of 120 with redemption items worth 20 gives 100, which meets a requirement of 100
     * because equality counts.
     */
    private boolean isRequireAmountMet(BigDecimal totalAmount, RedemptionRule rule, BigDecimal totalAmountOfRedem) {
        BigDecimal amountToCheck = totalAmount.subtract(totalAmountOfRedem);

        if (amountToCheck.compareTo(rule.getRequireTotalAmount()) >= 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void applyDiscount(DiscountRequest request, DiscountState state) {
        // The total is taken before anything changes and is used both for the rule lookup and for
        // the paid amount.
        BigDecimal totalAmount = BasketItems.totalAmount(state.getBasketItems());
        //查询当前可用的换购规则
        Long customerUid = null;
        if (request.getContext().getCustomer() != null) {
            customerUid = request.getContext().getCustomer().getUid();
        }

        List<RedemptionRule> rules = DiscountEngine.getInstance().getDiscountRuleProvider().getRedemptionRules(new Date(), totalAmount, request.getContext().getCouponUid(), customerUid, request.getContext().getUserId());
        /**修正赠品条码与rbi的差异**/
        for (RedemptionRule rule : rules) {
            // Each rule item takes the basket item's fields through BasketItems.copyTo, except
            // quantity, which is put back to the rule's own count.
            for (RedemptionBasketItem rbi : rule.getRedemptionItems()) {
                BasketItem bi = BasketItems.findFirstByProductUid(state.getBasketItems(), rbi.getProductUid());
                if (bi != null) {
                    BigDecimal quantity = rbi.getQuantity();
                    BasketItems.copyTo(bi, rbi);
                    rbi.setQuantity(quantity);
                }
            }
        }

        for (RedemptionRule rule : rules) {
            //规则自身的金额
            BigDecimal totalAmountOfRedem = BigDecimal.ZERO;
            List<RedemptionBasketItem> redemItems = rule.getRedemptionItems();
            // A rule matches only when every redemption item has a same item in the basket per
            // BasketItems.findSame; the first miss ends the scan with matched set to false.
            Boolean matched = true;
            for (BasketItem redemItem : redemItems) {
                //查找第一个条码满足来的条码
                if (!hasMatchingItem(state.getBasketItems(), redemItem)) {
                    matched = false;
                    break;
                }
                BigDecimal sellPrice = redemItem.getSellPrice();
                redemItem.setSellPrice(sellPrice);

                // The sell value of the redemption items, which is left out of the spend checked
                // against the requirement.
                totalAmountOfRedem = totalAmountOfRedem.add(redemItem.getQuantity().multiply(sellPrice));
            }
            boolean requireAmountMet = isRequireAmountMet(totalAmount, rule, totalAmountOfRedem);
            if (matched && requireAmountMet) {
                state.getDiscountResult().setRedemptionPrice(rule.getRedemptionPrice());
                //实付商品的金额调整
                state.getDiscountResult().setPaidAmount(totalAmount.subtract(totalAmountOfRedem).add(rule.getRedemptionPrice()));
                state.getDiscountResult().getRedemptionItems().addAll(redemItems);
                state.setApplied(true);

                //移除优惠掉的商品和数量
                applyRedemptionItems(state, redemItems);
                // Only the first qualifying rule is applied.
                break;
            }
        }

        BigDecimal redemPayment = state.getDiscountResult().getPaidAmount();
        // The price is split only when the result holds a positive paid amount.
        if (redemPayment != null && redemPayment.compareTo(BigDecimal.ZERO) > 0) {

            BigDecimal totalSellPriceOfRedemItems = BigDecimal.ZERO;
            List<RedemptionBasketItem> redemItems = state.getDiscountResult().getRedemptionItems();
            for (BasketItem rbi : redemItems) {
                totalSellPriceOfRedemItems = totalSellPriceOfRedemItems.add(rbi.getSellPrice().multiply(rbi.getQuantity()));
            }
            /**根据每个商品rbi的加权平均生成一个BasketItemDiscount**/
            for (RedemptionBasketItem rbi : redemItems) {
                BasketItemDiscount bidt = buildRedemptionDiscount(state.getDiscountResult().getRedemptionPrice(), totalSellPriceOfRedemItems, rbi);
                state.getDiscountResult().addBasketItemDiscount(bidt);
            }

        }
        state.getDiscountResult().resetBasketItemDiscounts();
    }

    /**
     * Skipped once any strategy has marked the state applied, including this handler after a
     * redemption.
     */
    @Override
    public boolean isApplicable(DiscountRequest discountRequest, DiscountState state) {
        return !state.isApplied();
    }
}
