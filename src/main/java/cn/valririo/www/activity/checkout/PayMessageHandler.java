/*
 * Turns message codes on ActivityPayMemthor's handler into screen changes. One group shows or
 * hides loading states and error toasts. Another stores a validated coupon in both the activity
 * and the cart, saves it to PromotionCouponTable and refreshes salesManager, or clears all of that
 * again on failure. Message 43757891 starts the payment thread only once, guarded by payFinished.
 * Message 98756, which PaySubmitTask sends after settling, closes the screen with result 0x7D
 * unless the balance window is set to stay open.
 */
package cn.valririo.www.activity.checkout;

import android.app.Activity;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.database.PromotionCouponTable;
import cn.valririo.www.hardware.notify.CallbackDispatcher;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkPromotionCoupon;

import java.math.BigDecimal;

class PayMessageHandler extends WeakActivityHandler {

    final ActivityPayMemthor payActivity;

    PayMessageHandler(ActivityPayMemthor payActivity, Activity originActivity) {
        super(originActivity);
        this.payActivity = payActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message is dropped once the screen is gone (activityRef cleared), so nothing is
        // shown or submitted after it.
        if (activityRef.get() == null) {
            return;
        }
        switch (msg.what) {
            // Resets the screen to pay exactly the due amount. The total and received texts both
            // show payAmount and change becomes zero. The amount goes to CallbackDispatcher
            // ("light", then "num") before notifyPresentation is called.
            case 18673:
                String payAmountStr = payActivity.payAmount.toPlainString();
                payActivity.allMoneyText.setText(payAmountStr);
                payActivity.takeText.setText(payActivity.payAmount.toPlainString());
                payActivity.chargeAmount = BigDecimal.ZERO;
                payActivity.chargeText.setText("0");

                CallbackDispatcher.dispatchPayment("light", null, "s2");
                CallbackDispatcher.dispatchPayment("num", DecimalUtil.toStringOrZero(payActivity.payAmount), null);
                payActivity.notifyPresentation();
                break;
            case 98765:
                payActivity.showToast(payActivity.getString(R.string.no_net_msg));
                break;
            case 29460:
                payActivity.showLoadingRes(R.string.comfirming_pay);
                break;
            case 29461:
                payActivity.hideLoading();
                payActivity.submitPayment();
                break;
            case 29462:
                payActivity.hideLoading();
                // msg.obj must be a String here, since a cast of any other type throws
                // ClassCastException.
                payActivity.showToast((String) msg.obj);
                break;
            case 29463:
                payActivity.waitOnlinePay();
                break;
            case 43758521:
                payActivity.hideLoading();
                payActivity.sendSimpleCommand(R.string.validate_coupon_pass);

                // The validated SdkPromotionCoupon arrives in msg.obj. It is stored in both the
                // activity and the cart so that both refer to the same coupon.
                payActivity.sdkPromotionCoupon = (SdkPromotionCoupon) msg.obj;
                payActivity.cart.sdkPromotionCoupon = payActivity.sdkPromotionCoupon;
                PromotionCouponTable.getInstance().insertOrUpdate(payActivity.sdkPromotionCoupon);

                payActivity.couponNameText.setText(payActivity.sdkPromotionCoupon.getName());
                String dateStart = payActivity.sdkPromotionCoupon.getStartDate();
                if (dateStart.contains(" ")) {
                    dateStart = dateStart.split(" ")[0];
                }
                String dateEnd = payActivity.sdkPromotionCoupon.getEndDate();
                if (dateEnd.contains(" ")) {
                    dateEnd = dateEnd.split(" ")[0];
                }
                // Same date trimming as InputPanelClickListener, but the separator here is a
                // literal string rather than the to_str resource.
                payActivity.couponDateText.setText(dateStart + "至" + dateEnd);

                String description = payActivity.sdkPromotionCoupon.getDescription();
                if (description == null) {
                    description = "";
                }
                payActivity.couponRuleText.setText(description);
                // Refresh runs after the cart coupon is set, so it works with the new coupon.
                payActivity.salesManager.refresh();
                break;
            case 43758520:
                payActivity.showLoadingRes(R.string.validate_coupon);
                break;
            case 43758522:
                payActivity.hideLoading();
                payActivity.showToast((String) msg.obj);
                break;
            case 43757890:
                payActivity.showLoadingRes(R.string.use_coupon);
                break;
            case 43757891:
                payActivity.showLoadingRes(R.string.use_coupon_success);
                payActivity.hideLoading();

                // payFinished makes this one-shot, so a repeated success message never starts a
                // second payment thread.
                if (!payActivity.payFinished) {
                    payActivity.payFinished = true;
                    payActivity.startPaymentThread();
                }
                break;
            case 43757892:
                payActivity.hideLoading();
                payActivity.showToast((String) msg.obj);

                // A failed coupon use undoes everything the validation path set, in the cart too,
                // and salesManager then recomputes without it.
                payActivity.inputCouponText.setText("");
                payActivity.couponNameText.setText("");
                payActivity.couponDateText.setText("");
                payActivity.couponRuleText.setText("");
                payActivity.sdkPromotionCoupon = null;
                payActivity.cart.sdkPromotionCoupon = null;
                payActivity.salesManager.refresh();
                break;

            case 98756:
                // A screen that is already finishing is left alone, so exitActivity is not called
                // on it again.
                if (payActivity.isFinishing()) {
                    return;
                }

                // Leave the pay screen unless the balance window is configured to stay open
                if (GlobalState.syncUserOption.getBalanceKeepWindow() == 0) {
                    payActivity.setResult(0x7D);
                    payActivity.exitActivity(0);
                    payActivity.overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                }
                break;
            default:
                break;
        }
    }
}
