/*
 * Confirm handler for the product-detail screen. It parses the quantity field into a BigDecimal
 * and returns it with the position and barcode under result code 11111, then closes the screen.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;

import java.math.BigDecimal;

class ProductDetailConfirmClickListener implements View.OnClickListener {
    final ActivityProductDetail productDetailActivity;
    ProductDetailConfirmClickListener(ActivityProductDetail productDetailActivity) {
        this.productDetailActivity = productDetailActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        String qtyString = productDetailActivity.qtyEdit.getText().toString();
        // An empty field is taken as a quantity of 0.
        if (qtyString.equals("")){
            qtyString = "0";
        }
        // A leading decimal point gets a zero in front: ".5" becomes "0.5".
        if (qtyString.startsWith(".")) {
            qtyString = "0" + qtyString;
        }

        BigDecimal qty = new BigDecimal(qtyString);
        // Negative values are set to zero, so "-2" is returned as 0.
        qty = qty.signum() < 0 ? BigDecimal.ZERO : qty;

        intent.putExtra("qty", qty);
        intent.putExtra("position", productDetailActivity.position);
        intent.putExtra("barcode", productDetailActivity.sdkProduct.getBarcode());
        // The result is set before the activity exits so that the caller receives the extras.
        productDetailActivity.setResult(11111, intent);
        productDetailActivity.exitActivity(0);
        productDetailActivity.overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
    }
}
