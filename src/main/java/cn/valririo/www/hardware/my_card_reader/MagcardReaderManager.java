/*
 * Singleton that wraps a ProtocolDevice and hands it to a daemon MagcardReadTask. A reader without
 * a name is dropped, leaving reader null so startReading does nothing. stopReading lowers the
 * flag, resets and releases the device, and forgets both reader and instance, so the next
 * getInstance builds a fresh manager.
 */
package cn.valririo.www.hardware.my_card_reader;

import cn.valririo.www.hardware.peripheral.ProtocolDevice;
import cn.valririo.www.log.DebugLog;

/**
 * 磁卡管理类
 */
public class MagcardReaderManager {

    ProtocolDevice reader;

    private static MagcardReaderManager instance;

    /**
     * 是否正在读卡中
     */
    volatile boolean reading;

    /**
     * 磁卡读取线程
     */
    private Thread readerThread;

    private MagcardReaderManager() {
        // In a new instance reader is still null here, so the placeholder is always installed.
        if (reader == null) {
            reader = new NullMagcardReader();
        }
        if (reader.getName() == null) {
            reader = null;
        }
    }

    public synchronized static MagcardReaderManager getInstance() {
        if (instance == null) {
            instance = new MagcardReaderManager();
        }
        DebugLog.logDebug("MagcardManager = " + instance);
        return instance;
    }

    /**
     * 开始读卡
     */
    public void startReading() {
        if (reader != null) {
            readerThread = new Thread(new MagcardReadTask(this));
            readerThread.setDaemon(true);
            readerThread.start();
        }
    }

    /**
     * 停止读卡
     */
    public void stopReading() {
        DebugLog.logDebug("XXXXXX MagcardManager stopRead");
        reading = false;

        if (reader != null) {
            reader.reset();
            reader.release();
        }
        reader = null;
        instance = null;
    }
}
