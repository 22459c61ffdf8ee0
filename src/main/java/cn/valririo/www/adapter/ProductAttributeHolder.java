/*
 * Caches one attribute row's check icon and label so rebinding skips the view lookups, and keeps
 * the adapter that made it.
 */
package cn.valririo.www.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ProductAttributeHolder {
    ImageView checkView;
    TextView tagView;

    final ProductAttributeAdapter adapter;

    ProductAttributeHolder(ProductAttributeAdapter adapter) {
        this.adapter = adapter;
    }
}
