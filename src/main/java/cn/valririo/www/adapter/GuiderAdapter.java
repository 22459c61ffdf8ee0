/*
 * Feeds a list view with the shared guider list from GlobalState, showing each guider's name in a
 * store-list row with its radio button hidden. When that list is empty, one hint row from the
 * empty-receipt layout is shown instead. Guider rows are recycled through a GuiderViewHolder kept
 * in each view's tag.
 */
package cn.valririo.www.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.vo.SdkGuider;

import java.util.List;

public class GuiderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int selectedIndex = -1;
    /**
     * Captured once for each adapter instance; if GlobalState later points at a new list, this
     * adapter keeps showing the old one.
     */
    private List<SdkGuider> sdkGuiders = GlobalState.sdkGuiders;

    public GuiderAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, an empty list gives 1 hint row, and three guiders give 3 rows.
        int count = 0;
        if (sdkGuiders != null) {
            count = sdkGuiders.size();
            // one row for the "no guider" hint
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
        // getCount is checked first, so size() runs only on a non-null list. The hint view is
        // inflated fresh on each call and gets no tag.
        if (getCount() == 1 && sdkGuiders.size() == 0) {
            convertView = inflater.inflate(R.layout.empty_receipt_list, null);
            TextView emptyTv = (TextView) convertView.findViewById(R.id.clear_tv);
            emptyTv.setText(R.string.has_no_guider);
            convertView.setMinimumHeight(38);
        } else {
            SdkGuider sdkGuider = sdkGuiders.get(position);
            GuiderViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_store_list, null);
                convertView.setMinimumHeight(38);
                holder = new GuiderViewHolder(this);
                holder.nameView = (TextView) convertView.findViewById(R.id.store_name_tv);
                holder.chooseRadio = (RadioButton) convertView.findViewById(R.id.choose_rb);
                convertView.setTag(holder);
            } else {
                holder = (GuiderViewHolder) convertView.getTag();

                // A recycled hint view carries no holder tag, so it cannot be reused for a guider
                // row and a new row is inflated in its place.
                if (holder == null) {
                    convertView = inflater.inflate(R.layout.item_store_list, null);
                    convertView.setMinimumHeight(38);
                    holder = new GuiderViewHolder(this);
                    holder.nameView = (TextView) convertView.findViewById(R.id.store_name_tv);
                    holder.chooseRadio = (RadioButton) convertView.findViewById(R.id.choose_rb);
                    convertView.setTag(holder);
                }
            }

            holder.nameView.setText(sdkGuider.getName());
            holder.nameView.setTextColor(Color.rgb(180, 108, 109));
            holder.chooseRadio.setVisibility(View.GONE);
        }
        return convertView;
    }
}
