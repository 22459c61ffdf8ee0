/*
 * Caches the serial text view and the flag image of a ticket row.
 */
package cn.valririo.www.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TicketViewHolder {
    final TicketListAdapter owner;
    TextView serialView;
    ImageView flagView;

    TicketViewHolder(TicketListAdapter owner) {
        this.owner = owner;
    }
}
