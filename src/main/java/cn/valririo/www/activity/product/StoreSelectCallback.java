/*
 * Dialog callback for the store selection screen in which either button closes the screen; it is
 * attached to the no-network dialog shown there.
 */
package cn.valririo.www.activity.product;

import cn.valririo.www.base.DialogCallback;

class StoreSelectCallback extends DialogCallback {
    final ActivityStoreSelect selectActivity;

    StoreSelectCallback(ActivityStoreSelect activity) {
        selectActivity = activity;
    }

    @Override
    protected void onRightButtonClick() {
        selectActivity.exitActivity(0);
    }

    @Override
    protected void onLeftButtonClick() {
        selectActivity.exitActivity(0);
    }
}
