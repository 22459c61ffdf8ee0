/*
 * Receives display enable state, payment details, and start and stop notifications.
 */
package cn.valririo.www.hardware.notify;

public interface DisplayCallback {
    void setEnabled(boolean enabled);

    void showPayment(String txnId, String packageName, String orderNo);

    void onStart();

    void onStop();
}
