/*
 * Drives a TaiHang serial scale: start() opens /dev/ttyS3 at 19200 baud and hands the port's
 * streams to a daemon TaiHangReaderThread that polls for weights. stop() sets closed, then closes
 * the streams and the port, so the reader exits. The reader works on this class's package-private
 * fields directly, which makes them the state the two classes share.
 */
package cn.valririo.www.hardware.scale2;

import android_serialport_api.SerialPort;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.hardware.scale.WeighingScale;
import cn.valririo.www.hardware.serial.SerialPortHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

/**
 * @Description 太航电子称
 */
public abstract class TaiHangScale implements WeighingScale {

    private SerialPortHelper serialHelper;
    protected SerialPort mSerialPort;
    /**
     * Written unchanged at the start of every poll round.
     */
    final byte[] command = {2/*STX*/, (byte) 129/*CMD_GET*/, 48, 48, 48, 3/*ETX*/, 49, 49};
    /**
     * Volatile because the reader thread checks it while start() and stop() write it from another
     * thread.
     */
    volatile boolean closed = false;

    InputStream mInputStream;
    OutputStream mOutputStream;

    /**
     * Next write index into frameBuffer; the reader resets it to 0 before each request.
     */
    int cursor = -1;
    /**
     * Receives one full 18-byte reply frame; the weight text is read from a slice of it.
     */
    byte[] frameBuffer = new byte[18];
    private byte pendingByte = -1;
    private TaiHangReaderThread readerThread;

    @Override
    public void start() {
        DebugLog.logDebug("太航电子秤");

        mSerialPort = null;
        try {
            serialHelper = new SerialPortHelper();
            mSerialPort = serialHelper.getSerialPort("/dev/ttyS3", 19200);
        } catch (InvalidParameterException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the port could not be opened, the scale is marked closed, an error is shown and no
        // reader thread is started.
        if (mSerialPort == null) {
            closed = true;
            ManagerApp.getInstance().showMessage("电子秤出错");
            return;
        } else {
            closed = false;
        }

        mOutputStream = mSerialPort.getOutputStream();
        mInputStream = mSerialPort.getInputStream();

        readerThread = new TaiHangReaderThread(TaiHangScale.this);
        // Daemon, so the polling thread never keeps the process alive on its own.
        readerThread.setDaemon(true);
        readerThread.start();
    }

    @Override
    public void stop() {
        // Set before closing anything so the reader leaves its loop at the next check.
        closed = true;

        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mInputStream = null;
            }

            try {
                // The output stream is closed only inside the input-stream check, which holds
                // because start() assigns both streams together.
                mOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mOutputStream = null;
            }
        }

        if (serialHelper != null) {
            serialHelper.closeSerialPort();
        }
    }

}
