/*
 * Runs when the box is unchecked and the ticket holds more than one payment. It finds the pay
 * method in GlobalState.customerPayMethods that matches the second payment's type and selects that
 * index with selectPayMethod(i, true). Checking the box does nothing here.
 */
package cn.valririo.www.activity.checkout;

import android.widget.CompoundButton;

import cn.valririo.www.config.GlobalState;
import cn.valririo.www.vo.SdkCustomerPaymethod;
import cn.valririo.www.vo.SdkTicketPayment;

class PaymethodCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ActivityPayMemthor payActivity;

    PaymethodCheckListener(ActivityPayMemthor payActivity) {
        this.payActivity = payActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (!isChecked) {
            if (payActivity.ticketPayments.size() > 1) {
                int paymethodSize = GlobalState.customerPayMethods.size();
                for (int i = 0; i < paymethodSize; i++) {
                    SdkCustomerPaymethod sdkCustomerPaymethod = GlobalState.customerPayMethods.get(i);
                    if (payActivity.ticketPayments.get(1).sameType(sdkCustomerPaymethod)) {
                        payActivity.selectPayMethod(i, true);
                        // Only the first match is used; with no match, nothing is selected.
                        break;
                    }
                }
            }
        }
    }
}
