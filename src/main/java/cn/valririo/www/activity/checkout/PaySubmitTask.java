/*
 * Runnable that gathers the finished checkout state of ActivityPayMemthor into a CheckoutSession
 * and settles it. Amounts, payments, products, member data, tables, guider, delivery type, mark
 * number and print choice are all set before settle() runs. Afterwards the print choice is saved
 * to AppSettings, and message 98756 goes to the activity's handler, which closes the screen.
 */
package cn.valririo.www.activity.checkout;

import cn.valririo.www.config.AppSettings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkCustomer;

import java.math.BigDecimal;

class PaySubmitTask implements Runnable {

    final ActivityPayMemthor payActivity;

    PaySubmitTask(ActivityPayMemthor payActivity) {
        this.payActivity = payActivity;
    }

    @Override
    public void run() {
        CheckoutSession session = new CheckoutSession(payActivity.ticketUid, payActivity.amount, payActivity.allPay, payActivity.allDiscount, payActivity.payAmount, payActivity.chargeAmount, payActivity.ticketPayments);
        session.setRefund(payActivity.isRefund);
        session.setReversed(payActivity.isPaid);
        session.setProducts(payActivity.productsCopy);
        session.setThirdPartyPayments(payActivity.thirdPartyPayments);

        if (null != payActivity.cart.loginMember) {
            SdkCustomer customer = null;
            try {
                // A clone of the logged-in member goes into the session. If cloning throws, the
                // stack trace is printed and no member info is added to the session.
                customer = (SdkCustomer) payActivity.cart.loginMember.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            if (customer != null) {
                DebugLog.logDebug("XXXXXXX customerPoint = " + payActivity.customerPoint);

                BigDecimal customerPointAmount = BigDecimal.ZERO;
                // Money covered by points counts only while point exchange is checked; otherwise
                // zero is passed.
                if (payActivity.pointExCheck.isChecked()) {
                    customerPointAmount = payActivity.cart.appliedMoneyFromCustomerPoint;
                }
                session.setCustomerInfo(customer, payActivity.customerBalance, payActivity.customerPoint, payActivity.customerMoney, customerPointAmount);
            }
        }

        session.setRestaurantTables(payActivity.restaurantTables);
        session.setSdkGuider(payActivity.defaultGuider);
        session.setSdkTicketDeliveryType(payActivity.sdkTicketDeliveryType);

        String markNO = payActivity.markNoText.getText().toString();
        // An empty mark number is sent as "0".
        session.setMarkNO(markNO.equals("") ? "0" : markNO);
        session.setPrintReceipt(payActivity.printCheck.isChecked());
        session.setFromHangOrder(payActivity.salesManager.fromHangReceipt);
        session.setNoPrintJobs(payActivity.salesManager.fromRefundReceipt);

        session.settle();

        AppSettings.savePrintReceipt(payActivity.printCheck.isChecked());
        payActivity.handler.sendEmptyMessage(98756);
    }
}
