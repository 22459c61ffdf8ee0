/*
 * Stand-in for com.bramevan.gpio.LedTools: the display helper com.jalrator.www.hardware.led
 * .LedTools under the vendor's other package name (same port store, see C).
 */
package com.bramevan.gpio;

public class LedTools extends com.jalrator.www.hardware.led.LedTools {
}
