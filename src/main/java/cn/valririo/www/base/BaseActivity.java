package cn.valririo.www.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Base of the app's screens. onCreate runs initContent (setContentView), initData (findViewById)
 * and bindViews (listeners) in that order; onDestroy runs recycle. A loading dialog shown with
 * showLoading* calls markBusy, and hideLoading calls markIdle, so a screen can lock its controls
 * while it waits.
 */
public abstract class BaseActivity extends Activity {
    /**
     * This screen, for code that needs the BaseActivity or a Context.
     */
    public BaseActivity selfActivity;
    /**
     * True while the loading dialog is shown.
     */
    public boolean loading;
    /**
     * True between onResume and onPause.
     */
    public boolean visible;
    /**
     * True between markBusy and markIdle.
     */
    protected boolean busy;

    private ProgressDialog loadingDialog;

    protected abstract void initContent(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void bindViews();

    protected abstract void recycle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selfActivity = this;
        initContent(savedInstanceState);
        initData();
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        recycle();
        super.onDestroy();
    }

    protected void markBusy() {
        busy = true;
    }

    protected void markIdle() {
        busy = false;
    }

    public void exitActivity(int type) {
        // Type 0 (the only one used) is a plain finish; the caller sets the result and the
        // transition itself.
        hideLoading();
        finish();
    }

    public void showLoading(String message) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loading = true;
        markBusy();
    }

    public void showLoadingRes(int resId) {
        showLoading(getString(resId));
    }

    public void showDefaultLoading() {
        showLoading("\u8bf7\u7a0d\u5019\u2026");
    }

    public void hideLoading() {
        dismissLoadingDialog();
        loading = false;
        markIdle();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String text) {
        showToastFor(text, Toast.LENGTH_SHORT);
    }

    public void showToastFor(final String text, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, duration).show();
            }
        });
    }

    public void sendSimpleCommand(int resId) {
        sendCommand(resId, Toast.LENGTH_SHORT);
    }

    public void sendCommand(int resId, int duration) {
        showToastFor(getString(resId), duration);
    }

    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows the "no network" dialog ("警告" / "网络异常，请先检查网络。") and returns it, so a screen can
     * set its own callback.
     */
    public ConfirmDialogFragment showNoNetworkDialog() {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance("\u8b66\u544a", "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u5148\u68c0\u67e5\u7f51\u7edc\u3002");
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "nonet");
        return dialog;
    }
}
