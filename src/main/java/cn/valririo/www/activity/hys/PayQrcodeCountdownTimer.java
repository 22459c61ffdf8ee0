/*
 * Counts down on the pay QR code screen. Each tick writes the seconds left onto the cancel button.
 * When it finishes, it hides loading and asks the activity to query the payment status.
 */
package cn.valririo.www.activity.hys;

import android.os.CountDownTimer;

/**
 * 扫码支付计数器
 */
class PayQrcodeCountdownTimer extends CountDownTimer {
    final ActivityCustomerPayQrcode activity;

    public PayQrcodeCountdownTimer(ActivityCustomerPayQrcode activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: 29500 ms left truncates to 29, shown as cancelText followed by (29 and
        // secondText).
        activity.cancelButton.setText(activity.cancelText + "(" + (millisUntilFinished / 1000) + activity.secondText + ")");
    }

    @Override
    public void onFinish() {
        // The canceled flag is set before hideLoading and queryPayStatus run.
        activity.canceled = true;
        activity.hideLoading();
        activity.queryPayStatus();
    }
}
