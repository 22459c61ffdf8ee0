/*
 * Binds one row of the horizontal category bar: the padded category name, a click listener that
 * carries the row's position, and a background colour taken from the adapter's selection state.
 * While binding, it also delivers a pending selection made through
 * CategoryBarAdapter.selectCategory to the adapter's listener.
 */
package cn.valririo.www.activity.hys;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

public class CategoryBarViewHolder extends RecyclerView.ViewHolder {
    final CategoryBarAdapter adapter;

    public View root; // 父视图
    public TextView label; //商品分类名

    public CategoryBarViewHolder(CategoryBarAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.root = itemView;
        findViews();
    }

    public void bind(int position) {
        SdkCategoryOption sdkCategoryOption = adapter.sdkCategoryOptions.get(position);
        SdkCategory sdkCategory = sdkCategoryOption.getSdkCategory();
        if (sdkCategory != null) {
            // When the category is null the label is cleared, so a recycled row does not keep its
            // previous text.
            label.setText( InputFilters.padText(sdkCategory.getName(), 4, "\u3000"));
        } else {
            label.setText("");
        }

        // A new listener is set on every bind because a recycled view can move to a different
        // position.
        root.setOnClickListener(new CategoryItemClickListener(this, position));

        if (adapter.pendingPos == position) {
            // Cleared before the listener is called, so later binds of this row do not report the
            // same selection again.
            adapter.pendingPos = -1;

            if (adapter.listener != null) {
                adapter.listener.onItemSelected(position);
            }
        }

        if (adapter.selectedPos == position) {
            DebugLog.logDebug("COLOR_SELECT");
            root.setBackgroundColor( adapter.selectedColor);
        } else {
            DebugLog.logDebug("COLOR_UNSELECT");
            root.setBackgroundColor(adapter.unselectedColor);
        }
    }

    public void findViews() {
        this.label = (TextView) root.findViewById(R.id.ctg_tv);
    }
}
