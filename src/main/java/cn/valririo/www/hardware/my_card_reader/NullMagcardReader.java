package cn.valririo.www.hardware.my_card_reader;

import cn.valririo.www.hardware.peripheral.ProtocolDevice;

/**
 * 虚拟磁卡读卡器
 */
public class NullMagcardReader implements ProtocolDevice {
    /**
     * Placeholder with no name, so MagcardReaderManager drops it. Its empty readTrack is
     * skipped by the read task.
     */
    @Override
    public byte[] readTrack(int track) {
        return new byte[0];
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean open() {
        return false;
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isOpened() {
        return false;
    }

    @Override
    public void reset() {
    }
}
