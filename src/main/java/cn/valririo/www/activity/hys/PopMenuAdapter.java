/*
 * Supplies a fixed three-entry pop-up menu and pairs each title string with the icon at the same
 * index. PopMenuViewHolder reads both arrays to fill a row.
 */
package cn.valririo.www.activity.hys;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.valririo.www.R;

/**
 * 弹出菜单的Adapter
 */
public class PopMenuAdapter extends BaseAdapter {
    String[] titles = new String[3];
    int[] icons = new int[3];
    private LayoutInflater inflater;

    public PopMenuAdapter(Activity activity) {
        this.inflater = activity.getLayoutInflater();

        titles[0] = activity.getString( R.string.popmenu_handover);
        titles[1] = activity.getString( R.string.popmenu_receipt);
        titles[2] = activity.getString( R.string.popmenu_setting);

        icons[0] = R.drawable.hys_handover;
        icons[1] = R.drawable.hys_receipt;
        icons[2] = R.drawable.hys_setting;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopMenuViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate( R.layout.item_hys_menu, null);
        }

        // The tag is read here but never set, so when it is null a fresh holder with position -1
        // is created and the check below rebinds the row.
        holder = (PopMenuViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new PopMenuViewHolder(this);
        }

        // A holder already showing this position skips the view lookup and the binding.
        if (holder.position != position) {
            holder.findViews(convertView);
            holder.bind(position);
        }

        // The minimum height is 180 pixels, not dp, so it does not scale with screen density.
        convertView.setMinimumHeight(180);
        return convertView;
    }
}
