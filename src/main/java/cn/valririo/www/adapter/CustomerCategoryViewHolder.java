/*
 * Caches the name label and radio button of one customer-category row, so rebinding avoids
 * findViewById.
 */
package cn.valririo.www.adapter;

import android.widget.RadioButton;
import android.widget.TextView;

class CustomerCategoryViewHolder {
    final CustomerCategoryAdapter adapter;
    /**
     * 名字
     */
    TextView nameTv;
    /**
     * 选择
     */
    RadioButton radioButton;

    CustomerCategoryViewHolder(CustomerCategoryAdapter adapter) {
        this.adapter = adapter;
    }
}
