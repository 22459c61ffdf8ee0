/*
 * Caches the discount label of one grid cell for reuse across rebinds.
 */
package cn.valririo.www.adapter;

import android.widget.TextView;

class DiscountViewHolder {
    final DiscountGridAdapter adapter;
    /**
     * 折扣
     */
    TextView dstTv;

    DiscountViewHolder(DiscountGridAdapter adapter) {
        this.adapter = adapter;
    }
}
