/*
 * Forwards a tap on a grid cell to the activity's onProductSelected. It passes the product and
 * position captured when the cell was bound, rather than looking them up at tap time.
 */
package cn.valririo.www.adapter;

import android.view.View;

import cn.valririo.www.mo.Product;

class PluClickListener implements View.OnClickListener {
    final PluGridAdapter adapter;
    final Product product;
    final int position;

    PluClickListener(PluGridAdapter adapter, Product product, int position) {
        this.adapter = adapter;
        this.product = product;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.onProductSelected(product, position);
    }
}
