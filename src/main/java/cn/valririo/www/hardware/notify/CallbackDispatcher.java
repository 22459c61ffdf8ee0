/*
 * Forwards enable, payment, start and stop notifications to the DisplayCallback stored in
 * GlobalState.displayCallback. Each method reads that shared field at call time, so setting or
 * clearing it elsewhere changes where the next dispatch goes.
 */
package cn.valririo.www.hardware.notify;

import cn.valririo.www.config.GlobalState;

/**
 * Forwards calls to the globally configured display callback, if any.
 */
public class CallbackDispatcher {

    /**
     * Every dispatch here is skipped silently while GlobalState.displayCallback is null.
     */
    public static void dispatchEnabled(boolean enabled) {
        if (GlobalState.displayCallback != null) {
            GlobalState.displayCallback.setEnabled(enabled);
        }
    }

    public static void dispatchPayment(String txnId, String packageName, String orderNo) {
        if (GlobalState.displayCallback != null) {
            GlobalState.displayCallback.showPayment(txnId, packageName, orderNo);
        }
    }

    public static void dispatchStart() {
        if (GlobalState.displayCallback != null) {
            GlobalState.displayCallback.onStart();
        }
    }

    /**
     * Stopping also disables the callback after onStop has run, so it stays disabled until
     * dispatchEnabled(true) is called again.
     */
    public static void dispatchStop() {
        if (GlobalState.displayCallback != null) {
            GlobalState.displayCallback.onStop();
            GlobalState.displayCallback.setEnabled(false);
        }
    }
}
