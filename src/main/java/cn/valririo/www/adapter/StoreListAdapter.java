/*
 * Lists users by company name, with a radio button marking the row at selectedIndex. selectedIndex
 * starts at -1, so no row is checked at first. An empty list still yields one row, inflated from
 * the empty-list layout. setSelectedIndex redraws all rows so only the chosen radio stays checked.
 */
package cn.valririo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkUser;

import java.util.List;

/**
 * 人员列表
 *
 */
public class StoreListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SdkUser> sdkUsers;
    private int selectedIndex = -1;

    public StoreListAdapter(Context context, List<SdkUser> sdkUsers) {
        super();
        this.sdkUsers = sdkUsers;
        DebugLog.logDebug("DDDDDD orders = " + sdkUsers);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives no rows at all, unlike an empty list, which gets a placeholder.
        if (sdkUsers == null) {
            return 0;
        }
        int count = sdkUsers.size();

        // an empty list still shows one placeholder row
        return count == 0 ? 1 : count;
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
        StoreViewHolder holder = null;

        // A count of 1 with an empty list means the placeholder row, which is inflated fresh each
        // time and carries no holder tag.
        if (getCount() == 1 && sdkUsers.size() == 0) {
            convertView = inflater.inflate(R.layout.empty_receipt_list, null);
            // setMinimumHeight takes pixels, so each row is at least 38 px tall.
            convertView.setMinimumHeight(38);
        } else {
            SdkUser ticket = sdkUsers.get(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_store_list, null);
                convertView.setMinimumHeight(38);
                holder = new StoreViewHolder(this);

                holder.nameView = (TextView) convertView.findViewById(R.id.store_name_tv);
                holder.chooseRadio = (RadioButton) convertView.findViewById(R.id.choose_rb);

                convertView.setTag(holder);
            } else {
                holder = (StoreViewHolder) convertView.getTag();

                // A recycled placeholder view has no holder tag, so a real row re-inflates instead
                // of binding into it.
                if (holder == null) {
                    convertView = inflater.inflate(R.layout.item_store_list, null);
                    convertView.setMinimumHeight(38);
                    holder = new StoreViewHolder(this);
                    holder.nameView = (TextView) convertView.findViewById(R.id.store_name_tv);
                    holder.chooseRadio = (RadioButton) convertView.findViewById(R.id.choose_rb);
                    convertView.setTag(holder);
                }
            }

            holder.nameView.setText(ticket.getCompany());
            // Every bind sets the radio explicitly, because a recycled row may still be checked
            // from another position.
            if (selectedIndex == position) {
                holder.chooseRadio.setChecked(true);
            } else {
                holder.chooseRadio.setChecked(false);
            }
        }

        return convertView;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
