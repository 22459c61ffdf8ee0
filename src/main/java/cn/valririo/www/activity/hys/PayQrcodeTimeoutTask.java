/*
 * Dialog callback for a timed-out pay QR code. Both the left and right buttons set result 0 and
 * exit the activity with 0, so either choice closes it.
 */
package cn.valririo.www.activity.hys;

import cn.valririo.www.base.DialogCallback;

/**
 * 支付二维码超时任务
 */
class PayQrcodeTimeoutTask extends DialogCallback {
    final ActivityCustomerPayQrcode activity;

    PayQrcodeTimeoutTask(ActivityCustomerPayQrcode activity) {
        this.activity = activity;
    }

    @Override
    protected void onRightButtonClick() {
        activity.setResult(0);
        activity.exitActivity(0);
    }

    @Override
    protected void onLeftButtonClick() {
        activity.setResult(0);
        activity.exitActivity(0);
    }
}
