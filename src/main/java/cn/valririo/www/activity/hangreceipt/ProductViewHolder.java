/*
 * Caches the widgets of one HangReceiptExpandAdapter child row, stored as the row's tag so a
 * recycled row is bound without repeated findViewById lookups.
 */
package cn.valririo.www.activity.hangreceipt;

import android.widget.ImageView;
import android.widget.TextView;

class ProductViewHolder {
    final HangReceiptExpandAdapter adapter;
    TextView amountView;
    TextView remarkView;
    TextView stateView;
    TextView mdfView;
    TextView nameView;
    ImageView discountIconView;
    TextView qtyView;

    ProductViewHolder(HangReceiptExpandAdapter hangReceiptExpandAdapter) {
        this.adapter = hangReceiptExpandAdapter;
    }
}
