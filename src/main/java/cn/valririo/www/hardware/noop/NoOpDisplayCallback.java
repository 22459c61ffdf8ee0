/*
 * Supplies a lazily created singleton DisplayCallback whose methods all do nothing, so code that
 * needs a non-null callback can use it without any display effect.
 */
package cn.valririo.www.hardware.noop;

import cn.valririo.www.hardware.notify.DisplayCallback;

/**
 * Display callback that ignores all calls.
 */
public class NoOpDisplayCallback implements DisplayCallback {

    private static NoOpDisplayCallback instance;

    private NoOpDisplayCallback() {}

    /**
     * Synchronized so that concurrent first calls still create just one instance; later calls
     * return the cached one.
     */
    public static synchronized NoOpDisplayCallback getInstance() {
        if (instance == null) {
            instance = new NoOpDisplayCallback();
            instance.setEnabled(true);
        }
        return instance;
    }

    @Override
    public void setEnabled(boolean enabled) {}

    @Override
    public void showPayment(String txnId, String packageName, String orderNo) {}

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}
}
