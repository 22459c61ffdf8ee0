/*
 * Caches one request row's info, remarks, time and state views so rebinding skips the lookups, and
 * keeps the adapter that made it.
 */
package cn.valririo.www.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ProductRequestHolder {
    TextView infoView;
    TextView commentView;
    TextView datetimeView;
    ImageView stateView;

    final ProductRequestAdapter adapter;

    ProductRequestHolder(ProductRequestAdapter adapter) {
        this.adapter = adapter;
    }
}
