/*
 * Opens the pass-product purchase screen for the logged-in customer after checking the network.
 * With no customer a login prompt is shown instead. With no connection, message 98765 goes to the
 * login handler, which shows the no-network dialog.
 */
package cn.valririo.www.activity.customer;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.config.NetworkUtil;

class CustomerLoginBuyPassListener implements View.OnClickListener {
    final ActivityCustomerLogin loginActivity;

    CustomerLoginBuyPassListener(ActivityCustomerLogin loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        if (loginActivity.customer != null) {
            //先查询是否有网络
            if (!NetworkUtil.isNetworkConnected()) {
                loginActivity.handler.sendEmptyMessage(98765);
            } else {
                Intent goBuy = new Intent(loginActivity.selfActivity, ActivityBuyPassProduct.class);
                goBuy.putExtra("sdkCustomer", loginActivity.customer);
                // The customer travels under "sdkCustomer"; request code 73678 identifies this
                // launch's result.
                loginActivity.startActivityForResult(goBuy, 73678);
            }
        } else {
            loginActivity.sendSimpleCommand(R.string.login_customer_first);
        }
    }
}
