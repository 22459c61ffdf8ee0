package cn.valririo.www.activity.checkout;

import android.widget.CompoundButton;

import cn.valririo.www.promotion.CheckoutCart;
import cn.valririo.www.log.DebugLog;

import java.math.BigDecimal;

/**
 * Recomputes the amount due when point exchange is toggled.
 */
class PointExchangeCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ActivityPayMemthor payActivity;

    PointExchangeCheckListener(ActivityPayMemthor payActivity) {
        this.payActivity = payActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DebugLog.logDebug("XXXXX pointExMoneyCb.isChecked = " + isChecked);

        if (isChecked) {
            payActivity.customerPoint = payActivity.cart.spentCustomerPoint.add(BigDecimal.ZERO);
            // When checked, the amount due (payAmount) is the total (changePay) less the money covered
            // by points. When unchecked, it is the total again and the point values return to zero.
            payActivity.payAmount = payActivity.changePay.subtract(payActivity.cart.appliedMoneyFromCustomerPoint);
            CheckoutCart.customerPointAmount = payActivity.customerPoint;
        } else {
            payActivity.payAmount = payActivity.changePay.add(BigDecimal.ZERO);
            payActivity.customerPoint = BigDecimal.ZERO;
            CheckoutCart.customerPointAmount = BigDecimal.ZERO;
        }

        // Payment, change and discount views are refreshed after the amounts change. isInputReset
        // is set before refreshDiscount.
        payActivity.fillChangePayment();
        payActivity.refreshPaymentViews();
        payActivity.refreshChange();

        payActivity.clearOnInput = true;
        payActivity.refreshDiscount();
    }
}
