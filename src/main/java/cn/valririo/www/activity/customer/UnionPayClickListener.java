/*
 * Handles the UnionPay button: a cashier without the permission id checked here must pass
 * startAuthorLogin labelled with pay_type_uion, and one with it goes straight to recharge.pay with
 * that label. Unlike AlipayClickListener, no checkInput call comes first.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.config.GlobalState;

class UnionPayClickListener implements View.OnClickListener {
    final ActivityCustomerRecharge recharge;

    UnionPayClickListener(ActivityCustomerRecharge acr) {
        recharge = acr;
    }

    @Override
    public void onClick(View v) {
        if (!GlobalState.cashierData.getLoginCashier().hasAuth(1376285462371437378L)) {
            recharge.startAuthorLogin(recharge.getString(R.string.pay_type_uion));
        } else {
            recharge.pay(recharge.getString(R.string.pay_type_uion));
        }
    }
}
