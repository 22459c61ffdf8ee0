/*
 * Caches the discount icon, name, quantity, amount and remarks views of one sale row; they are
 * filled when the row is inflated and reused on each rebind.
 */
package cn.valririo.www.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SaleListViewHolder {
    final SaleListAdapter adapter;

    /**
     * 折扣图标
     */
    ImageView discountIcon;
    /**
     * 名字
     */
    TextView nameTv;
    /**
     * 数量
     */
    TextView numTv;
    /**
     * 总金额
     */
    TextView amountTv;
    /**
     * 备注
     */
    TextView remarkTv;

    SaleListViewHolder(SaleListAdapter adapter) {
        this.adapter = adapter;
    }
}
