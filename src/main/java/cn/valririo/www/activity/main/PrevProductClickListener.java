/*
 * Steps the product detail screen back to the previous product, or shows the no-more-products
 * message at position 0.
 */
package cn.valririo.www.activity.main;

import android.view.View;

import cn.valririo.www.R;

class PrevProductClickListener implements View.OnClickListener {

    final ActivityProductDetail productDetail;

    PrevProductClickListener(ActivityProductDetail activityProductDetail) {
        this.productDetail = activityProductDetail;
    }

    @Override
    public void onClick(View v) {
        if (productDetail.position > 0) {
            productDetail.position--;
            // The quantity is reset to 1 before the earlier product is loaded and shown, so the
            // previous entry's quantity is not carried over.
            productDetail.qtyEdit.setText("1");
            productDetail.getProductAt(productDetail.position);
            productDetail.showProduct(productDetail.sdkProduct);
        } else {
            productDetail.sendSimpleCommand(R.string.no_more_ctg_product);
        }
    }

}
