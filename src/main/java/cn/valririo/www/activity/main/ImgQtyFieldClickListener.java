/*
 * On a tap, writes the quantity text back unchanged and selects all of it, so the next keystroke
 * replaces the entire value.
 */
package cn.valririo.www.activity.main;

import android.view.View;

class ImgQtyFieldClickListener implements View.OnClickListener {

    final ActivityProductDetailImg productDetailImg;

    ImgQtyFieldClickListener(ActivityProductDetailImg activityProductDetailImg) {
        this.productDetailImg = activityProductDetailImg;
    }

    @Override
    public void onClick(View v) {
        productDetailImg.qtyEdit.setText(productDetailImg.qtyEdit.getText().toString());
        productDetailImg.qtyEdit.selectAll();
    }

}
