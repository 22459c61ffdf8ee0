/*
 * Opens the recharge screen for the logged-in customer, passed as "sdkCustomer" under request code
 * 112233; with no customer a login prompt is shown. No network check runs first, unlike for buying
 * a pass.
 */
package cn.valririo.www.activity.customer;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;

class CustomerLoginRechargeListener implements View.OnClickListener {
    final ActivityCustomerLogin loginActivity;

    CustomerLoginRechargeListener(ActivityCustomerLogin loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        if (loginActivity.customer != null) {
            Intent goBuy = new Intent(loginActivity.selfActivity, ActivityCustomerRecharge.class);
            goBuy.putExtra("sdkCustomer", loginActivity.customer);
            loginActivity.startActivityForResult(goBuy, 112233);
        } else {
            loginActivity.sendSimpleCommand(R.string.login_customer_first);
        }
    }
}
