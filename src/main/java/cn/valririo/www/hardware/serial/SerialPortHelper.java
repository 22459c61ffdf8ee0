/*
 * Opens one serial port on the first request and returns that same instance until closeSerialPort
 * closes it and clears the field, so the next request opens a new one.
 */
package cn.valririo.www.hardware.serial;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;

public class SerialPortHelper {
    private SerialPort mSerialPort = null;


    public void closeSerialPort() {
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
    }

    public SerialPort getSerialPort(String devicePath, int baudrate) throws IOException {
        // Once a port is open, later calls return it and ignore the path and baud rate; an empty
        // path or a baud rate of -1 is rejected only when opening.
        if (mSerialPort == null) {
            /* Open the serial port */
            if ((devicePath.length() == 0) || (baudrate == -1)) {
                throw new InvalidParameterException();
            }
            mSerialPort = new SerialPort(new File(devicePath), baudrate, 0);
        }
        return mSerialPort;
    }
}
