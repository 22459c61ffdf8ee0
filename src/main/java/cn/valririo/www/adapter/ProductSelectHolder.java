/*
 * Caches one selection row's name, price, attribute, stock, flag container, flag icon and count
 * views so rebinding skips the lookups, and keeps the adapter that made it.
 */
package cn.valririo.www.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ProductSelectHolder {
    TextView nameView;
    TextView priceView;
    TextView attribute1View;
    TextView attribute2View;
    TextView stockView;
    RelativeLayout flagLayout;
    ImageView flagView;
    TextView countView;

    final ProductSelectAdapter adapter;

    ProductSelectHolder(ProductSelectAdapter adapter) {
        this.adapter = adapter;
    }
}
