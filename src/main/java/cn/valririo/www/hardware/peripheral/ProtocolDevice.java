package cn.valririo.www.hardware.peripheral;

/**
 * Device read by request and response, with the wait given in milliseconds.
 */
public interface ProtocolDevice {
    byte[] readResponse(int timeoutMs);

    String getName();

    boolean isReady();

    void reset();

    boolean isBusy();

    void release();
}
