/*
 * Confirm handler on the check input screen. It wraps the screen's sdkProduct in a Product built
 * with BigDecimal.ZERO and a null flag, returns it under the "plu" extra with result code 1948,
 * and closes the screen.
 */
package cn.valririo.www.activity.product;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.mo.Product;

import java.math.BigDecimal;

class ProductCheckInputOkListener implements View.OnClickListener {
    final ActivityProductCheckInput inputActivity;

    ProductCheckInputOkListener(ActivityProductCheckInput activity) {
        inputActivity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();

        Product product = new Product(inputActivity.sdkProduct, BigDecimal.ZERO);
        product.setFlag(null);
        intent.putExtra("plu", product);

        inputActivity.setResult(1948, intent);

        inputActivity.exitActivity(0);
    }
}
