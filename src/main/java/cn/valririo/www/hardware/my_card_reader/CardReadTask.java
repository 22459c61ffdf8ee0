/*
 * Polls the manager's Peripheral while manager.reading is true. Each non-null read is posted as an
 * InputEvent of type 1, with the hex text stripped of spaces as its data. A pass that found the
 * reader available waits 300 ms, otherwise 2000 ms. When the loop ends, this thread releases the
 * reader and clears manager.reader.
 */
package cn.valririo.www.hardware.my_card_reader;

import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

/**
 * 读卡任务
 */
class CardReadTask implements Runnable {

    final CardReaderManager manager;

    CardReadTask(CardReaderManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        while (manager.reading) {
            boolean getData = false;
            if (manager.reader.isAvailable()) {
                byte[] res = manager.reader.readBytes();
                if (res != null) {
                    String data = InputFilters.bytesToHex(res).replace(" ", "");
                    InputEvent e = new InputEvent();
                    e.setType(1);
                    e.setData(data);
                    BusProvider.getInstance().post(e);
                }
                // getData is set even when readBytes returns null, so an available reader keeps
                // the short 300 ms wait.
                getData = true;
            }
            try {
                if (getData) {
                    Thread.sleep(300);
                } else {
                    Thread.sleep(2000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        manager.reader.release();
        manager.reader = null;
    }
}
