package cn.garravan.valririo.checkout.discount.strategy;

import cn.garravan.valririo.checkout.discount.strategy.context.DiscountRequest;
import cn.garravan.valririo.checkout.util.BasketItems;

import java.util.List;

/**
 * 折扣策略抽象基类 - 定义优惠处理的标准流程
 * 
 * <p>该类定义了所有优惠处理器必须实现的方法和通用工具方法。
 * 每种优惠类型（组合、赠品、返现、单品）都有对应的具体策略实现。
 * 
 * <h3>核心方法</h3>
 * <ul>
 *   <li>{@link #isApplicable(DiscountRequest, DiscountState)} - 判断策略是否适用</li>
 *   <li>{@link #applyDiscount(DiscountRequest, DiscountState)} - 执行优惠处理</li>
 * </ul>
 * 
 * <h3>实现类</h3>
 * <ul>
 *   <li>{@link cn.garravan.valririo.checkout.discount.strategy.impl.ComboStrategy} - 组合优惠</li>
 *   <li>{@link cn.garravan.valririo.checkout.discount.strategy.impl.GiftStrategy} - 赠品优惠</li>
 *   <li>{@link cn.garravan.valririo.checkout.discount.strategy.impl.PromotionCashBackStrategy} - 返现优惠</li>
 *   <li>{@link cn.garravan.valririo.checkout.discount.strategy.impl.ProductDiscountStrategy} - 单品优惠</li>
 * </ul>
 * 
 * @see DiscountRequest
 * @see DiscountState
 */
public abstract class DiscountStrategy {
    
    /**
     * 判断该策略对当前购物篮是否适用
     * 
     * <p>默认实现返回true，子类可覆盖此方法添加额外的条件判断。
     * 
     * @param request 优惠请求（包含上下文信息）
     * @param state 优惠处理状态（包含购物篮数据）
     * @return true表示可以应用此策略，false表示跳过
     */
    public boolean isApplicable(DiscountRequest request, DiscountState state) {
        // The default has no conditions. PromotionCashBackStrategy overrides it so that it runs
        // only while the state's applied flag is false.
        return true;
    }

    /**
     * 应用该策略的优惠逻辑
     * 
     * <p>这是策略的核心方法，子类必须实现。
     * 
     * @param request 优惠请求（包含上下文信息）
     * @param state 优惠处理状态（包含购物篮数据）
     */
    public abstract void applyDiscount(DiscountRequest request, DiscountState state);

    /**
     * 提取当前购物篮中所有商品的UID
     * 
     * <p>用于查询与这些商品相关的优惠规则。
     * 
     * @param state 优惠处理状态（包含购物篮数据）
     * @return 购物篮中所有商品的UID列表
     */
    public List<Long> getProductUids(DiscountState state) {
        // This reads the state's working list, so the first call builds it. Items that earlier
        // strategies sharing this state removed are absent from the result.
        return BasketItems.productUids(state.getBasketItems());
    }
}
