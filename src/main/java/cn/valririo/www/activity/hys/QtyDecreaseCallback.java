/*
 * Handles the minus action on a cart line. A quantity above one is lowered by one in place and
 * written back to the session, e.g. 3 becomes 2, and the list is refreshed. A quantity of one or
 * less removes the line through the main activity. Indexes at or past the end of the list are
 * ignored.
 */
package cn.valririo.www.activity.hys;

import cn.valririo.www.app.AppState;
import cn.valririo.www.mo.Product;

import java.math.BigDecimal;

class QtyDecreaseCallback implements ItemDeleteListener {
    final ActivityHysMain mainActivity;

    QtyDecreaseCallback(ActivityHysMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onItemDelete(int index) {
        if (index >= AppState.posSession.sellingData.selectedProducts.size()) {
            return;
        }

        Product product = AppState.posSession.sellingData.selectedProducts.get(index);
        // 菜品数量大于1，只减数量
        if (product.getQty().compareTo(BigDecimal.ONE) > 0) {
            product.setQty(product.getQty().subtract(BigDecimal.ONE));
            AppState.posSession.updateProductAt(product, index);
            mainActivity.saleAdapter.notifyDataSetChanged();
        } else {
            // 移除该行商品
            mainActivity.removeSaleItem(index);
        }
    }
}
