/*
 * On a tap, rewrites the quantity field with its own text and selects all of it, so typing
 * replaces the whole quantity on the product detail screen.
 */
package cn.valririo.www.activity.main;

import android.view.View;

class QtyFieldClickListener implements View.OnClickListener {

    final ActivityProductDetail productDetail;

    QtyFieldClickListener(ActivityProductDetail activityProductDetail) {
        this.productDetail = activityProductDetail;
    }

    @Override
    public void onClick(View v) {
        productDetail.qtyEdit.setText(productDetail.qtyEdit.getText().toString());
        productDetail.qtyEdit.selectAll();
    }

}
