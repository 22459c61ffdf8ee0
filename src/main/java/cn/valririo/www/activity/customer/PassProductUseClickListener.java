/*
 * Captures one pass product at bind time and, on click, passes it to consumePassProduct on the
 * activity reached through the holder's adapter, so each button acts on the product last bound to
 * it.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

import cn.garravan.valririo.checkout.promotion.ProductDetail;

class PassProductUseClickListener implements View.OnClickListener {
    final PassProductUseViewHolder holder;
    final ProductDetail passProduct;

    PassProductUseClickListener(PassProductUseViewHolder passProductUseViewHolder, ProductDetail productDetail) {
        this.holder = passProductUseViewHolder;
        this.passProduct = productDetail;
    }

    @Override
    public void onClick(View view) {
        this.holder.adapter.activity.consumePassProduct(this.passProduct);
    }
}
