/*
 * Handles the two buttons of the version update dialog. The right button continues startup only
 * when the version's quiet flag is 0, and exits the activity otherwise. The left button dismisses
 * the dialog and shows the update dialog for the same version.
 */
package cn.valririo.www.activity.loginout;

import cn.valririo.www.base.ConfirmDialogFragment;
import cn.valririo.www.base.DialogCallback;
import cn.valririo.www.vo.SdkVersion;

/**
 * 用于监听更新UI弹窗的取消和跳转
 *
 */

class UpdateDialogListener extends DialogCallback {
    final WelcomeHandler handler;
    final ConfirmDialogFragment dialog;
    final SdkVersion version;

    UpdateDialogListener(WelcomeHandler handler, ConfirmDialogFragment dialog, SdkVersion version) {
        this.handler = handler;
        this.dialog = dialog;
        this.version = version;
    }

    @Override
    protected void onRightButtonClick() {
        // WelcomeHandler hides this button when quiet is not 0, so the exit branch runs only if
        // the button is clicked while hidden.
        if (version.getQuiet() == 0) {
            dialog.dismiss();
            handler.welcomeActivity.scheduleStart();
        } else {
            handler.welcomeActivity.exitActivity(0);
        }
    }

    @Override
    protected void onLeftButtonClick() {
        dialog.dismiss();
        handler.welcomeActivity.showUpdateDialog(version);
    }
}
