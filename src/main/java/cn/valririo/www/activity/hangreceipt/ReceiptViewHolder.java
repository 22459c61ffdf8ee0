package cn.valririo.www.activity.hangreceipt;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the widgets of one HangReceiptListAdapter receipt row, kept as the row's tag so recycled
 * rows skip repeated view lookups.
 */
class ReceiptViewHolder {
    final HangReceiptListAdapter adapter;
    TextView cntView;
    TextView commentView;
    ImageView confirmedStateView;
    TextView datetimeView;
    TextView infoView;

    ReceiptViewHolder(HangReceiptListAdapter hangReceiptListAdapter) {
        this.adapter = hangReceiptListAdapter;
    }
}
