/*
 * Singleton that owns one Peripheral and starts a daemon CardReadTask to poll it. The constructor
 * builds a NullCardReader and drops it when it has no name or is not ready, leaving reader null so
 * startReading does nothing. stopReading only lowers the flag and forgets the singleton; the task
 * itself releases the reader.
 */
package cn.valririo.www.hardware.my_card_reader;

import cn.valririo.www.hardware.peripheral.Peripheral;

/**
 * 读卡器管理
 */
public class CardReaderManager {

    Peripheral reader;
    /**
     * 是否正在读卡标识
     */
    volatile boolean reading;
    /**
     * 读卡线程
     */
    private Thread readerThread;

    private static CardReaderManager instance;

    private CardReaderManager() {
        reader = new NullCardReader();
        if (reader.getName() == null) {
            reader = null;
        } else if (!reader.isReady()) {
            reader = null;
        }
    }

    public synchronized static CardReaderManager getInstance() {
        if (instance == null) {
            instance = new CardReaderManager();
        }
        return instance;
    }

    /**
     * 开始读卡
     */
    public void startReading() {
        if (reader != null) {
            reading = true;
            readerThread = new Thread(new CardReadTask(this));
            readerThread.setDaemon(true);
            readerThread.start();
        }
    }

    /**
     * 停止读卡
     */
    public void stopReading() {
        reading = false;
        instance = null;
    }
}
