/*
 * Stand-in for com.bramevan.gpio.C, the port settings of the vendor's GPIO library under its other
 * package name. The display fields are those of com.jalrator.www.hardware.led.C (one store); the
 * built-in printer is on the same serial line, which GpioControl switches between the display and
 * the printer (see GpioManager).
 */
package com.bramevan.gpio;

public class C extends com.jalrator.www.hardware.led.C {
    public static SerialPortTools kitchenSerialPortTools;
    public static String kitchenPort = ledPort;
    public static int kitchenBaudrate = ledBaudrate;
}
