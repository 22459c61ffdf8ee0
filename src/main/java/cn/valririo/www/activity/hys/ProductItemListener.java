package cn.valririo.www.activity.hys;

import cn.valririo.www.mo.Product;

class ProductItemListener extends ProductActionHandler {
    final ActivityHysMain mainActivity;

    ProductItemListener(ActivityHysMain android) {
        mainActivity = android;
    }

    @Override
    protected void onProductAction(int actionCode, Product product) {
        // Passes the action code and the product to openProductByBarcode unchanged.
        mainActivity.openProductByBarcode(product, actionCode);
    }
}
