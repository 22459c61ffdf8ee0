/*
 * Caches the category TextView of one grid cell, plus its adapter, for reuse across rebinds.
 */
package cn.valririo.www.adapter;

import android.widget.TextView;

class CategoryViewHolder {
    final CategoryGridAdapter adapter;
    /**
     * 类别
     */
    TextView ctgTv;

    CategoryViewHolder(CategoryGridAdapter adapter) {
        this.adapter = adapter;
    }
}
