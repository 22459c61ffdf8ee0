/*
 * Applies an amount-back rule to the whole working basket: the remaining lines are totalled, one
 * rule is looked up for that total, and the refund is spread as one discount rate over every line
 * before the working basket is emptied. Setting the applied flag on DiscountState makes
 * isApplicable return false afterwards, so a later check on the same state skips this strategy.
 */
package cn.garravan.valririo.checkout.discount.strategy.impl;

import cn.garravan.valririo.checkout.discount.DiscountEngine;
import cn.garravan.valririo.checkout.discount.strategy.DiscountState;
import cn.garravan.valririo.checkout.discount.strategy.DiscountStrategy;
import cn.garravan.valririo.checkout.discount.strategy.context.DiscountRequest;
import cn.garravan.valririo.checkout.promotion.AmountBackRule;
import cn.garravan.valririo.checkout.util.BasketItems;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.DiscountType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 返现优惠策略 - 处理购物篮总额满额返现的优惠
 * 
 * <p>工作流程：
 * <ol>
 *   <li>计算购物篮总额</li>
 *   <li>按总额查询满额返现规则</li>
 *   <li>如果有匹配规则，把返现额折算成统一折扣率，为每个商品生成优惠记录</li>
 *   <li>清空购物篮（所有商品已被返现规则消费）</li>
 * </ol>
 * 
 * @see DiscountStrategy#applyDiscount(DiscountRequest, DiscountState)
 */
public class PromotionCashBackStrategy extends DiscountStrategy {

    /**
     * 创建返现优惠记录
     * 
     * @param rule 返现规则
     * @param basketItem 购物篮商品项
     * @param cutRate 折扣率
     * @return BasketItemDiscount实例
     */
    private BasketItemDiscount createCashBackDiscount(AmountBackRule rule, BasketItem basketItem, BigDecimal cutRate) {
        BasketItemDiscount discount = new BasketItemDiscount(basketItem.getProductUid());
        discount.setDiscount(cutRate);
        discount.setQuantity(basketItem.getQuantity());
        discount.addDiscountType(DiscountType.PROMOTION_CASH_BACK);
        discount.setPromotionRuleUid(rule.getPromotionRuleUid());
        discount.setBasketItemSellPrice(basketItem.getSellPrice());

        BasketItem cashBackItem = BasketItems.copyItem(basketItem);
        cashBackItem.setQuantity(basketItem.getQuantity());

        discount.getBasketItems().add(cashBackItem);
        return discount;
    }

    /**
     * 清空购物篮商品
     * 
     * @param state 折扣状态对象
     */
    private void clearBasketItems(DiscountState state) {
        state.getBasketItems().clear();
    }

    /**
     * 应用返现优惠逻辑
     * 
     * <p>返现规则的查询参数包括：
     * <ul>
     *   <li>当前日期时间</li>
     *   <li>购物篮总价</li>
     *   <li>优惠券UID</li>
     *   <li>客户UID</li>
     *   <li>用户ID</li>
     * </ul>
     * 
     * <p>折扣率计算：
     * <pre>
     * 折扣率 = (原总额 - 返现额) / 原总额 * 100
     * 例如：(1000 - 50) / 1000 * 100 = 95
     * </pre>
     * 
     * <p>每个商品都被赋予了同样的折扣率。
     * 
     * @param request 优惠请求
     * @param state 折扣状态
     */
    @Override
    public void applyDiscount(DiscountRequest request, DiscountState state) {
        // Only lines still in the working basket count toward the threshold; units removed by
        // strategies that ran earlier are left out.
        BigDecimal total = BasketItems.totalAmount(state.getBasketItems());
        Long customerUId = request.getContext().getCustomer() != null ? request.getContext().getCustomer().getUid() : null;
        AmountBackRule rule = DiscountEngine.getInstance().getDiscountRuleProvider().
                findAmountBackRule(new Date(), total, request.getContext().getCouponUid(), customerUId, request.getContext().getUserId());

        if (rule != null) {
            state.getDiscountResult().setAmountBackRule(rule);
            state.setApplied(true);

            List<BasketItem> items = state.getBasketItems();
            // Example: total 200 and back amount 30 give (200 − 30) / 200 = 0.8500000000, times
            // 100 is 85. A zero total makes divide throw ArithmeticException, and a back amount
            // above the total gives a negative rate.
            BigDecimal cutRate = total.subtract(rule.getBackAmount()).divide(total, 10, BigDecimal.ROUND_HALF_EVEN).multiply(new BigDecimal(100));
            for (BasketItem item : items) {
                BasketItemDiscount discount = createCashBackDiscount(rule, item, cutRate);
                state.getDiscountResult().getBasketItemDiscountCollection().add(discount);
            }
            // Clearing comes after the loop because emptying the list while iterating it would
            // break the iteration; later strategies then see an empty basket.
            clearBasketItems(state);
        }

        // This runs whether or not a rule was found.
        state.getDiscountResult().resetBasketItemDiscounts();
    }

    /**
     * 仅当优惠未应用时才执行此策略
     * 
     * @param request 优惠请求
     * @param state 折扣状态
     * @return true表示尚未应用优惠
     */
    @Override
    public boolean isApplicable(DiscountRequest request, DiscountState state) {
        return !state.isApplied();
    }
}
