/*
 * Placeholder Peripheral with no name that is never ready or available, so CardReaderManager drops
 * it and no read task runs.
 */
package cn.valririo.www.hardware.my_card_reader;

import cn.valririo.www.hardware.peripheral.Peripheral;

/**
 * 虚拟读卡器
 */
public class NullCardReader implements Peripheral {
    public NullCardReader() {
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
    public boolean isAvailable() {
        return false;
    }

    @Override
    public byte[] readBytes() {
        return new byte[0];
    }
}
