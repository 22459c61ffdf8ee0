/*
 * Closes ActivityWaitUionPay with result 1122331 when its paying flag is true and with 1122332
 * otherwise. UnionPayHandler sets that flag to true on message 124 and false on 125.
 */
package cn.valririo.www.activity.checkout;

import android.view.View;

class UnionPayConfirmClickListener implements View.OnClickListener {

    final ActivityWaitUionPay unionActivity;

    UnionPayConfirmClickListener(ActivityWaitUionPay unionActivity) {
        this.unionActivity = unionActivity;
    }

    @Override
    public void onClick(View v) {
        if (unionActivity.paying) {
            unionActivity.setResult(1122331);
        } else {
            unionActivity.setResult(1122332);
        }
        unionActivity.finish();
    }
}
