/*
 * Receives the outcome of an HttpPostTask: the response body on success, a timeout, or an error
 * status.
 */
package cn.valririo.www.net;

public interface ResponseCallback {
    void onSuccess(String value);

    void onTimeout();

    void onError(int status);
}
