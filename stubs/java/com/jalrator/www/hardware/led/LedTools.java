/*
 * Stand-in for com.jalrator.www.hardware.led.LedTools, the customer display (LED pole) helper:
 * printNums shows an amount with the display's "ESC Q A <digits> CR" command on C.ledSerialPortTools
 * (nothing is sent before that port is made). com.bramevan.gpio.LedTools is the same helper under
 * the other package name.
 */
package com.jalrator.www.hardware.led;

public class LedTools {
    public static void printNums(String nums) {
        SerialPortTools port = C.ledSerialPortTools;
        if (port == null) {
            return;
        }
        port.write(new byte[]{0x1B, 'Q', 'A'});
        port.write(nums);
        port.write(0x0D);
    }
}
