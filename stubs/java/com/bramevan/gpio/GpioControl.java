/*
 * Stand-in for com.bramevan.gpio.GpioControl: the GPIO driver com.jalrator.www.hardware.led
 * .GpioControl under the vendor's other package name.
 */
package com.bramevan.gpio;

public class GpioControl extends com.jalrator.www.hardware.led.GpioControl {
}
