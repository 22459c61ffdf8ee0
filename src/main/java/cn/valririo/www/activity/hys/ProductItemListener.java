/*
 * Forwards each product action to mainActivity.openProductByBarcode, passing the product first and
 * its position second.
 */
package cn.valririo.www.activity.hys;

import cn.valririo.www.mo.Product;

class ProductItemListener extends ProductActionHandler {
    final ActivityHysMain mainActivity;

    ProductItemListener(ActivityHysMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onProductAction(int position, Product product) {
        mainActivity.openProductByBarcode(product, position);
    }
}
