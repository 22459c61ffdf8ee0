/*
 * Contract for a device that reports its name, availability and readiness, can be released, and
 * yields raw bytes.
 */
package cn.valririo.www.hardware.peripheral;

public interface Peripheral {
    String getName();

    boolean isAvailable();

    boolean isReady();

    void release();

    byte[] readBytes();
}
