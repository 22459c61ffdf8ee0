/*
 * Runs on the daemon thread that PasswordKeyboardManager.startRead starts. It reads one command
 * from the manager's driver, posts it as a type 6 InputEvent on the bus, waits, and then clears
 * the manager's driver.
 */
package cn.valririo.www.hardware.password;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

class KeyboardReadTask implements Runnable {
    final PasswordKeyboardManager manager;

    KeyboardReadTask(PasswordKeyboardManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        DebugLog.logDebug("getInputKeyword start");

        byte[] commands = manager.driver.getCommand();
        if (commands != null && commands.length > 0) {
            // The bytes are posted as a hex string with every space removed.
            String data = InputFilters.bytesToHex(commands);
            DebugLog.logDebug("getInputKeyword data = " + data);
            data = data.replace(" ", "");

            InputEvent obj = new InputEvent();
            obj.setType(6);
            obj.setData(data);
            BusProvider.getInstance().post(obj);
        } else {
            // A null or empty read still posts a type 6 event, with null data, so subscribers
            // learn that the read produced nothing.
            InputEvent obj = new InputEvent();
            obj.setType(6);
            obj.setData(null);
            BusProvider.getInstance().post(obj);
        }

        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        manager.driver.getFrameLength();
        // Nulling the shared field sends later startRead and filterKeyword calls on this manager
        // down their no-driver paths, so only one read runs per driver.
        manager.driver = null;
    }
}
