/*
 * Confirms an exchange: with a product selected it sets the static CheckoutCart.applyCustomerPoint
 * flag to 1, attaches the screen's customer as the sale's loginMember and adds one unit of the
 * product to the current sale.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.mo.Product;
import cn.valririo.www.promotion.CheckoutCart;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

class SelectExchangeProductListener implements View.OnClickListener {
    final ActivityExchangeProduct activity;

    SelectExchangeProductListener(ActivityExchangeProduct activityExchangeProduct) {
        this.activity = activityExchangeProduct;
    }

    @Override
    public void onClick(View view) {
        SdkProduct sdkProduct = this.activity.productAdapter.getSelectedProduct();
        if (sdkProduct != null) {
            CheckoutCart sessionData = AppState.posSession.sellingData;
            CheckoutCart.applyCustomerPoint = 1;
            AppState.posSession.sellingData.loginMember = this.activity.sdkCustomer;
            AppState.posSession.addProduct(new Product(sdkProduct, BigDecimal.ONE));
            return;
        }
        // With nothing selected the user is prompted and the sale is left unchanged.
        this.activity.sendSimpleCommand(R.string.select_ex_product_first);
    }
}
