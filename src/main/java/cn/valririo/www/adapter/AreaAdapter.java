/*
 * Feeds a list view with restaurant area names read from the shared GlobalState area list when the
 * adapter is built, and highlights one selected row. getCount reports a single row when that list
 * is empty, so getView can show an empty-state layout in its place. A null list gives zero rows.
 * setSelectedPosition stores an index and redraws the list, and the matching row swaps its text
 * and background colours. Area rows are recycled through an AreaHolder kept in the view's tag.
 */
package cn.valririo.www.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.vo.SdkRestaurantArea;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SdkRestaurantArea> sdkRestaurantAreas;
    /**
     * -1 matches no list position, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    /**
     * Both colours are read once, in the constructor. The selected row uses selectedTextColor for
     * its text and normalTextColor for its background.
     */
    private int selectedTextColor, normalTextColor;

    public AreaAdapter(Context context) {
        Resources resource = context.getResources();
        normalTextColor = resource.getColor(R.color.table_text_up);
        selectedTextColor = resource.getColor(R.color.table_text_down);

        // Only the list reference is stored. If the GlobalState field is later pointed at another
        // list, this adapter keeps showing the old one.
        sdkRestaurantAreas = GlobalState.sdkRestaurantAreas;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Makes the list call getView again, so the highlight moves to the new row.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, a null list gives 0, an empty list gives 1 for the placeholder row, and
        // three areas give 3.
        int count = 0;
        if (sdkRestaurantAreas != null) {
            count = sdkRestaurantAreas.size();
            if (count == 0) {
                count = 1;
            }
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
        // getView is only reached when the count is above zero, so the list is non-null here. This
        // branch picks out the placeholder case.
        if (getCount() == 1 && sdkRestaurantAreas.size() == 0) {
            // The placeholder is inflated fresh every time and gets no holder tag here.
            convertView = inflater.inflate(R.layout.empty_receipt_list, null);
            convertView.setMinimumHeight(38);
        } else {
            SdkRestaurantArea sdkRestaurantArea = sdkRestaurantAreas.get(position);
            AreaHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_area_list, null);
                convertView.setMinimumHeight(38);

                holder = new AreaHolder(this);
                holder.nameTv = (TextView) convertView.findViewById(R.id.area_name_tv);

                convertView.setTag(holder);
            } else {
                holder = (AreaHolder) convertView.getTag();

                // 万一从tag中拿不出来，就重新获取的新的 view
                if (holder == null) {
                    convertView = inflater.inflate(R.layout.item_area_list, null);
                    convertView.setMinimumHeight(38);

                    holder = new AreaHolder(this);
                    holder.nameTv = (TextView) convertView.findViewById(R.id.area_name_tv);

                    convertView.setTag(holder);
                }
            }

            holder.nameTv.setText(sdkRestaurantArea.getName());
            // Recycled rows keep their old colours, so both branches set the text and background
            // colours on every bind.
            if (selectedPosition == position) {
                holder.nameTv.setTextColor(selectedTextColor);
                holder.nameTv.setBackgroundColor(normalTextColor);
            } else {
                holder.nameTv.setTextColor(normalTextColor);
                holder.nameTv.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        return convertView;
    }

    /**
     * Returns -1 while no row has been selected.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }
}
