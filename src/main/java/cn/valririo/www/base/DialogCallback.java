package cn.valririo.www.base;

/**
 * Receives the clicks of a ConfirmDialogFragment's buttons. The dialog is already dismissed when
 * either method runs.
 */
public abstract class DialogCallback {

    protected abstract void onLeftButtonClick();

    protected abstract void onRightButtonClick();
}
