/*
 * Supplies the rows of an order list view from a list of SocketOrder objects, one row per order
 * showing customer name and phone, comment, time and a state icon. The list given to the
 * constructor is kept by reference, so a caller that changes it and then calls
 * notifyDataSetChanged sees the change. An empty list yields one placeholder row instead of none,
 * and getView repeats that same test to decide which layout to inflate. setSelectedIndex picks one
 * row to draw highlighted. Order rows are recycled through a WebOrderViewHolder kept in each
 * view's tag.
 */
package cn.valririo.www.activity.weborder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SocketOrder;
import cn.valririo.www.vo.SdkSocketOrder;

import java.util.List;

public class WebOrderAdapter extends BaseAdapter {
    // 上下文
    private Context context;
    private LayoutInflater layoutInflater;
    // 数据源
    private List<SocketOrder> orders;
    /**
     * -1 matches no position, so no row is drawn highlighted until setSelectedIndex is called with
     * a real position.
     */
    private int selectedIndex = -1;

    public WebOrderAdapter(Context context, List<SocketOrder> orders) {
        this.context = context;
        this.orders = orders;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Redraws every row so the previous row loses its highlight and the new one gains it; passing
     * -1 clears the selection.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows and no placeholder; getView reads orders without a null check,
        // so it relies on never being asked for a row in that case.
        int count = 0;
        if (orders != null) {
            count = orders.size();
            // an empty list still shows one placeholder row
            if (count == 0) count = 1;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Same condition as getCount: a count of 1 from an empty list means the only row is the
        // placeholder; a list holding one real order fails the size test and takes the else
        // branch.
        if (getCount() == 1 && orders.size() == 0) {
            // The placeholder ignores convertView, is inflated fresh each time and gets no holder
            // tag.
            convertView = layoutInflater.inflate(R.layout.empty_receipt_list, null);
            convertView.setMinimumHeight(38);
        } else {
            // In this branch the count equals orders.size(), so position indexes the list
            // directly.
            SocketOrder socketOrder = orders.get(position);
            SdkSocketOrder sdkSocketOrder = socketOrder.getSdkSocketOrder();

            WebOrderViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.web_order_list, null);
                convertView.setMinimumHeight(38);
                holder = new WebOrderViewHolder(this);
                holder.infoText = (TextView) convertView.findViewById(R.id.info_tv);
                holder.commentText = (TextView) convertView.findViewById(R.id.comment_tv);
                holder.datetimeText = (TextView) convertView.findViewById(R.id.datetime_tv);
                holder.stateImage = (ImageView) convertView.findViewById(R.id.comfirmed_state);

                convertView.setTag(holder);
            } else {
                holder = (WebOrderViewHolder) convertView.getTag();

                // A recycled view with no holder, such as a placeholder row inflated above without
                // setTag, has no cached children to fill, so a new order row replaces it.
                if (holder == null) {
                    convertView = layoutInflater.inflate(R.layout.web_order_list, null);
                    convertView.setMinimumHeight(38);
                    holder = new WebOrderViewHolder(this);
                    holder.infoText = (TextView) convertView.findViewById(R.id.info_tv);
                    holder.commentText = (TextView) convertView.findViewById(R.id.comment_tv);
                    holder.datetimeText = (TextView) convertView.findViewById(R.id.datetime_tv);
                    holder.stateImage = (ImageView) convertView.findViewById(R.id.comfirmed_state);

                    convertView.setTag(holder);
                }
            }

            // For example, name "Li" and phone "138" show as "Li, 电话:138".
            holder.infoText.setText(sdkSocketOrder.getCustomerName() + ", 电话:" + sdkSocketOrder.getCustomerTel());
            String commentStr = sdkSocketOrder.getComment();
            DebugLog.logDebug("XXXXX commentStr = " + commentStr);
            // A comment held as the literal text "null" is treated like a missing one, so both
            // show just "备注：" with nothing after it.
            if (commentStr != null && !commentStr.equals("null")) {
                holder.commentText.setText("备注：" + commentStr);
            } else {
                holder.commentText.setText("备注：");
            }

            holder.datetimeText.setText(sdkSocketOrder.getDatetime());

            // Colors, background and icon are set in both branches because rows are recycled; a
            // view that was once the selected row would otherwise keep white text and the
            // highlight background.
            if (selectedIndex == position) {
                holder.infoText.setTextColor(context.getResources().getColor(R.color.white));
                holder.commentText.setTextColor(context.getResources().getColor(R.color.white));
                holder.datetimeText.setTextColor(context.getResources().getColor(R.color.white));
                convertView.setBackgroundResource(R.drawable.plu_operation_selected);

                // States 0 to 3 each pick an icon; the _u variants are used on the highlighted row
                // and the _d variants in the else branch below.
                switch (socketOrder.getState()) {
                    case 0:
                        holder.stateImage.setImageResource(R.drawable.state_new_u);
                        break;
                    case 1:
                        holder.stateImage.setImageResource(R.drawable.state_ship_u);
                        break;
                    case 2:
                        holder.stateImage.setImageResource(R.drawable.state_del_u);
                        break;
                    case 3:
                        holder.stateImage.setImageResource(R.drawable.state_finish_u);
                        break;
                }
            } else {
                holder.infoText.setTextColor(context.getResources().getColor(R.color.black));
                holder.commentText.setTextColor(context.getResources().getColor(R.color.black));
                holder.datetimeText.setTextColor(context.getResources().getColor(R.color.black));
                convertView.setBackgroundDrawable(null);

                switch (socketOrder.getState()) {
                    case 0:
                        holder.stateImage.setImageResource(R.drawable.state_new_d);
                        break;
                    case 1:
                        holder.stateImage.setImageResource(R.drawable.state_ship_d);
                        break;
                    case 2:
                        holder.stateImage.setImageResource(R.drawable.state_del_d);
                        break;
                    case 3:
                        holder.stateImage.setImageResource(R.drawable.state_finish_d);
                        break;
                }
            }

            // Order rows end with a minimum height of 52, replacing the 38 set when they were
            // inflated; the placeholder row keeps 38.
            convertView.setMinimumHeight(52);
        }
        return convertView;
    }

}
