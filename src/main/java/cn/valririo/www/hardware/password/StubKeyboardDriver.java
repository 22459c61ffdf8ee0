package cn.valririo.www.hardware.password;

import cn.valririo.www.hardware.driver.ScaleDevice;

/**
 * Keyboard driver without a device; its name is null.
 */
public class StubKeyboardDriver implements ScaleDevice {
    /**
     * Returns the input unchanged; its null name makes PasswordKeyboardManager drop this driver.
     */
    @Override
    public String transform(String readString) {
        return readString; // pass through
    }
    @Override
    public String getName() { return null; }
    @Override
    public int getBaudRate() { return 0; }
    @Override
    public int getFrameLength() { return 0; }
    @Override
    public byte[] getCommand() { return new byte[0]; }
}
