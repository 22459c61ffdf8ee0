/*
 * Base for a scale read over /dev/ttyS3 at 9600 baud, whose frames SerialScaleReader parses;
 * subclasses supply onWeight. start opens the port through SerialPortHelper and, on success,
 * launches the daemon reader. The reader keeps its parse state in this class's package-private
 * fields. stopped is volatile so the reader thread sees stop(). If the port does not open, stopped
 * stays true and an error message is shown.
 */
package cn.valririo.www.hardware.scale2;

import android_serialport_api.SerialPort;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.scale.WeighingScale;
import cn.valririo.www.hardware.serial.SerialPortHelper;
import cn.valririo.www.log.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.security.InvalidParameterException;

public abstract class SerialScale implements WeighingScale {
    protected SerialPort mSerialPort;
    InputStream mInputStream;
    private OutputStream mOutputStream;
    BigDecimal weight;

    private SerialScaleReader readerThread;

    private SerialPortHelper serialPortHelper;

    /**
     * A frame starts once a startByte has been seen and a later endByte arrives; other bytes
     * between the two do not clear the pending start.
     */
    byte startByte = 1;
    byte endByte = 2;
    volatile boolean stopped = false;

    /**
     * -1 while waiting for a frame; otherwise the next frameBuffer index to fill.
     */
    int cursor = -1;
    byte[] frameBuffer = new byte[20];

    byte pendingStart = -1;

    /**
     * Digit count of the weight field. Together with decimalWidth it is detected again for each
     * frame and shifts where the frame's later checks fall.
     */
    int weightWidth = 6;

    int decimalWidth = 2;

    @Override
    public void start() {
        DebugLog.logDebug("顶尖OS2X电子秤");
        try {
            // Cleared first so a failed open on restart cannot leave an old port here. Any caught
            // exception leaves it null and takes the error branch.
            mSerialPort = null;
            serialPortHelper = new SerialPortHelper();
            mSerialPort = serialPortHelper.getSerialPort("/dev/ttyS3", 9600);
        } catch (InvalidParameterException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        DebugLog.logDebug("XXXXXX mSerialPort = " + mSerialPort);
        if (mSerialPort == null) {
            stopped = true;
            ManagerApp.getInstance().showMessage("电子秤出错");
        } else {
            stopped = false;
            mInputStream = mSerialPort.getInputStream();
            mOutputStream = mSerialPort.getOutputStream();

            // Scale type 4 gets this five-byte command before the reader starts. A write failure
            // is only logged, and the reader still starts.
            if (GlobalState.scaleType == 4) {
                try {
                    mOutputStream.write(new byte[]{0x3c, 0x50, 0x42, 0x3e, 0x09});
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            readerThread = new SerialScaleReader(this);
            readerThread.setDaemon(true);
            readerThread.start();
        }
    }

    @Override
    public void stop() {
        // Set first so the reader's loop exits at its next check; the reader also returns once it
        // sees mInputStream as null.
        stopped = true;
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mInputStream = null;
            }
        }
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mOutputStream = null;
            }
        }
        if (serialPortHelper != null) {
            serialPortHelper.closeSerialPort();
        }
    }

}
