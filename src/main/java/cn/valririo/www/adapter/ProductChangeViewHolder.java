/*
 * Caches the four text views of a product-change row so a recycled row skips view lookups.
 */
package cn.valririo.www.adapter;

import android.widget.TextView;

class ProductChangeViewHolder {
    final ProductChangeAdapter owner;
    TextView nameView;
    TextView numView;
    TextView codeView;
    TextView attrView;

    ProductChangeViewHolder(ProductChangeAdapter owner) {
        this.owner = owner;
    }
}
