/*
 * Forwards a click to markNoText through performClick, so this view acts exactly like a tap on
 * that field and its own listener.
 */
package cn.valririo.www.activity.checkout;

import android.view.View;

class InputProxyClickListener implements View.OnClickListener {

    final ActivityPayMemthor payActivity;

    InputProxyClickListener(ActivityPayMemthor payActivity) {
        this.payActivity = payActivity;
    }

    @Override
    public void onClick(View v) {
        payActivity.markNoText.performClick();
    }
}
