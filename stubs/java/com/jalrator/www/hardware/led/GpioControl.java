/*
 * Stand-in for com.jalrator.www.hardware.led.GpioControl, the terminal's JNI GPIO driver. It keeps
 * the state of the power pins LED_CTL (customer display), PRINTER_CTL (built-in printer) and QX_CTL
 * (cash drawer), and of the switch that routes the one serial line to the display or the printer.
 * Each call returns 0 on success and -1 for a pin the board does not have.
 * com.bramevan.gpio.GpioControl is the same driver under the other package name.
 */
package com.jalrator.www.hardware.led;

import java.util.HashMap;
import java.util.Map;

public class GpioControl {
    private static final Map<String, Boolean> pins = new HashMap<String, Boolean>();
    private static boolean routedToLed;

    static {
        pins.put("LED_CTL", false);
        pins.put("PRINTER_CTL", false);
        pins.put("QX_CTL", false);
    }

    public static synchronized int activate(String pin, boolean on) {
        if (!pins.containsKey(pin)) {
            return -1;
        }
        pins.put(pin, on);
        return 0;
    }

    public static int activateLed() {
        return activate("LED_CTL", true);
    }

    public static int activatePrinter() {
        return activate("PRINTER_CTL", true);
    }

    public static synchronized int convertLed() {
        routedToLed = true;
        return 0;
    }

    public static synchronized int convertPrinter() {
        routedToLed = false;
        return 0;
    }
}
