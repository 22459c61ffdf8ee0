package cn.valririo.www.base;

/**
 * Base of screens that host BaseFragment pages (getFragmentManager). It is a BaseActivity (the
 * same onCreate order, loading dialog, toasts and exitActivity); showLoading and hideLoading also
 * call the onShowLoading and onHideLoading hooks.
 */
public abstract class BaseSupportActivity extends BaseActivity {

    protected abstract void onShowLoading();

    protected abstract void onHideLoading();

    @Override
    protected void markBusy() {
        super.markBusy();
        onShowLoading();
    }

    @Override
    protected void markIdle() {
        super.markIdle();
        onHideLoading();
    }
}
