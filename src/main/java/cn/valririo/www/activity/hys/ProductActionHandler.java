package cn.valririo.www.activity.hys;

import cn.valririo.www.mo.Product;

/**
 * 商品动作处理器
 */
public abstract class ProductActionHandler {
    /**
     * 商品动作，主要是商品详情
     */
    protected abstract void onProductAction(int position, Product product);
}
