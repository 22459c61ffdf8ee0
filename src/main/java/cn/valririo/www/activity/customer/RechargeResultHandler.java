/*
 * Receives the recharge screen's messages and drives the screen from them. While a request runs it
 * marks the screen busy and shows loading. After a success it reloads the customer, and on failure
 * it shows a toast or the no-network dialog. When message 1 arrives with the updated customer, it
 * queues a receipt in the background, records the charge for the cashier, saves settings and
 * closes the screen with that customer as its result.
 */
package cn.valririo.www.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import java.lang.ref.WeakReference;

import cn.valririo.www.R;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.receipt.CustomerAmountReceipt;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.vo.SdkCustomer;

class RechargeResultHandler extends WeakActivityHandler {
    // Not retained; the screen is held weakly through rechargeRef.
    final ActivityCustomerRecharge rechargeActivity;
    private final WeakReference<ActivityCustomerRecharge> rechargeRef;

    RechargeResultHandler(ActivityCustomerRecharge activityCustomerRecharge, Activity activity) {
        super(activity);
        rechargeActivity = null;
        rechargeRef = new WeakReference<ActivityCustomerRecharge>(activityCustomerRecharge);
    }

    @Override
    public void handleMessage(Message msg) {
        ActivityCustomerRecharge rechargeActivity = rechargeRef.get();
        // A message is dropped once either the activity held by the base handler or the recharge
        // screen has been collected.
        if (activityRef.get() != null && rechargeActivity != null) {
            switch (msg.what) {
                case 10:                              // 开始进行请求
                    rechargeActivity.markBusy();
                    rechargeActivity.showDefaultLoading();
                    break;

                case 11:                            // 请求成功
                    rechargeActivity.markIdle();
                    // Fetches the customer again by number instead of finishing here, and the
                    // loading view is left showing.
                    rechargeActivity.rechargeController.getCustomer(rechargeActivity.sdkCustomer.getNumber(), 0);
                    break;

                case 12:                             // 请求失败
                    rechargeActivity.markIdle();

                    // Casting a null obj succeeds, so the null check after it still works and
                    // falls back to the generic recharge error text.
                    String failContent = (String) msg.obj;
                    if (msg.obj == null) {
                        failContent = rechargeActivity.getString(R.string.http_error_recharge_customer);
                    }
                    rechargeActivity.showToast(failContent);
                    rechargeActivity.hideLoading();
                    break;

                case 98765:
                    rechargeActivity.markIdle();
                    rechargeActivity.hideLoading();
                    rechargeActivity.showNoNetworkDialog();
                    break;

                case 1: //充值成功
                    // msg.obj must be an SdkCustomer here; it replaces the screen's customer
                    // before the receipt is built, so the receipt uses the updated record.
                    rechargeActivity.sdkCustomer = (SdkCustomer) msg.obj;

                    CustomerAmountReceipt customerAmountReceipt = new CustomerAmountReceipt(GlobalState.cashierData,
                            rechargeActivity.sdkCustomer, rechargeActivity.customerMoney,
                            rechargeActivity.rechargeAmount, rechargeActivity.giftAmount);
                    customerAmountReceipt.setRemark(rechargeActivity.payMethod);
                    BackgroundTaskExecutor.getInstance().addJob(customerAmountReceipt);

                    // Maps the pay method to the name passed to chargeCustomerMoney: the union pay
                    // and alipay strings get their own names, and every other method, cash
                    // included, keeps the default.
                    String payName = "现金";
                    if (rechargeActivity.payMethod.equals(UiStrings.payTypeUnion)) {
                        payName = "银联卡";
                    } else if (rechargeActivity.payMethod.equals(UiStrings.alipay)) {
                        payName = "支付宝";
                    }

                    GlobalState.cashierData.chargeCustomerMoney(rechargeActivity.rechargeAmount, rechargeActivity.giftAmount, payName);
                    // Called after chargeCustomerMoney, so the save comes after the update to the
                    // cashier data.
                    AppSettings.save();
                    Intent rechargeIntent = new Intent();
                    // The caller receives the updated customer under the "sdkCustomer" extra along
                    // with RESULT_OK.
                    rechargeIntent.putExtra("sdkCustomer", rechargeActivity.sdkCustomer);
                    rechargeActivity.setResult(Activity.RESULT_OK, rechargeIntent);
                    rechargeActivity.exitActivity(0);
                    break;
            }
        }
    }
}
