/*
 * Handles the cash pay button on the recharge screen: a logged-in cashier who holds the given
 * permission id pays in cash at once, and any other cashier is first sent to an authorising login
 * for cash.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.config.GlobalState;

class CashPayClickListener implements View.OnClickListener {
    final ActivityCustomerRecharge rechargeActivity;

    CashPayClickListener(ActivityCustomerRecharge activityCustomerRecharge) {
        rechargeActivity = activityCustomerRecharge;
    }


    @Override
    public void onClick(View view) {
        if (!GlobalState.cashierData.getLoginCashier().hasAuth(1376285462371437378L)) {
            rechargeActivity.startAuthorLogin(rechargeActivity.getString(R.string.pay_type_cash));
        } else {
            rechargeActivity.pay(rechargeActivity.getString(R.string.pay_type_cash));
        }
    }
}
