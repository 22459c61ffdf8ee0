/*
 * Static LED controls: GPIO switching where 0 from GpioControl counts as success, creating the
 * shared serial tools once, and forwarding digits to LedTools.
 */
package com.jalrator.www.hardware.led;

public class JBInterface {
	
	public static boolean openLed() {
		return GpioControl.activate("LED_CTL", true) == 0;
	}
	
	public static boolean closeLed() {
		return GpioControl.activate("LED_CTL", false) == 0;
	}
	
	public static boolean convertLedControl() {
		int status = GpioControl.convertLed();
		
		// init ledSerialPortTools
		if (C.ledSerialPortTools == null) {
			C.ledSerialPortTools = new SerialPortTools(C.ledPort, C.ledBaudrate);
		}
		
		return status == 0;
	}
	
	public static void ledDisplay(String num) {
		LedTools.printNums(num);
	}
}
