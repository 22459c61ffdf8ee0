/*
 * Shows held receipts as a flat list with one row per receipt, or a single empty-state row when
 * the list is empty. getCount reports 0 for a null list, 1 for an empty one and the size
 * otherwise, and getView checks the same condition to choose the placeholder layout. Each receipt
 * row shows either its tables or its mark number, an optional diner count and a trimmed datetime.
 * setSelectedPosition marks one row, which is then drawn with white text on the selected
 * background.
 */
package cn.valririo.www.activity.hangreceipt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.List;

// Adapter for hang receipt list
public class HangReceiptListAdapter extends BaseAdapter {
    /**
     * -1 matches no position, so no row is highlighted.
     */
    private int selectedPosition = -1;
    private Context context;
    private LayoutInflater inflater;
    private List<HangReceipt> receipts;

    public HangReceiptListAdapter(Context context, List<HangReceipt> list) {
        this.context = context;
        this.receipts = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Any int is accepted; a value outside the list simply highlights nothing. The list is
     * refreshed each time.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Examples: null list gives 0 rows, an empty list gives 1 placeholder row, and three
        // receipts give 3.
        return this.receipts != null ? this.receipts.size() != 0 ? this.receipts.size() : 1 : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        // A null list gives a count of 0, so this branch only sees an empty list; its placeholder
        // is inflated anew and not recycled.
        if (getCount() == 1 && this.receipts.size() == 0) {
            itemView = View.inflate(this.context, R.layout.empty_receipt_list, null);
            itemView.setMinimumHeight(38);
        } else {
            HangReceipt carryInfo = this.receipts.get(position);
            ReceiptViewHolder holder;
            if (convertView == null) {
                itemView = this.inflater.inflate(R.layout.plu_operation_list, null);
                itemView.setMinimumHeight(38);
                holder = new ReceiptViewHolder(this);
                holder.infoView = (TextView) itemView.findViewById(R.id.info_tv);
                holder.cntView = (TextView) itemView.findViewById(R.id.cnt_tv);
                holder.commentView = (TextView) itemView.findViewById(R.id.comment_tv);
                holder.datetimeView = (TextView) itemView.findViewById(R.id.datetime_tv);
                holder.confirmedStateView = (ImageView) itemView.findViewById(R.id.comfirmed_state);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                // A recycled view without a ReceiptViewHolder tag, such as the empty-state row, is
                // replaced by a freshly inflated receipt row.
                holder = (ReceiptViewHolder) convertView.getTag();
                if (holder == null) {
                    itemView = this.inflater.inflate(R.layout.plu_operation_list, null);
                    itemView.setMinimumHeight(38);
                    holder = new ReceiptViewHolder(this);
                    holder.infoView = (TextView) itemView.findViewById(R.id.info_tv);
                    holder.cntView = (TextView) itemView.findViewById(R.id.cnt_tv);
                    holder.commentView = (TextView) itemView.findViewById(R.id.comment_tv);
                    holder.datetimeView = (TextView) itemView.findViewById(R.id.datetime_tv);
                    holder.confirmedStateView = (ImageView) itemView.findViewById(R.id.comfirmed_state);
                    itemView.setTag(holder);
                }
            }
            // Both branches set all four text colours and the background, because a recycled row
            // keeps the styling of the row it showed before.
            if (this.selectedPosition == position) {
                holder.infoView.setTextColor(this.context.getResources().getColor(R.color.white));
                holder.cntView.setTextColor(this.context.getResources().getColor(R.color.white));
                holder.commentView.setTextColor(this.context.getResources().getColor(R.color.white));
                holder.datetimeView.setTextColor(this.context.getResources().getColor(R.color.white));
                itemView.setBackgroundResource(R.drawable.plu_operation_selected);
            } else {
                holder.infoView.setTextColor(this.context.getResources().getColor(R.color.black));
                holder.cntView.setTextColor(this.context.getResources().getColor(R.color.black));
                holder.commentView.setTextColor(this.context.getResources().getColor(R.color.black));
                holder.datetimeView.setTextColor(this.context.getResources().getColor(R.color.black));
                itemView.setBackgroundDrawable(null);
            }
            // The confirmed-state icon is always hidden in this adapter.
            holder.confirmedStateView.setVisibility(View.GONE);
            StringBuffer strBuf = new StringBuffer(20);
            List<SdkRestaurantTable> tables = carryInfo.getSdkRestaurantTables();
            // With no tables the row shows the paihao_str label and mark number. Otherwise the
            // table_num label, the first table's area name once, then every table name with a
            // trailing comma that is removed afterwards. Tables A1 and A2 in area Hall give
            // table_num + "HallA1,A2".
            if (tables == null || tables.size() <= 0) {
                strBuf.append(this.context.getString(R.string.paihao_str)).append(carryInfo.getMarkNO());
            } else {
                strBuf.append(this.context.getString(R.string.table_num));
                int count = tables.size();
                for (int i2 = 0; i2 < count; i2++) {
                    SdkRestaurantTable table = tables.get(i2);
                    if (i2 == 0) {
                        strBuf.append(table.getRestaurantAreaName());
                    }
                    strBuf.append(table.getName()).append(",");
                }
                strBuf.deleteCharAt(strBuf.length() - 1);
            }
            String str2 = strBuf.toString();
            holder.infoView.setText(str2);
            // The diner count shows only when the global table-count setting is on and the receipt
            // count is above zero.
            if (GlobalState.needInputTableCnt && carryInfo.getCnt() > 0) {
                holder.cntView.setText(this.context.getString(R.string.people_cnt_str) + carryInfo.getCnt());
                holder.cntView.setVisibility(View.VISIBLE);
            } else {
                holder.cntView.setVisibility(View.GONE);
            }
            holder.commentView.setText("");
            holder.commentView.setVisibility(View.GONE);
            String str3 = carryInfo.getDatetime();
            // Everything from the first "." on is dropped, so "12:30:05.0" shows as "12:30:05".
            if (str3.contains(".")) {
                str3 = str3.split("\\.")[0];
            }
            holder.datetimeView.setText(str3);
            // Raises the minimum height set at inflation from 38 to 52 for receipt rows.
            itemView.setMinimumHeight(52);
        }
        return itemView;
    }
}
