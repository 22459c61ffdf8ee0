/*
 * Stand-in for com.jalrator.www.hardware.led.SerialPortTools, the writer on the serial line of the
 * customer display (and built-in printer). It opens the port through android_serialport_api
 * .SerialPort; when the port cannot be opened the failure is logged and writes are dropped.
 * Text is sent as GBK. com.bramevan.gpio.SerialPortTools is the same class under the other package
 * name.
 */
package com.jalrator.www.hardware.led;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class SerialPortTools {
    private OutputStream out;

    public SerialPortTools(String port, int baudrate) {
        try {
            out = new SerialPort(new File(port), baudrate, 0).getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void write(int value) {
        write(new byte[]{(byte) value});
    }

    public void write(String text) {
        try {
            write(text.getBytes("GBK"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void write(byte[] bytes) {
        if (out == null) {
            return;
        }
        try {
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
