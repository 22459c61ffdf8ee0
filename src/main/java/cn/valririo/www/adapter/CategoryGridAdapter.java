/*
 * Binds a list of category options to grid cells, each a single TextView showing the category
 * name. The host sets the highlighted cell with setSelectedIndex, and getView then picks text
 * color and a background drawable. That choice depends on whether the cell is selected, whether it
 * is the first cell or the right-edge cell, and, for the first cell, whether its category has uid
 * 0 while showAllItem is on. Cell height is computed once at construction from baseHeight and
 * screen density, then applied to every bound cell.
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
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.List;

/**
 * 分类网格显示适配器
 */
public class CategoryGridAdapter extends BaseAdapter {
    private final int whiteColor = Color.rgb(255, 255, 255);
    private final int blackColor = Color.rgb(0, 0, 0);

    private LayoutInflater inflater;
    private List<SdkCategoryOption> sdkCategoryOptions;

    /**
     * 选择项索引
     */
    private int selectedIndex = 0;
    /**
     * 右上角项的索引
     */
    private int rightEdgeIndex = 5;

    /**
     * Cell height in pixels; the constructor always overwrites this default from baseHeight and
     * density.
     */
    int height = 48;
    /**
     * uid为0的首项是否使用禁用样式
     */
    private boolean showAllItem = true;

    public CategoryGridAdapter(Activity activity, List<SdkCategoryOption> sdkCategoryOptions
            , int baseHeight, boolean showAllItem) {
        this.sdkCategoryOptions = sdkCategoryOptions;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Screens whose width is strictly between 1900 and 1950 treat index 7 as the top-right
        // cell; every other width keeps 5.
        if (GlobalState.screenWidth > 1900 && GlobalState.screenWidth < 1950) {
            rightEdgeIndex = 7;
        }

        float density = AppInfo.getDensity(activity);
        // Converts baseHeight minus 2 from density-independent units to pixels, rounding by adding
        // 0.5 before truncation. Example: baseHeight 48 at density 1.5 gives (46 × 1.5) + 0.5 =
        // 69.5, stored as 69.
        height = (int) (((baseHeight - 2) * density) + 0.5F);

        this.showAllItem = showAllItem;
    }

    /**
     * Only stores the index; nothing here requests a redraw, so the new highlight appears on the
     * next getView pass.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * 方法：获得列表对象的数量（最多100个）
     */
    @Override
    public int getCount() {
        // Caps the cell count at 100, so options past index 99 are not shown; a list of 130
        // options yields 100 cells.
        return sdkCategoryOptions.size() < 100 ? sdkCategoryOptions.size() : 100;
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
        CategoryViewHolder holder;
        // A fresh cell gets a holder stored in its tag; a recycled cell without one gets a new
        // holder built from its TextView.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ctg_grid, null);

            holder = new CategoryViewHolder(this);

            holder.ctgTv = (TextView) convertView.findViewById(R.id.ctg_tv);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView.
            holder = (CategoryViewHolder) convertView.getTag();

            if (holder == null) {
                holder = new CategoryViewHolder(this);

                holder.ctgTv = (TextView) convertView.findViewById(R.id.ctg_tv);
            }
        }
        // Reads the raw list, so position must stay below both getCount and the list size.
        SdkCategoryOption sdkCategoryOption = sdkCategoryOptions.get(position);
        SdkCategory sdkCategory = sdkCategoryOption.getSdkCategory();

        // An option without a category renders as a blank cell in unselected colors; selection
        // styling applies only when a category is present.
        if (sdkCategory != null) {
            holder.ctgTv.setText(sdkCategory.getName());

            if (selectedIndex == position) {
                // 选中时的样式
                holder.ctgTv.setTextColor(whiteColor);

                // The first cell uses the left-top shape, and switches to the disabled drawable in
                // both selected and unselected states when its category uid is 0 and showAllItem
                // is set.
                if (position == 0) {
                    if ((sdkCategory.getUid() == 0) && showAllItem) {
                        holder.ctgTv.setBackgroundResource(R.drawable.ctg_left_top_disable);
                        // Edge drawables are applied with padding reset to 0; middle cells keep
                        // whatever padding their background gives them.
                        holder.ctgTv.setPadding(0, 0, 0, 0);
                    } else {
                        holder.ctgTv.setBackgroundResource(R.drawable.ctg_left_top_pressed);
                        holder.ctgTv.setPadding(0, 0, 0, 0);
                    }
                } else if (position == rightEdgeIndex) {
                    holder.ctgTv.setBackgroundResource(R.drawable.ctg_right_top_pressed);
                    holder.ctgTv.setPadding(0, 0, 0, 0);
                } else {
                    holder.ctgTv.setBackgroundResource(R.drawable.ctg_normal_pressed);
                }
            } else {
                // 未选中时的样式
                holder.ctgTv.setTextColor(blackColor);
                if (position == 0) {
                    if ((sdkCategory.getUid() == 0) && showAllItem) {
                        holder.ctgTv.setBackgroundResource(R.drawable.ctg_left_top_disable);
                        holder.ctgTv.setPadding(0, 0, 0, 0);
                    } else {
                        holder.ctgTv.setBackgroundResource(R.drawable.ctg_left_top);
                        holder.ctgTv.setPadding(0, 0, 0, 0);
                    }
                } else if (position == rightEdgeIndex) {
                    holder.ctgTv.setBackgroundResource(R.drawable.ctg_right_top);
                    holder.ctgTv.setPadding(0, 0, 0, 0);
                } else {
                    holder.ctgTv.setBackgroundResource(R.drawable.ctg_normal);
                }
            }
        } else {
            holder.ctgTv.setText("");
            holder.ctgTv.setTextColor(blackColor);
            if (position == 0) {
                if ((sdkCategory != null) && (sdkCategory.getUid() == 0) && showAllItem) {
                    holder.ctgTv.setBackgroundResource(R.drawable.ctg_left_top_disable);
                    holder.ctgTv.setPadding(0, 0, 0, 0);
                } else {
                    holder.ctgTv.setBackgroundResource(R.drawable.ctg_left_top);
                    holder.ctgTv.setPadding(0, 0, 0, 0);
                }
            } else if (position == rightEdgeIndex) {
                holder.ctgTv.setBackgroundResource(R.drawable.ctg_right_top);
                holder.ctgTv.setPadding(0, 0, 0, 0);
            } else {
                holder.ctgTv.setBackgroundResource(R.drawable.ctg_normal);
            }
        }

        // All three height setters get the same value, pinning each cell to exactly height pixels
        // regardless of its text.
        holder.ctgTv.setMinimumHeight(height);
        holder.ctgTv.setMinHeight(height);
        holder.ctgTv.setMaxHeight(height);

        return convertView;
    }
}
