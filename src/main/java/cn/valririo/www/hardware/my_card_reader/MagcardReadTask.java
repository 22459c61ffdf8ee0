/*
 * Opens a ProtocolDevice and, if it reports opened, polls track 1 without pause. Each non-empty
 * result is posted as an InputEvent of type 5 with spaces removed. The task raises the manager's
 * reading flag itself, so polling lasts until stopReading lowers it. After the loop it sleeps 300
 * ms and logs; the device is reset and released by stopReading, not here.
 */
package cn.valririo.www.hardware.my_card_reader;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

/**
 * 磁卡读取任务
 */
class MagcardReadTask implements Runnable {

    final MagcardReaderManager manager;

    MagcardReadTask(MagcardReaderManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The flag is raised on the read thread before open, so the loop below finds it true on
        // entry.
        manager.reading = true;
        DebugLog.logDebug("XXXXXX MagcardManager openDevice start");
        // 打开设备，结果不作判断
        manager.reader.open();
        DebugLog.logDebug("XXXXXX MagcardManager openDevice end");
        // Polling runs only when isOpened reports true. Otherwise the task logs and ends at once.
        if (!manager.reader.isOpened()) {
            DebugLog.logDebug("XXXXXX MagcardManager hasInited = false");
        } else {
            DebugLog.logDebug("XXXXXX MagcardManager readTrack start");
            // The loop itself never sleeps, so each pass waits only as long as readTrack does.
            while (manager.reading) {//polling
                byte[] binTrackBuf = manager.reader.readTrack(1);
                DebugLog.logDebug("XXXXXX MagcardManager readTrack end");
                if (binTrackBuf != null && binTrackBuf.length > 0) {
                    DebugLog.logDebug("MagcardManager readTrack(1).len = " + binTrackBuf.length);
                    // Track bytes become text through the platform default charset, not hex as in
                    // the contact-card task.
                    String data = new String(binTrackBuf);
                    DebugLog.logDebug("MagcardManager data = " + data);
                    data = data.replace(" ", "");
                    InputEvent e = new InputEvent();
                    e.setType(5);
                    e.setData(data);
                    BusProvider.getInstance().post(e);
                }
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            DebugLog.logDebug("XXXXXX MagcardManager close");
            DebugLog.logDebug("XXXXXX MagcardManager read stop");
        }
    }
}
