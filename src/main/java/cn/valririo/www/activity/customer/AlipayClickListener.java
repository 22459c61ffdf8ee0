/*
 * Handles the Alipay button on the recharge screen: once recharge.checkInput passes, a logged-in
 * cashier without the permission id checked here goes to startAuthorLogin with the Alipay label,
 * otherwise the scanner starts directly. A failed checkInput ends the click here.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.config.GlobalState;

class AlipayClickListener implements View.OnClickListener {
    final ActivityCustomerRecharge recharge;

    AlipayClickListener(ActivityCustomerRecharge activity) {
        recharge = activity;
    }

    @Override
    public void onClick(View v) {
        if (recharge.checkInput()) {
            if (!GlobalState.cashierData.getLoginCashier().hasAuth(1376285462371437378L)) {
                recharge.startAuthorLogin(recharge.getString(R.string.alipay));
            } else {
                recharge.startScanner();
            }
        }
    }
}
