/*
 * Applies per-product discount rules to the working basket: rules arrive as a map from product UID
 * to rule, and each basket line whose UID has a rule gets one record carrying the rule's rate and
 * the line's whole quantity, after which that quantity is removed from the working basket held by
 * DiscountState. Lines without a rule stay for other strategies.
 */
package cn.garravan.valririo.checkout.discount.strategy.impl;

import cn.garravan.valririo.checkout.discount.DiscountEngine;
import cn.garravan.valririo.checkout.discount.strategy.DiscountState;
import cn.garravan.valririo.checkout.discount.strategy.DiscountStrategy;
import cn.garravan.valririo.checkout.discount.strategy.context.DiscountRequest;
import cn.garravan.valririo.checkout.promotion.DiscountRule;
import cn.garravan.valririo.checkout.util.BasketItems;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.DiscountType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 单品优惠策略 - 处理单个商品的折扣优惠
 * 
 * <p>工作流程：
 * <ol>
 *   <li>按购物篮商品UID查询单品折扣规则（商品UID → 规则）</li>
 *   <li>遍历购物篮中每个商品</li>
 *   <li>检查该商品是否存在折扣规则</li>
 *   <li>如果存在，生成BasketItemDiscount记录</li>
 *   <li>将商品从购物篮中扣减</li>
 * </ol>
 * 
 * @see DiscountRule
 */
public class ProductDiscountStrategy extends DiscountStrategy {
    /**
     * 为商品添加单品折扣记录
     * 
     * <p>结果已标记isPointApplied且规则标记isEnjoyCustomerDiscount时，额外加上ENJOY_CUSTOMER_DISCOUNT类型。
     * 
     * @param state 折扣状态对象
     * @param basketItem 购物篮商品项
     * @param rule 商品折扣规则
     */
    private void addProductDiscount(DiscountState state, BasketItem basketItem, DiscountRule rule) {
        BasketItemDiscount discount = new BasketItemDiscount(basketItem.getProductUid());
        discount.setDiscount(rule.getDiscount());
        discount.addDiscountType(DiscountType.PROMOTION_PRODUCT_DISCOUNT);

        // ENJOY_CUSTOMER_DISCOUNT is added only when the result has isPointApplied and the rule is
        // isEnjoyCustomerDiscount. Otherwise the record carries the product discount type alone.
        if (state.getDiscountResult().isPointApplied() && rule.isEnjoyCustomerDiscount()) {
            discount.addDiscountType(DiscountType.ENJOY_CUSTOMER_DISCOUNT);
        }

        discount.setBasketItemSellPrice(basketItem.getSellPrice());
        discount.setPromotionRuleUid(rule.getPromotionRuleUid());
        // The whole line quantity is recorded; the rule does not cap how many units it discounts.
        discount.setQuantity(basketItem.getQuantity());

        state.getDiscountResult().getBasketItemDiscountCollection().add(discount);

        // If the record's item list already holds the same item its quantity is increased;
        // otherwise a copy carrying the line's quantity is added.
        BasketItem itemOfDiscount = BasketItems.findSame(discount.getBasketItems(), basketItem);
        if (itemOfDiscount == null) {
            BasketItem item = BasketItems.copyItem(basketItem);
            item.setQuantity(basketItem.getQuantity());

            discount.getBasketItems().add(item);
        } else {
            itemOfDiscount.setQuantity(itemOfDiscount.getQuantity().add(basketItem.getQuantity()));
        }
    }

    /**
     * 应用单品优惠逻辑
     * 
     * <p>遍历购物篮的副本以避免迭代时修改原列表；
     * 有规则的商品生成优惠记录后从购物篮中扣减。
     * 
     * @param request 折扣请求对象
     * @param state 折扣状态对象
     */
    @Override
    public void applyDiscount(DiscountRequest request, DiscountState state) {
        Long customerUId = request.getContext().getCustomer() != null ? request.getContext().getCustomer().getUid() : null;
        Map<Long, DiscountRule> discountRules = DiscountEngine.getInstance().getDiscountRuleProvider().
                findProductDiscountRules(new Date(), getProductUids(state), request.getContext().getCouponUid(), customerUId, request.getContext().getUserId());

        // The loop runs over a snapshot because removeQuantityOf changes the list held by
        // DiscountState, and changing a list while iterating it directly would throw
        // ConcurrentModificationException.
        List<BasketItem> basketItems = new ArrayList<>(state.getBasketItems());

        for (BasketItem basketItem : basketItems) {
            // Several lines of the same product each get their own record from the one rule mapped
            // to that UID.
            DiscountRule discountRule = discountRules.get(basketItem.getProductUid());

            if (discountRule != null) {
                addProductDiscount(state, basketItem, discountRule);
                BasketItems.removeQuantityOf(state.getBasketItems(), basketItem);
            }
        }
    }
}
