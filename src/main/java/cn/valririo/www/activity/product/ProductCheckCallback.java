/*
 * Dialog callback for the stock check screen in which either button only closes that screen,
 * without setting any result code here.
 */
package cn.valririo.www.activity.product;

import cn.valririo.www.base.DialogCallback;

class ProductCheckCallback extends DialogCallback {
    final ActivityProductCheck checkActivity;

    ProductCheckCallback(ActivityProductCheck activity) {
        checkActivity = activity;
    }

    @Override
    protected void onRightButtonClick() {
        checkActivity.exitActivity(0);
    }

    @Override
    protected void onLeftButtonClick() {
        checkActivity.exitActivity(0);
    }
}
