/*
 * Opens the point-exchange screen only when a customer is logged in and holds at least the points
 * needed to exchange one product; otherwise the tap does nothing.
 */
package cn.valririo.www.activity.customer;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.config.GlobalState;

class CustomerLoginExchangeListener implements View.OnClickListener {
    final ActivityCustomerLogin loginActivity;

    CustomerLoginExchangeListener(ActivityCustomerLogin loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        // Equal points pass, because compareTo >= 0 allows a tie.
        if (loginActivity.customer != null && loginActivity.customer.getPoint().compareTo(GlobalState.pointExchangeRule.getPointExchangeOneProduct()) >= 0) {
            // The current products are stashed before the exchange screen starts; the result comes
            // back under request code 736796.
            loginActivity.stashProducts();
            Intent exchanegIntent = new Intent(loginActivity.selfActivity, ActivityExchangeProduct.class);
            exchanegIntent.putExtra("sdkCustomer", loginActivity.customer);
            loginActivity.startActivityForResult(exchanegIntent, 736796);
        }
    }
}
