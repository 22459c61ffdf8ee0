/*
 * On delete, lowers a cart line's quantity by one and stores the change in the session, or removes
 * the line entirely when its quantity is one or less.
 */
package cn.valririo.www.activity.hys;

import cn.valririo.www.app.AppState;
import cn.valririo.www.mo.Product;

import java.math.BigDecimal;

class QuantityDecrementListener implements ItemDeleteListener {
    final ActivityHysMain mainActivity;

    QuantityDecrementListener(ActivityHysMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onItemDelete(int deletePosition) {
        // Positions at or beyond the end of selectedProducts are ignored.
        if (deletePosition < AppState.posSession.sellingData.selectedProducts.size()) {
            Product product = AppState.posSession.sellingData.selectedProducts.get(deletePosition);
            // Example: a quantity of 3 becomes 2, and the line is updated in the session and
            // redrawn. A quantity of 1, or a fraction such as 0.5, goes to removeSaleItem instead.
            if (product.getQty().compareTo(BigDecimal.ONE) > 0) {
                BigDecimal newQuantity = product.getQty().subtract(BigDecimal.ONE);
                product.setQty(newQuantity);
                AppState.posSession.updateProductAt(product, deletePosition);
                mainActivity.saleAdapter.notifyDataSetChanged();
            } else {
                mainActivity.removeSaleItem(deletePosition);
            }
        }
    }
}
