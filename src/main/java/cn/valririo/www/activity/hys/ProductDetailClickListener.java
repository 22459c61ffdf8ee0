/*
 * Passes a click on a card's detail button to the grid adapter's ProductActionHandler, if one is
 * set. It sends the position and product captured when the listener was created, not what the
 * holder shows at click time.
 */
package cn.valririo.www.activity.hys;

import android.view.View;

import cn.valririo.www.mo.Product;

/**
 * 商品详情按钮事件监听器
 */
class ProductDetailClickListener implements View.OnClickListener {
    /**
     * 商品卡片视图保持器
     */
    final ProductCardHolder holder;
    /**
     * 对应的项位置
     */
    final int position;
    /**
     * 对应的商品
     */
    final Product product;

    /**
     * 构造器
     */
    ProductDetailClickListener(ProductCardHolder holder, int position, Product product) {
        this.holder = holder;
        this.position = position;
        this.product = product;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // 调用商品动作回调，执行商品详情功能
        if (holder.owner.listener != null) {
            holder.owner.listener.onProductAction(position, product);
        }
    }
}
