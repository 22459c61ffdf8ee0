package cn.valririo.www.hardware.peripheral;

/**
 * Card reader: opened once, then read one track at a time.
 */
public interface ProtocolDevice {
    byte[] readTrack(int track);

    String getName();

    boolean open();

    void reset();

    boolean isOpened();

    void release();
}
