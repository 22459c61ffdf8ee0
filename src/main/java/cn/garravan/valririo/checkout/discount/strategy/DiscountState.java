package cn.garravan.valririo.checkout.discount.strategy;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.util.BasketItems;
import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.List;

/**
 * 折扣处理状态 - 在策略执行过程中维护可变的处理状态
 * 
 * <p>该类是各策略共享的状态对象，包含：
 * <ul>
 *   <li>当前购物篮商品副本（延迟初始化）</li>
 *   <li>应用优惠的结果（DiscountResult）</li>
 *   <li>处理状态标志（如是否已应用优惠）</li>
 * </ul>
 * 
 * @see DiscountResult
 */
public class DiscountState {
    /** 购物篮商品列表 - 延迟初始化，只在首次访问时从DiscountResult复制 */
    private List<BasketItem> basketItems;
    
    /** 是否已应用优惠标志 */
    private boolean applied;
    
    /** 优惠处理结果对象 - 存储所有应用的优惠信息 */
    private DiscountResult discountResult;

    /**
     * 构造函数 - 接收DiscountResult对象
     * 
     * @param discountResult 折扣处理结果对象
     */
    public DiscountState(DiscountResult discountResult) {
        // discountResult must be non-null before getBasketItems is first called, because the
        // working list is built from its basket item list.
        this.discountResult = discountResult;
    }

    /**
     * 设置优惠应用状态
     * 
     * @param applied true表示已应用优惠，false表示未应用
     */
    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    /**
     * 查询优惠是否已应用
     * 
     * @return true表示已应用优惠，false表示未应用
     */
    public boolean isApplied() {
        return applied;
    }

    /**
     * 获取DiscountResult对象
     * 
     * @return 折扣处理结果对象
     */
    public DiscountResult getDiscountResult() {
        return discountResult;
    }

    /**
     * 获取当前购物篮副本（延迟初始化）
     * 
     * <p>首次访问时从DiscountResult的商品列表复制一份，
     * 之后的访问直接返回同一个副本，策略通过它扣减已被优惠的数量。
     * 
     * @return 购物篮商品列表副本（可修改）
     */
    public List<BasketItem> getBasketItems() {
        if (basketItems == null) {
            // The list is built only on the first call, and later calls return this same instance.
            // Every strategy sharing the state therefore sees the others' deductions.
            basketItems = BasketItems.copyAll(discountResult.getBasketItemList());
        }
        return basketItems;
    }
}
