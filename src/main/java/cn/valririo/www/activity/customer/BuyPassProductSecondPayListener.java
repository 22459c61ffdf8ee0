/*
 * Starts a purchase of the selected pass product with the bank-card pay method when this second
 * pay button is tapped, unless the purchase screen is loading.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.net2.DecimalUtil;

class BuyPassProductSecondPayListener implements View.OnClickListener {
    final ActivityBuyPassProduct buyActivity;

    BuyPassProductSecondPayListener(ActivityBuyPassProduct buyActivity) {
        this.buyActivity = buyActivity;
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive while loading is set are ignored, so no second purchase request starts
        // during one in progress.
        if (!buyActivity.loading) {
            if (buyActivity.adapter.getSelectedProduct() != null) {
                //用银联卡购买选中的次卡
                buyActivity.uid = DecimalUtil.generateTimestampId();
                buyActivity.payMethod = "银联卡";
                // The call matches the cash button except for the pay method string.
                buyActivity.presenter.buyPassProduct(buyActivity.sdkCustomer, buyActivity.uid, buyActivity.adapter.getSelectedProduct().getUid(), buyActivity.payMethod);
            } else {
                // With nothing selected, a prompt is shown and no request is made.
                buyActivity.sendSimpleCommand(R.string.select_pass_product_first);
            }
        }
    }
}
