/*
 * Holds four text views for one row plus a reference to the owning PluCheckAdapter.
 */
package cn.valririo.www.adapter;

import android.widget.TextView;

class PromotionViewHolder {
    final PluCheckAdapter adapter;

    TextView nameView;
    TextView codeView;
    TextView stockView;
    TextView qtyView;

    PromotionViewHolder(PluCheckAdapter adapter) {
        this.adapter = adapter;
    }
}
