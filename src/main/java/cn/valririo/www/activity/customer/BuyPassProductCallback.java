/*
 * Closes the pass-product purchase screen by calling exitActivity(0) on the activity given to the
 * constructor, whichever dialog button is pressed.
 */
package cn.valririo.www.activity.customer;

import cn.valririo.www.base.DialogCallback;

class BuyPassProductCallback extends DialogCallback {
    final ActivityBuyPassProduct buyActivity;

    BuyPassProductCallback(ActivityBuyPassProduct buyActivity) {
        this.buyActivity = buyActivity;
    }

    @Override
    protected void onRightButtonClick() {
        buyActivity.exitActivity(0);
    }

    @Override
    protected void onLeftButtonClick() {
        buyActivity.exitActivity(0);
    }
}
