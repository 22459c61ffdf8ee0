/*
 * Holds the label and selector views of one category list row, so getView need not look them up
 * each time the row is reused.
 */
package cn.valririo.www.activity.hys;

import android.view.View;
import android.widget.TextView;

class CategoryListViewHolder {
    final CategoryListAdapter adapter;

    TextView label; // 分类名
    View selector; // 左侧选中时的分割块

    CategoryListViewHolder(CategoryListAdapter adapter) {
        this.adapter = adapter;
    }
}
