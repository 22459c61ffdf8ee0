package cn.valririo.www.hardware.my_card_reader;

import cn.valririo.www.hardware.peripheral.ProtocolDevice;

/**
 * 虚拟磁卡读卡器
 */
public class NullMagcardReader implements ProtocolDevice {
    /**
     * Placeholder with no name, so MagcardReaderManager drops it. Its empty readResponse is
     * skipped by the read task.
     */
    @Override
    public byte[] readResponse(int milliSeconds) {
        return new byte[0];
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void reset() {
    }
}
