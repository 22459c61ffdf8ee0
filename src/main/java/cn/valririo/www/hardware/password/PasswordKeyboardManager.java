/*
 * Lazily created singleton that owns a keyboard driver and can start one background read through
 * KeyboardReadTask. The constructor installs a StubKeyboardDriver and drops it when its name is
 * null, which the stub's always is. As a result the driver starts out null and startRead does
 * nothing. The package-private driver field is shared with KeyboardReadTask, which clears it after
 * its read.
 */
package cn.valririo.www.hardware.password;

import cn.valririo.www.hardware.driver.ScaleDevice;
import cn.valririo.www.log.DebugLog;

/**
 * 密码键盘
 */
public class PasswordKeyboardManager {
    private boolean reading;
    private Thread readThread;

    /**
     * Null means there is no usable keyboard. KeyboardReadTask reads from this field and then
     * nulls it.
     */
    ScaleDevice driver;

    public static synchronized PasswordKeyboardManager getInstance() {
        if (instance == null) {
            instance = new PasswordKeyboardManager();
        }

        return instance;
    }

    private static PasswordKeyboardManager instance;

    private PasswordKeyboardManager() {
        driver = new StubKeyboardDriver();
        if ( driver.getName() == null ) {
            driver = null;
        }
    }

    /**
     * Without a driver the keyword is returned unchanged, as the stub driver's transform does.
     */
    public String filterKeyword(String keyword) {
        return driver == null ? keyword : driver.transform(keyword);
    }

    public void startRead() {
        if (driver != null) {
            DebugLog.logDebug("PasswordKeyboardManager startRead");
            // A negative baud rate marks the driver as unusable, so it is dropped instead of a
            // read being started.
            if ( driver.getBaudRate() < 0 ) {
                driver = null;
            } else {
                reading = true;
                readThread = new Thread(new KeyboardReadTask(this));
                // Daemon, so a pending read does not keep the process alive.
                readThread.setDaemon(true);
                readThread.start();
            }
        }
    }

    public void reset() {
        reading = false;
        // The next getInstance builds a new manager with a fresh driver; anyone still holding this
        // object keeps using its current driver.
        instance = null;
    }
}
