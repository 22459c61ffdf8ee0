/*
 * Dialog callback whose left and right button hooks are both empty, for dialogs where a tap needs
 * no follow-up action.
 */
package cn.valririo.www.activity.main;

import cn.valririo.www.base.DialogCallback;

class NoOpCallback extends DialogCallback {
    final ActivityMain activityMain;

    NoOpCallback(ActivityMain activityMain) {
        this.activityMain = activityMain;
    }

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    protected void onLeftButtonClick() {
    }
}
