/*
 * Lists stock in/out receipts held as SdkSync records, each with a route text, remarks, time and a
 * confirmation icon, and highlights one selected row. getCount and getView agree on the empty
 * case: getCount reports one row and getView inflates the empty layout instead of reading the
 * list. Data rows are recycled through a SyncOperationViewHolder in the view's tag.
 * setSelectedIndex stores the chosen position and redraws, and getView then gives that position
 * white text, the selected background and the "_2" icon set.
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
import cn.valririo.www.vo.SdkSync;

import java.util.List;

/**
 * 出入库单列表适配器
 */
public class SyncOperationAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Position drawn as selected; -1, the start value, matches no row.
     */
    private int selectedIndex = -1;

    private List<SdkSync> syncs;

    public SyncOperationAdapter(Context context, List<SdkSync> syncs) {
        this.context = context;
        this.syncs = syncs;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Redraws the list so both the old and the new selected row change style.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives no rows; an empty list gives one row for the placeholder.
        return syncs != null ? (syncs.size() == 0 ? 1 : syncs.size()) : 0;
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
        if (getCount() == 1 && syncs.size() == 0) {
            // The placeholder is inflated fresh on each call and gets no holder tag.
            v = inflater.inflate(R.layout.empty_receipt_list, null);
            v.setMinimumHeight(38);
        } else {

            SdkSync sync = syncs.get(position);

            SyncOperationViewHolder holder = null;
            if (convertView == null) {
                v = inflater.inflate(R.layout.plu_operation_list, null);
                v.setMinimumHeight(38);

                holder = new SyncOperationViewHolder(this);
                holder.infoView = (TextView) v.findViewById(R.id.info_tv);
                holder.commentView = (TextView) v.findViewById(R.id.comment_tv);
                holder.timeView = (TextView) v.findViewById(R.id.datetime_tv);
                holder.stateView = (ImageView) v.findViewById(R.id.comfirmed_state);

                v.setTag(holder);
            } else {
                v = convertView;
                holder = (SyncOperationViewHolder) v.getTag();
                // A recycled placeholder row has no tag, so a full row layout is inflated in its
                // place.
                if (holder == null) {
                    v = inflater.inflate(R.layout.plu_operation_list, null);
                    v.setMinimumHeight(38);

                    holder = new SyncOperationViewHolder(this);
                    holder.infoView = (TextView) v.findViewById(R.id.info_tv);
                    holder.commentView = (TextView) v.findViewById(R.id.comment_tv);
                    holder.timeView = (TextView) v.findViewById(R.id.datetime_tv);
                    holder.stateView = (ImageView) v.findViewById(R.id.comfirmed_state);

                    v.setTag(holder);
                }
            }


            String fromCompany = sync.getFromSdkUser().getCompany();
            String toCompany = sync.getToSdkUser().getCompany();


            // If either company is missing or empty the route cannot be shown, so a fixed text is
            // used instead.
            if (fromCompany == null || fromCompany.equals("")
                    || toCompany == null || toCompany.equals("")) {
                holder.infoView.setText(R.string.no_flow_in_store);
            } else {
                // The same sender and receiver is shown as an incoming receipt with a single
                // company name.
                if (sync.getFromSdkUser().equals(sync.getToSdkUser())) {
                    holder.infoView.setText(context.getString(R.string.flow_in_receipt)
                            + "\n" + fromCompany);
                } else {
                    // Sync type 12 lists the route as from-company -> to-company; any other type
                    // reverses it to to-company -> from-company.
                    if (12 == sync.getSyncTypeNumber()) {
                        holder.infoView.setText(context
                                .getString(R.string.flow_out_receipt)
                                + "\n" + fromCompany
                                + "->" + toCompany);
                    } else {
                        holder.infoView.setText(context
                                .getString(R.string.flow_out_receipt)
                                + "\n" + toCompany
                                + "->" + fromCompany);

                    }
                }
            }


            String remarks = sync.getRemarks();
            // Remarks that are null or the literal text "null" show as the label alone.
            holder.commentView.setText(
                    context.getString(R.string.remarks_str)
                            + (remarks == null || remarks.equals("null") ? "" : remarks));
            holder.timeView.setText(sync.getDatetime());

            if (selectedIndex == position) {
                holder.commentView.setTextColor(context.getResources().getColor(
                        R.color.white));
                holder.timeView.setTextColor(context.getResources().getColor(
                        R.color.white));
                v.setBackgroundResource(R.drawable.plu_operation_selected);
                // Type 12 uses the in_* icons and other types the out_* icons; confirmed 0, 1 and
                // 2 pick the check, ok and refused icon, and any other value sets no image, so a
                // reused row keeps its earlier icon.
                if (sync.getSyncTypeNumber() == 12) {
                    switch (sync.getConfirmed()) {
                        case 0:
                            holder.stateView.setImageResource(R.drawable.in_check_2);
                            break;
                        case 1:
                            holder.stateView.setImageResource(R.drawable.in_ok_2);
                            break;
                        case 2:
                            holder.stateView.setImageResource(R.drawable.in_refused_2);
                            break;
                    }
                } else {
                    switch (sync.getConfirmed()) {
                        case 0:
                            holder.stateView.setImageResource(R.drawable.out_check_2);
                            break;
                        case 1:
                            holder.stateView.setImageResource(R.drawable.out_ok_2);
                            break;
                        case 2:
                            holder.stateView.setImageResource(R.drawable.out_refused_2);
                            break;
                    }
                }
            } else {
                holder.commentView.setTextColor(context.getResources().getColor(
                        R.color.black));
                holder.timeView.setTextColor(context.getResources().getColor(
                        R.color.black));
                // Clears the selected background a recycled row may still carry.
                v.setBackgroundDrawable(null);
                if (sync.getSyncTypeNumber() == 12) {
                    switch (sync.getConfirmed()) {
                        case 0:
                            holder.stateView.setImageResource(R.drawable.in_check);
                            break;
                        case 1:
                            holder.stateView.setImageResource(R.drawable.in_ok);
                            break;
                        case 2:
                            holder.stateView.setImageResource(R.drawable.in_refused);
                            break;
                    }
                } else {
                    switch (sync.getConfirmed()) {
                        case 0:
                            holder.stateView.setImageResource(R.drawable.out_check);
                            break;
                        case 1:
                            holder.stateView.setImageResource(R.drawable.out_ok);
                            break;
                        case 2:
                            holder.stateView.setImageResource(R.drawable.out_refused);
                            break;
                    }
                }
            }

            // Raises data rows to 52 pixels, overriding the 38 set at inflation; the placeholder
            // row keeps 38.
            v.setMinimumHeight(52);
        }

        return v;
    }
}
