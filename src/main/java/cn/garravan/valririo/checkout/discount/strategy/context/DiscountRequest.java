package cn.garravan.valririo.checkout.discount.strategy.context;

import cn.garravan.valririo.checkout.vo.DiscountContext;

/**
 * 折扣请求对象 - 封装一次优惠请求所需的输入信息
 * 
 * <p>该类作为策略处理的输入参数，包含DiscountContext上下文
 * （如优惠券、会员客户、操作用户等信息）。
 * 
 * @see DiscountContext
 */
public class DiscountRequest {
    /** 折扣上下文对象，包含所有请求参数 */
    private DiscountContext context;

    /**
     * 构造函数
     * 
     * @param context 折扣上下文对象
     */
    public DiscountRequest(DiscountContext context) {
        // This class only holds the context. Strategies read the coupon UID, the user ID and the
        // customer from it, and the customer may be null.
        this.context = context;
    }

    /**
     * 获取折扣上下文
     * 
     * @return 折扣上下文对象
     */
    public DiscountContext getContext() {
        return context;
    }
}
