/*
 * Starts a pass-product refund for the logged-in customer after a network check and a permission
 * check on the current cashier. A cashier without the permission is sent to the authorization
 * screen, with that permission id under "requestAuthor" and request code 345582. A cashier who has
 * it goes straight to the refund screen with the customer, under request code 73666.
 */
package cn.valririo.www.activity.customer;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.NetworkUtil;

class CustomerLoginRefundPassListener implements View.OnClickListener {
    final ActivityCustomerLogin loginActivity;

    CustomerLoginRefundPassListener(ActivityCustomerLogin loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        if (loginActivity.customer != null) {
            //先查询是否有网络
            if (!NetworkUtil.isNetworkConnected()) {
                // With no connection, 98765 is posted to the login handler, which shows the
                // no-network dialog.
                loginActivity.handler.sendEmptyMessage(98765);
            } else {
                if (!GlobalState.cashierData.getLoginCashier().hasAuth(1369619075620298463L)) {
                    Intent validCodeIntent = new Intent(loginActivity.selfActivity, ActivityAuthorLogin.class);
                    validCodeIntent.putExtra("requestAuthor", 1369619075620298463L);
                    loginActivity.startActivityForResult(validCodeIntent, 345582);
                    loginActivity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
                } else {
                    Intent goRefund = new Intent(loginActivity.selfActivity, ActivityRefundPassProduct.class);
                    goRefund.putExtra("sdkCustomer", loginActivity.customer);
                    loginActivity.startActivityForResult(goRefund, 73666);
                }

            }
        } else {
            // With no customer logged in, only a login prompt is shown and neither check runs.
            loginActivity.sendSimpleCommand(R.string.login_customer_first);
        }
    }
}
