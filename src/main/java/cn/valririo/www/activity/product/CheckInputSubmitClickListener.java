/*
 * Submits the check input screen. It wraps the screen's product with the default quantity and
 * flags it FLAG_STOCK_RESET. It then returns it under the "plu" extra with result code 125 and
 * exits.
 */
package cn.valririo.www.activity.product;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;

class CheckInputSubmitClickListener implements View.OnClickListener {
    final ActivityProductCheckInput checkInput;

    CheckInputSubmitClickListener(ActivityProductCheckInput input) {
        checkInput = input;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Product product = new Product(checkInput.sdkProduct, DecimalUtil.DEFAULT_QTY);
        product.setFlag(Product.FLAG_STOCK_RESET);

        intent.putExtra("plu", product);
        checkInput.setResult(125, intent);

        checkInput.exitActivity(0);
    }
}
