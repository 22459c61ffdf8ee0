/*
 * Stand-in for com.bramevan.gpio.SerialPortTools: the serial writer com.jalrator.www.hardware.led
 * .SerialPortTools under the vendor's other package name.
 */
package com.bramevan.gpio;

public class SerialPortTools extends com.jalrator.www.hardware.led.SerialPortTools {
    public SerialPortTools(String port, int baudrate) {
        super(port, baudrate);
    }
}
