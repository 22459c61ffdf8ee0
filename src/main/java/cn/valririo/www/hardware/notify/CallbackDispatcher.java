package cn.valririo.www.hardware.notify;

import cn.valririo.www.config.GlobalState;

/**
 * Forwards calls to the globally configured display callback, if any.
 */
public class CallbackDispatcher {

    /**
     * Every dispatch here is skipped silently while GlobalState.deviceConfig is null.
     */
    public static void dispatchEnabled(boolean enabled) {
        if (GlobalState.deviceConfig != null) {
            GlobalState.deviceConfig.setEnabled(enabled);
        }
    }

    public static void dispatchPayment(String txnId, String packageName, String orderNo) {
        if (GlobalState.deviceConfig != null) {
            GlobalState.deviceConfig.showPayment(txnId, packageName, orderNo);
        }
    }

    public static void dispatchStart() {
        if (GlobalState.deviceConfig != null) {
            GlobalState.deviceConfig.onStart();
        }
    }

    public static void dispatchStop() {
        if (GlobalState.deviceConfig != null) {
            // Stopping also disables the callback, so it stays disabled after onStop until
            // dispatchEnabled(true) is called.
            GlobalState.deviceConfig.onStop();
            GlobalState.deviceConfig.setEnabled(false);
        }
    }
}
