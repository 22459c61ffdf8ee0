/*
 * Checks the quantity typed on the consume screen and, when it passes, adds the product covered by
 * the customer's pass to the current sale in pass-product mode. The count must be nonzero and no
 * larger than the pass's stock limit. The product is then looked up by uid in the local product
 * table, and when the sync option forbids negative stock, that product's stock must cover the
 * count. Each failed check shows a toast and leaves the sale unchanged.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

class ConsumePassProductConfirmListener implements View.OnClickListener {
    final ActivityConsumePassProduct consumeActivity;

    ConsumePassProductConfirmListener(ActivityConsumePassProduct consumeActivity) {
        this.consumeActivity = consumeActivity;
    }

    @Override
    public void onClick(View v) {
        String qtyStr = consumeActivity.timeTv.getText().toString();
        // Empty text shows the same quantity error as an out-of-range count.
        if (qtyStr != null && !qtyStr.equals("")) {
            final int qty = Integer.parseInt(qtyStr);
            // Example: with a stock limit of 5, input 3 passes, while 0 and 6 both show the
            // quantity error.
            if (qty != 0 && qty <= consumeActivity.passProduct.getStockLimit()) {
                SdkProduct product = ProductDao.getInstance().findProduct("uid=?", new
                        String[]{consumeActivity.passProduct.getProductUid() + ""});
                // A pass whose product uid has no row in the local table shows a pass-product
                // error.
                if (product == null) {
                    consumeActivity.showToast(consumeActivity.getString(R.string.pass_product_error2));
                } else {
                    // The stock comparison runs only when getStockBelowZero() is 1; with any other
                    // value the item is added even when its stock is below the count.
                    if (GlobalState.syncUserOption.getStockBelowZero() == 1 && product.getStock().compareTo(new BigDecimal(qty)) < 0) {
                        consumeActivity.showToast(consumeActivity.getString(R.string.stock_not_enough));
                    } else {
                        //以次卡方式添加该商品
                        AppState.posSession.sellingData.applyPassProduct = 1;
                        // The member and the customer pass uid are set on the selling data before
                        // addProduct is called, along with the pass-product flag.
                        AppState.posSession.sellingData.loginMember = consumeActivity.sdkCustomer;
                        AppState.posSession.sellingData.customerPassProductUid = consumeActivity.passProduct.getSourceUid();
                        AppState.posSession.addProduct(new Product(product, new BigDecimal(qty)));
                    }
                }
            } else {
                consumeActivity.showToast(consumeActivity.getString(R.string.input_qty_error));
            }
        } else {
            consumeActivity.showToast(consumeActivity.getString(R.string.input_qty_error));
        }
    }
}
