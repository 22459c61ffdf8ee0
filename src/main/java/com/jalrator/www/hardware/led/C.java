/*
 * Static LED settings: serial device path, baud rate and shared port tools.
 */
package com.jalrator.www.hardware.led;

public class C {
	public static SerialPortTools ledSerialPortTools;
	public static String ledPort = "/dev/ttyS6";
	public static int ledBaudrate = 9600;
}
