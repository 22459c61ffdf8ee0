/*
 * Forwards a click on a cart row's delete or minus icon to the adapter's ItemDeleteListener. It
 * passes the position fixed when the row was bound, and does nothing if no listener is set.
 */
package cn.valririo.www.activity.hys;

import android.view.View;

/**
 * 购物车项删除监听器
 */
class CartItemDeleteListener implements View.OnClickListener {
    /**
     * 对应的购物车项位置
     */
    final int position;
    /**
     * 购物车项内容
     */
    final CartItemHolder holder;

    /**
     * 构造器
     */
    CartItemDeleteListener(CartItemHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    /**
     * 点击事件
     */
    public void onClick(View v) {
        if (holder.adapter.deleteListener != null) {
            holder.adapter.deleteListener.onItemDelete(position);
        }
    }
}
