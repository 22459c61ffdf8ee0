package cn.valririo.www.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Base of screens that host BaseFragment pages (getFragmentManager). The same onCreate order as
 * BaseActivity: initContent, initData, bindViews; recycle from onDestroy. showLoading and
 * hideLoading call the onShowLoading and onHideLoading hooks.
 */
public abstract class BaseSupportActivity extends Activity {
    public BaseSupportActivity selfActivity;

    private ProgressDialog loadingDialog;

    protected abstract void initContent(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void bindViews();

    protected abstract void recycle();

    protected abstract void onShowLoading();

    protected abstract void onHideLoading();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selfActivity = this;
        initContent(savedInstanceState);
        initData();
        bindViews();
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        recycle();
        super.onDestroy();
    }

    public void exitActivity(int type) {
        // Type 0 is a plain finish; the caller sets the result and the transition itself.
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
        onShowLoading();
    }

    public void showDefaultLoading() {
        showLoading("\u8bf7\u7a0d\u5019\u2026");
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        onHideLoading();
    }

    public void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
