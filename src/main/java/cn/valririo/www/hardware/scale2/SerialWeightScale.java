/*
 * Base for a scale on /dev/ttyS3 at 9600 baud, whose five-byte frames SerialWeightReader parses;
 * subclasses supply onWeight. start opens the port through SerialPortHelper and, if it opened,
 * starts the daemon reader on its input stream. An exception during opening leaves the port null,
 * so stopped stays true and an error message is shown. stop sets stopped, closes the stream and
 * asks the helper to close the port.
 */
package cn.valririo.www.hardware.scale2;

import android_serialport_api.SerialPort;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.scale.WeighingScale;
import cn.valririo.www.hardware.serial.SerialPortHelper;
import cn.valririo.www.log.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.InvalidParameterException;

public abstract class SerialWeightScale implements WeighingScale {
    protected SerialPort mSerialPort;
    InputStream mInputStream;
    BigDecimal weight;

    private SerialWeightReader reader;

    private SerialPortHelper serialPortHelper;

    volatile boolean stopped = false;

    /**
     * -1 while waiting for the '\n' then '\r' marker pair; otherwise the next frameBuffer index.
     */
    int cursor = -1;
    byte[] frameBuffer = new byte[5];

    byte pendingStart = -1;

    @Override
    public void start() {
        DebugLog.logDebug("大华电子秤");
        try {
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

        if (mSerialPort == null) {
            stopped = true;
            ManagerApp.getInstance().showMessage("电子秤出错");
        } else {
            stopped = false;
            mInputStream = mSerialPort.getInputStream();
            reader = new SerialWeightReader(this);
            reader.setDaemon(true);
            reader.start();
        }
    }

    @Override
    public void stop() {
        // Set first so the reader's loop ends at its next check; the reader also returns once it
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
        if (serialPortHelper != null) {
            serialPortHelper.closeSerialPort();
        }
    }

}
