/*
 * Updates ActivityWaitUionPay's progress bar, message text and confirm button from message codes,
 * and ignores them once the activity reference is cleared. Message 123 shows the in-progress state
 * and hides confirm. Messages 124 and 125 stop the progress, show confirm, and record success or
 * failure in paying, which UnionPayConfirmClickListener turns into the screen's result.
 */
package cn.valririo.www.activity.checkout;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;

class UnionPayHandler extends WeakActivityHandler {

    final ActivityWaitUionPay unionActivity;

    UnionPayHandler(ActivityWaitUionPay unionActivity, Activity originActivity) {
        super(originActivity);
        this.unionActivity = unionActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef.get() == null) {
            return;
        }
        switch (msg.what) {
            case 123:
                unionActivity.progressBar.setVisibility(View.VISIBLE);
                unionActivity.msgTv.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the button's space in the layout, so the screen
                // does not shift when the button comes back.
                unionActivity.confirmBtn.setVisibility(View.INVISIBLE);
                unionActivity.msgTv.setText(unionActivity.getString(R.string.receipt_dealing));
                break;
            case 124:
                unionActivity.progressBar.setVisibility(View.INVISIBLE);
                unionActivity.msgTv.setVisibility(View.VISIBLE);
                unionActivity.confirmBtn.setVisibility(View.VISIBLE);
                unionActivity.msgTv.setText(unionActivity.getString(R.string.pay_success));
                unionActivity.paying = true;
                break;
            case 125:
                unionActivity.progressBar.setVisibility(View.INVISIBLE);
                unionActivity.msgTv.setVisibility(View.VISIBLE);
                unionActivity.confirmBtn.setVisibility(View.VISIBLE);
                String msgStr = (String) msg.obj;
                // A null or empty failure text falls back to the pay_face string resource.
                if (msgStr != null && !msgStr.equals("")) {
                    unionActivity.msgTv.setText(msgStr);
                } else {
                    unionActivity.msgTv.setText(unionActivity.getString(R.string.pay_face));
                }
                unionActivity.paying = false;
                break;
            default:
                break;
        }
    }
}
