/*
 * Supplies rows for a list of product requests, each showing the request's time, its remarks after
 * a fixed label, and a sent-state icon, with one row highlightable through setSelectedPosition. An
 * empty, non-null list is shown as a single placeholder row instead of nothing, which is why
 * getCount and getView check the size together. Data rows cache their child views in a
 * ProductRequestHolder stored as the tag. The placeholder has no tag, so when it comes back as a
 * recycled view the holder lookup finds null and a fresh data row is inflated.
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
import cn.valririo.www.vo.SdkProductRequest;

import java.util.List;

public class ProductRequestAdapter extends BaseAdapter {

    private Context context;
    private List<SdkProductRequest> requests;
    private LayoutInflater inflater;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public ProductRequestAdapter(Context context, List<SdkProductRequest> requests) {
        this.context = context;
        this.requests = requests;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * notifyDataSetChanged makes the list rebind its visible rows, so the old highlighted row
     * reverts and the new one is drawn selected.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, an empty one gives 1 row for the placeholder, and otherwise
        // there is one row per request.
        int n = 0;
        if (requests != null) {
            n = requests.size();
            if (n == 0) {
                n++;
            }
        }

        return n;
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
        View view = convertView;

        int cnt = getCount();
        // cnt is 1 with an empty list only in the placeholder case; a single real request also
        // gives cnt 1 but fails the size check.
        if (cnt == 1 && requests.size() == 0) {
            view = inflater.inflate(R.layout.empty_receipt_list, null);
            view.setMinimumHeight(38);
        } else {
            SdkProductRequest sp = requests.get(position);
            ProductRequestHolder holder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.plu_operation_list, null);
                view.setMinimumHeight(38);

                holder = new ProductRequestHolder(this);
                holder.infoView = (TextView) view.findViewById(R.id.info_tv);
                holder.commentView = (TextView) view.findViewById(R.id.comment_tv);
                holder.datetimeView = (TextView) view.findViewById(R.id.datetime_tv);
                holder.stateView = (ImageView) view.findViewById(R.id.comfirmed_state);
                view.setTag(holder);
            } else {
                holder = (ProductRequestHolder) convertView.getTag();
                if (holder == null) {
                    view = inflater.inflate(R.layout.plu_operation_list, null);
                    view.setMinimumHeight(38);

                    holder = new ProductRequestHolder(this);
                    holder.infoView = (TextView) view.findViewById(R.id.info_tv);
                    holder.commentView = (TextView) view.findViewById(R.id.comment_tv);
                    holder.datetimeView = (TextView) view.findViewById(R.id.datetime_tv);
                    holder.stateView = (ImageView) view.findViewById(R.id.comfirmed_state);
                    view.setTag(holder);
                }
            }

            // The info text shows the request's datetime, while the dedicated datetime view is
            // emptied and hidden below.
            holder.infoView.setText(sp.getDatetime());
            String preserve = sp.getRemarks();
            // Remarks that are null or the literal text "null" show just the label; anything else
            // is appended to the label text.
            if (preserve == null || preserve.equals("null")) {
                holder.commentView.setText(R.string.remarks_str);
            } else {
                holder.commentView.setText(context.getString(R.string.remarks_str) + sp.getRemarks());
            }

            holder.datetimeView.setText("");
            holder.datetimeView.setVisibility(View.GONE);

            // The selected row gets white text and a highlight background; other rows get black
            // text and a null background, which also clears a highlight left on a recycled view.
            if (selectedPosition == position) {
                holder.infoView.setTextColor(context.getResources().getColor(R.color.white));
                holder.commentView.setTextColor(context.getResources().getColor(R.color.white));
                holder.datetimeView.setTextColor(context.getResources().getColor(R.color.white));

                view.setBackgroundResource(R.drawable.plu_operation_selected);

                // isSent 0 picks the pending icon and 1 the confirmed one, each in a variant that
                // matches the highlighted or plain background; any other value leaves the icon
                // untouched.
                switch (sp.getIsSent()) {
                    case 0:
                        holder.stateView.setImageResource(R.drawable.in_check_2);
                        break;
                    case 1:
                        holder.stateView.setImageResource(R.drawable.in_ok_2);
                        break;
                    default:
                        break;
                }
            } else {
                holder.infoView.setTextColor(context.getResources().getColor(R.color.black));
                holder.commentView.setTextColor(context.getResources().getColor(R.color.black));
                holder.datetimeView.setTextColor(context.getResources().getColor(R.color.black));

                view.setBackgroundDrawable(null);
                switch (sp.getIsSent()) {
                    case 0:
                        holder.stateView.setImageResource(R.drawable.in_check);
                        break;
                    case 1:
                        holder.stateView.setImageResource(R.drawable.in_ok);
                        break;
                    default:
                        break;
                }
            }

            // Data rows end at a minimum height of 52, overriding the 38 set on inflation; the
            // placeholder keeps 38.
            view.setMinimumHeight(52);
        }

        return view;
    }
}
