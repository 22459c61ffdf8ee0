/*
 * Supplies a vertical list of category names for the expanded menu. The selected row is marked
 * with a highlight text colour and a visible selector bar. Rows are reused through
 * CategoryListViewHolder objects stored as view tags, and setSelectedPos moves the mark and
 * refreshes the list. Every row's label is held to one fixed pixel height, computed in the
 * constructor.
 */
package cn.valririo.www.activity.hys;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.List;

/**
 * 扩展菜单的分类列表的Adapter
 */
public class CategoryListAdapter extends BaseAdapter {
    private List<SdkCategoryOption> sdkCategoryOptions;
    private int selectedPos = 0;
    private int selectedColor;
    private int unselectedColor;
    int height = 50;
    private LayoutInflater inflater;

    public CategoryListAdapter(Activity activity, List<SdkCategoryOption> sdkCategoryOptions, int height) {
        this.selectedColor = activity.getResources().getColor(R.color.hys_main_red);
        this.unselectedColor = activity.getResources().getColor( R.color.hys_main_text_black_2);

        this.sdkCategoryOptions = sdkCategoryOptions;
        this.inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Converts dp to pixels with rounding: 50 dp at density 2 gives 100.5, which truncates to
        // 100.
        this.height = (int) (height * AppInfo.getDensity(activity) + 0.5F);
    }

    public void setSelectedPos(int position) {
        this.selectedPos = position;
        DebugLog.logDebug( "selectedPos = " + selectedPos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list shows at most 100 rows; with 120 options, only positions 0 to 99 appear.
        return sdkCategoryOptions.size() < 100 ? sdkCategoryOptions.size() : 100;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads sdkCategoryOptions directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryListViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate( R.layout.item_hys_ext_ctg, null);
            holder = new CategoryListViewHolder(this);
            holder.label = (TextView) convertView.findViewById( R.id.ctg_tv);
            holder.selector = convertView.findViewById( R.id.selector_v);
            convertView.setTag(holder);
        } else {
            holder = (CategoryListViewHolder) convertView.getTag();
            // A reused view without a tag gets a fresh holder, but that holder is not set as the
            // tag, so its views are looked up again on the next reuse.
            if (holder == null) {
                holder = new CategoryListViewHolder(this);
                holder.label = (TextView) convertView.findViewById( R.id.ctg_tv);
                holder.selector = convertView.findViewById( R.id.selector_v);
            }
        }

        SdkCategoryOption categoryOption = sdkCategoryOptions.get(position);
        SdkCategory category = categoryOption.getSdkCategory();
        // A null category leaves the label text as it was.
        if (category != null) {
            holder.label.setText(category.getName());
        }

        if (selectedPos == position) {
            DebugLog.logDebug("COLOR_SELECT");
            holder.label.setTextColor(selectedColor);
            holder.selector.setVisibility(View.VISIBLE);
        } else {
            DebugLog.logDebug("COLOR_UNSELECT");
            holder.label.setTextColor(unselectedColor);
            holder.selector.setVisibility(View.INVISIBLE);
        }

        // The minimum and maximum heights are set to the same value, so the label is exactly
        // height pixels tall.
        holder.label.setMinimumHeight(height);
        holder.label.setMinHeight(height);
        holder.label.setMaxHeight(height);
        return convertView;
    }
}
