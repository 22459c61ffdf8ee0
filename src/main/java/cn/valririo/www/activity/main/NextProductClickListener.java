/*
 * "Next" button on the product-detail screen. It moves to the next entry of AppState.products,
 * resets the quantity and shows that product, or reports that there are no more products.
 */
package cn.valririo.www.activity.main;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;

class NextProductClickListener implements View.OnClickListener {
    final ActivityProductDetail productDetailActivity;
    NextProductClickListener(ActivityProductDetail productDetailActivity) {
        this.productDetailActivity = productDetailActivity;
    }

    @Override
    public void onClick(View v) {
        // Stops at the last index: with 5 products, position can grow only up to 4.
        if (productDetailActivity.position < AppState.products.size() - 1) {
            productDetailActivity.position++;
            productDetailActivity.qtyEdit.setText("1");
            // getProductAt must run before showProduct, which is passed
            // productDetailActivity.sdkProduct.
            productDetailActivity.getProductAt(productDetailActivity.position);
            productDetailActivity.showProduct(productDetailActivity.sdkProduct);
        } else {
            // At the last product, position stays the same and only a message is sent.
            productDetailActivity.sendSimpleCommand(R.string.no_more_ctg_product);
        }
    }
}
