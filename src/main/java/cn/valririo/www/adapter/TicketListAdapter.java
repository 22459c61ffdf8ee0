/*
 * Lists tickets by serial number with a flag icon and highlights one selected row. A null context
 * or null list yields no rows, and an empty list yields one placeholder row that getView fills
 * from the empty layout. Other rows are recycled through a TicketViewHolder in the view's tag. The
 * flag shows a return icon for refunded tickets in sent states 0 and 2 and an upload icon in any
 * other sent state, and both icons switch to their selected variants on the row matching
 * selectedIndex.
 */
package cn.valririo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Ticket;

import java.util.List;

public class TicketListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Position drawn as selected; -1, the start value, matches no row.
     */
    private int selectedIndex = -1;
    private List<Ticket> tickets;

    public TicketListAdapter(Context context, List<Ticket> tickets) {
        this.context = context;
        this.tickets = tickets;
        DebugLog.logDebug("DDDDDD orders = " + tickets);
        // Without a context no inflater is made; getCount then returns 0, so getView is not asked
        // for rows.
        if (context != null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (context == null || tickets == null) {
            return 0;
        }

        int old = tickets.size();
        // An empty list reports one row so the placeholder can be shown.
        return old == 0 ? 1 : old;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = null;
        if (getCount() == 1 && tickets.size() == 0) {
            v = inflater.inflate(R.layout.empty_receipt_list, null);
            v.setMinimumHeight(38);
        } else {
            Ticket ticket = tickets.get(position);

            TicketViewHolder holder = null;
            if (convertView == null) {
                v = inflater.inflate(R.layout.item_order_list, null);
                v.setMinimumHeight(38);

                holder = new TicketViewHolder(this);
                holder.serialView = (TextView) v.findViewById(R.id.serial_tv);
                holder.flagView = (ImageView) v.findViewById(R.id.flag);

                v.setTag(holder);
            } else {
                v = convertView;
                holder = (TicketViewHolder) v.getTag();
                // A recycled placeholder row carries no tag, so a full row is inflated in its
                // place.
                if (holder == null) {
                    v = inflater.inflate(R.layout.item_order_list, null);
                    v.setMinimumHeight(38);

                    holder = new TicketViewHolder(this);
                    holder.serialView = (TextView) v.findViewById(R.id.serial_tv);
                    holder.flagView = (ImageView) v.findViewById(R.id.flag);

                    v.setTag(holder);
                }
            }

            holder.serialView.setText(ticket.getSdkTicket().getSn());
            if (ticket.getSentState() == 0
                    || ticket.getSentState() == 2) {
                // Refund flag 1 shows the return icon; otherwise the flag is made INVISIBLE, which
                // keeps its space in the layout, unlike GONE.
                if (ticket.getSdkTicket().getRefund() == 1) {
                    if (position == selectedIndex) {
                        holder.flagView
                                .setImageResource(R.drawable.plu_return_selected_btn);
                    } else {
                        holder.flagView.setImageResource(R.drawable.plu_return_btn);
                    }
                    holder.flagView.setVisibility(View.VISIBLE);
                } else {
                    holder.flagView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (position == selectedIndex) {
                    holder.flagView.setImageResource(R.drawable.icon_upload_selected);
                } else {
                    holder.flagView.setImageResource(R.drawable.icon_upload);
                }
                holder.flagView.setVisibility(View.VISIBLE);
            }
            // Selection colours are set on every bind, so a recycled row loses an earlier
            // highlight.
            if (selectedIndex == position) {
                holder.serialView.setTextColor(context.getResources().getColor(
                        R.color.white));
                v.setBackgroundColor(context.getResources().getColor(R.color.rad));
            } else {
                holder.serialView.setTextColor(context.getResources().getColor(
                        R.color.black));
                v.setBackgroundColor(context.getResources().getColor(R.color.blank));
            }
        }

        return v;
    }
}
