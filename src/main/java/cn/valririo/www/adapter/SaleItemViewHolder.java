/*
 * Caches the icon and six text views of a sale-item row so recycled rows skip view lookups.
 */
package cn.valririo.www.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SaleItemViewHolder {
    final SaleItemAdapter owner;
    ImageView iconView;
    TextView nameView;
    TextView numView;
    TextView codeView;
    TextView priceView;
    TextView commentView;
    TextView amountView;

    SaleItemViewHolder(SaleItemAdapter owner) {
        this.owner = owner;
    }
}
