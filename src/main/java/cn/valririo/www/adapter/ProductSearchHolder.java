/*
 * Caches one search row's name, price, attribute layout and two attribute labels so rebinding
 * skips the lookups, and keeps the adapter that made it.
 */
package cn.valririo.www.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class ProductSearchHolder {
    TextView nameView;
    TextView priceView;
    LinearLayout attributeLayout;
    TextView attribute1View;
    TextView attribute2View;

    final ProductSearchAdapter adapter;

    ProductSearchHolder(ProductSearchAdapter adapter) {
        this.adapter = adapter;
    }
}
