/*
 * Caches one check-sale row's child views, found once when the row is inflated, plus the owning
 * adapter, so rebinding a recycled row skips the lookups.
 */
package cn.valririo.www.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CheckSaleViewHolder {
    final CheckSaleAdapter adapter;

    ImageView discountIcon;
    TextView nameView;
    TextView stockView;
    TextView qtyView;
    TextView remarkView;

    TextView attrView;

    CheckSaleViewHolder(CheckSaleAdapter adapter) {
        this.adapter = adapter;
    }
}
