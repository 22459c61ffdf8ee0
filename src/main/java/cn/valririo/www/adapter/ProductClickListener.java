/*
 * Forwards a tap on a stocktaking grid image to the adapter's ActivityMain, passing the product
 * and list position captured when the cell was bound.
 */
package cn.valririo.www.adapter;

import android.view.View;

import cn.valririo.www.mo.Product;

class ProductClickListener implements android.view.View.OnClickListener {
    final CheckPluGridAdapter adapter;
    /**
     * 商品
     */
    final Product product;
    /**
     * 列表索引
     */
    final int position;

    ProductClickListener(CheckPluGridAdapter adapter, Product product, int position) {
        this.adapter = adapter;
        this.product = product;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.onProductSelected(product, position);
    }
}
