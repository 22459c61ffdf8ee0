/*
 * Applies buy-and-get-gift rules to the working basket held by DiscountState. For each rule whose
 * primary requirements hold, addFullDiscounts records the bought units at rate 100 and
 * addGiftDiscounts records the gift units at rate 0, both deducting what they claim from basket
 * lines in place; applyDiscount walks positions from the end and removes lines whose quantity
 * reached zero. Full discounts run before gifts, so when one product is both bought and given, the
 * gift draws on what the purchase left.
 */
package cn.garravan.valririo.checkout.discount.strategy.impl;

import cn.garravan.valririo.checkout.discount.DiscountEngine;
import cn.garravan.valririo.checkout.discount.strategy.DiscountState;
import cn.garravan.valririo.checkout.discount.strategy.DiscountStrategy;
import cn.garravan.valririo.checkout.discount.strategy.context.DiscountRequest;
import cn.garravan.valririo.checkout.promotion.BasketPromotionContext;
import cn.garravan.valririo.checkout.util.BasketItems;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.DiscountType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 赠品优惠策略 - 处理满足主商品要求后赠送商品的逻辑
 * 
 * <p>工作流程：
 * <pre>
 * 对每条促销规则处理：
 *   1. 检查主商品要求是否满足
 *   2. 如果满足，为主商品生成折扣率100的记录（原价）
 *   3. 为赠品生成折扣率0的记录（免费）
 *   4. 从购物篮中扣减相应数量
 * </pre>
 * 
 * <p>数据结构：
 * <ul>
 *   <li><b>itemsByUid</b>：主商品要求（按商品UID）</li>
 *   <li><b>basketItems</b>：参与此优惠的主商品列表</li>
 *   <li><b>giftItems</b>：赠品列表</li>
 * </ul>
 * 
 * @see BasketPromotionContext
 */
public class GiftStrategy extends DiscountStrategy {

    /**
     * 为购物篮中的赠品添加折扣记录
     * 
     * <ul>
     *   <li>折扣率为0（表示免费）</li>
     *   <li>标记折扣类型为PROMOTION_GIFT</li>
     *   <li>从同一商品的最后一项开始扣减数量</li>
     * </ul>
     * 
     * @param state 折扣状态对象
     * @param basketItems 购物篮商品列表
     * @param giftRule 促销规则上下文
     */
    private void addGiftDiscounts(DiscountState state, List<BasketItem> basketItems, BasketPromotionContext giftRule) {
        for (BasketItem giftItem : giftRule.getGiftItems()) {
            List<BasketItem> freeItems = BasketItems.filterByProductUid(basketItems, giftItem.getProductUid());
            BigDecimal giftQuantity = giftItem.getQuantity();

            // Lines are walked from the last match backwards, zero lines are skipped and the walk
            // stops once the gift quantity is covered. Example: gift lines holding 2 and 3 with a
            // gift quantity of 4 give a record of 3 from the second line and 1 from the first,
            // leaving 1 there; if fewer units remain than asked, only those are recorded.
            for (int i = freeItems.size() - 1; i >= 0; i--) {
                BasketItem freeItem = freeItems.get(i);
                if (freeItem.getQuantity().compareTo(BigDecimal.ZERO) == 0) {
                    continue;
                }
                if (giftQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                    break;
                }

                BigDecimal quantity = freeItem.getQuantity();
                if (quantity.compareTo(giftQuantity) > 0) {
                    quantity = giftQuantity;
                }

                giftQuantity = giftQuantity.subtract(quantity);

                BasketItemDiscount discount = new BasketItemDiscount(freeItem.getProductUid());
                discount.setDiscount(BigDecimal.ZERO);
                discount.setQuantity(quantity);
                discount.addDiscountType(DiscountType.PROMOTION_GIFT);
                discount.setBasketItemSellPrice(freeItem.getSellPrice());
                discount.setPromotionRuleUid(giftRule.getPromotionRuleUid());

                BasketItem item = BasketItems.copyItem(freeItem);
                item.setQuantity(quantity);
                discount.getBasketItems().add(item);

                state.getDiscountResult().addBasketItemDiscount(discount);

                // The line changes in place and stays in the list until applyDiscount removes zero
                // lines.
                freeItem.setQuantity(freeItem.getQuantity().subtract(quantity));
            }
        }
    }

    /**
     * 检查购物篮是否满足规则的所有主要商品要求
     * 
     * <p>对规则中的每个主要商品，购物篮中必须存在该商品，且总数量不少于要求数量。
     * 
     * @param basketItems 购物篮商品列表
     * @param giftRule 优惠规则上下文
     * @return true表示满足所有主要商品要求，false表示不满足
     */
    private boolean meetsRequirements(List<BasketItem> basketItems, BasketPromotionContext giftRule) {
        // Zero-quantity lines still count toward size but add nothing to the total, so a product
        // present only as used-up lines fails unless its required quantity is zero or less.
        for (BasketItem primaryItem : giftRule.getItemsByUid().values()) {
            List<BasketItem> items = BasketItems.filterByProductUid(basketItems, primaryItem.getProductUid());
            if (items.size() == 0) {
                return false;
            }

            BigDecimal total = BasketItems.totalQuantity(items);
            if (total.compareTo(primaryItem.getQuantity()) < 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * 为所有主要商品添加折扣记录
     * 
     * <p>折扣率为100、类型为NONE，即按原价计算。
     * 规则标记为isEnjoyCustomerDiscount时，复制出的商品加入上下文的会员折扣伪造商品列表，
     * 否则把折扣记录加入结果。
     * 
     * @param state 折扣状态对象
     * @param basketItems 购物篮商品列表
     * @param giftRule 优惠规则上下文
     */
    private void addFullDiscounts(DiscountState state, List<BasketItem> basketItems, BasketPromotionContext giftRule) {
        for (BasketItem fullItem : giftRule.getBasketItems()) {
            List<BasketItem> buyItems = BasketItems.filterByProductUid(basketItems, fullItem.getProductUid());

            // Quantities here come from giftRule.getBasketItems(), not from the itemsByUid map
            // checked in meetsRequirements.
            BigDecimal fullQuantity = fullItem.getQuantity();

            for (int i = buyItems.size() - 1; i >= 0; i--) {
                BasketItem buyItem = buyItems.get(i);
                if (buyItem.getQuantity().compareTo(BigDecimal.ZERO) == 0) {
                    continue;
                }
                if (fullQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                    break;
                }

                BigDecimal quantity = buyItem.getQuantity();
                if (quantity.compareTo(fullQuantity) > 0) {
                    quantity = fullQuantity;
                }

                fullQuantity = fullQuantity.subtract(quantity);

                BasketItemDiscount discount = new BasketItemDiscount(buyItem.getProductUid());
                discount.setDiscount(BigDecimal.valueOf(100));
                discount.setQuantity(quantity);
                discount.addDiscountType(DiscountType.NONE);
                discount.setBasketItemSellPrice(buyItem.getSellPrice());

                discount.setPromotionRuleUid(giftRule.getPromotionRuleUid());

                BasketItem item = BasketItems.copyItem(buyItem);
                item.setQuantity(quantity);
                discount.getBasketItems().add(item);

                // When isEnjoyCustomerDiscount is set, only the copy is kept, in the forgery list,
                // and this record is dropped. The quantity is deducted in both cases.
                if (giftRule.isEnjoyCustomerDiscount()) {
                    state.getDiscountResult().getDiscountContext().getForgeryBasketItemsForCustomerDiscount().add(item);
                } else {
                    state.getDiscountResult().addBasketItemDiscount(discount);
                }

                buyItem.setQuantity(buyItem.getQuantity().subtract(quantity));
            }
        }
    }

    /**
     * 应用赠品优惠逻辑
     * 
     * <p>从后往前遍历购物篮，对每个位置依次尝试所有赠品规则；
     * 应用某条规则后，若当前位置的商品仍有数量（或位置已越界），
     * 则 i++ 抵消外层的 i--，使下一轮再次检查同一位置。
     * 每轮结束时移除数量为0的当前商品项。
     * 
     * @param request 折扣请求对象
     * @param state 折扣状态对象
     */
    @Override
    public void applyDiscount(DiscountRequest request, DiscountState state) {
        Long customerUId = request.getContext().getCustomer() != null ? request.getContext().getCustomer().getUid() : null;
        List<BasketPromotionContext> giftRules = DiscountEngine.getInstance().getDiscountRuleProvider()
                .findGiftRules(new Date(), request.getContext().getCouponUid(), customerUId, request.getContext().getUserId());

        List<BasketItem> basketItems = state.getBasketItems();

        for (int i = basketItems.size() - 1; i >= 0; i--) {
            for (BasketPromotionContext giftRule : giftRules) {
                if (basketItems.isEmpty()) {
                    break;
                }

                // Rules lacking bought items, gift items or requirements are skipped.
                if (giftRule.getBasketItems().isEmpty()
                        || giftRule.getGiftItems().isEmpty()
                        || giftRule.getItemsByUid().isEmpty()) {
                    continue;
                }

                if (!meetsRequirements(basketItems, giftRule)) {
                    continue;
                }

                addFullDiscounts(state, basketItems, giftRule);
                addGiftDiscounts(state, basketItems, giftRule);
                // Each applied rule that leaves quantity at position i, or finds i past the end,
                // adds one to i; later rules in the same pass test and remove at that raised
                // index, and the outer i-- then resumes from it.
                if (i > basketItems.size() - 1 || basketItems.get(i).getQuantity().compareTo(BigDecimal.ZERO) != 0) {
                    i++;
                }
            }
            // Only the line at index i is removed here; the bounds check covers an i raised past
            // the end of the list.
            if (i <= basketItems.size() - 1 && basketItems.get(i).getQuantity().compareTo(BigDecimal.ZERO) == 0) {
                basketItems.remove(i);
            }
        }
    }
}
