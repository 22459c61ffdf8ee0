/*
 * Caches one request line's name, number and amount views so rebinding skips the lookups, and
 * keeps the adapter that made it.
 */
package cn.valririo.www.adapter;

import android.widget.TextView;

class ProductRequestItemHolder {
    TextView nameView;
    TextView numView;
    TextView amountView;

    final ProductRequestItemAdapter adapter;

    ProductRequestItemHolder(ProductRequestItemAdapter adapter) {
        this.adapter = adapter;
    }
}
