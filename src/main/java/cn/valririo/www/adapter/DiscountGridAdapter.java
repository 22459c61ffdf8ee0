/*
 * Presents the values in GlobalState.discountValues as a grid of labeled cells, with at most one
 * highlighted. toggleSelection flips the highlight for a tapped cell and tells the caller whether
 * that cell ended up selected. Each call also redraws the grid, where getView paints the selected
 * cell white on the pressed background and the rest black on the raised one.
 */
package cn.valririo.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;

/**
 * 折扣网格显示适配器
 */
public class DiscountGridAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Cell labels are read from GlobalState.discountValues. Every entry must be non-null,
     * since getView calls equals on it.
     */
    private String[] discounts = GlobalState.discountValues;
    /**
     * 当前选中折扣
     */
    private int selectedPosition = -1;

    public DiscountGridAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Logs each value; this loop also needs discounts to be non-null at construction.
        for(String discount : discounts){
            DebugLog.logDebug("KKKK discount = " + discount);
        }
    }

    /**
     * 切换高亮显示状态
     *
     * @param position 当前位置
     * @return 切换后是否为选中状态
     */
    public boolean toggleSelection(int position) {
        boolean isSelected = false;

        // Tapping a new cell selects it and returns true; tapping the selected cell again clears
        // the selection to -1 and returns false. Example: from -1, toggleSelection(3) gives 3 and
        // true, and a second toggleSelection(3) gives -1 and false.
        if (this.selectedPosition != position) {
            this.selectedPosition = position;
            notifyDataSetChanged();

            isSelected = true;
        } else {
            this.selectedPosition = -1;
            notifyDataSetChanged();

            isSelected = false;
        }

        return isSelected;
    }

    /**
     * 方法：获得列表对象的数量
     */
    @Override
    public int getCount() {
        return discounts.length;
    }

    /**
     * 方法：获取指定索引对应的对象
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * 方法：获取指定索引的id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 方法：根据索引，获取显示在屏幕上的View对象
     *
     * @param position    指定第几个列表item
     * @param convertView 绘图中存在的View对象
     * @return View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiscountViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dst_grid, null);

            holder = new DiscountViewHolder(this);

            holder.dstTv = (TextView) convertView.findViewById(R.id.dst);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView.
            holder = (DiscountViewHolder) convertView.getTag();

            // A recycled cell without a holder tag gets a new holder built from its dst TextView.
            if (holder == null) {
                holder = new DiscountViewHolder(this);

                holder.dstTv = (TextView) convertView.findViewById(R.id.dst);
            }
        }

        String d = discounts[position];
        // The value 00 gets its own dst_0 label; any other value is shown followed by the dst_str
        // suffix.
        if (!d.equals("00")) {
            holder.dstTv.setText(d + activity.getString(R.string.dst_str));
        } else {
            holder.dstTv.setText(activity.getString(R.string.dst_0));
        }

        if (this.selectedPosition == position) {
            // 选中状态时的样式
            holder.dstTv.setTextColor(Color.WHITE);
            holder.dstTv.setBackgroundResource(R.drawable.table_down_rectangle);
        } else {
            // 未选中状态时的样式
            holder.dstTv.setTextColor(Color.BLACK);
            holder.dstTv.setBackgroundResource(R.drawable.table_up_rectangle);
        }

        return convertView;
    }
}
