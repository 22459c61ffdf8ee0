/*
 * Prints receipt jobs through BasePrinter's send over the Bluetooth socket held in AppState. send
 * retries initialize, which succeeds only while that socket is connected, then writes the header,
 * lines and footer to the socket's output stream. Readiness is never cached: every check reads the
 * socket's current state, so a dropped link shows up at the next job.
 */
package cn.valririo.www.hardware.printer;

import android.bluetooth.BluetoothSocket;

import cn.valririo.www.app.AppState;
import cn.valririo.www.log.DebugLog;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 蓝牙打印机: a receipt printer on the Bluetooth socket that the pairing screen connected
 * (AppState.bluetoothSocket). The socket belongs to that screen, so close leaves it open.
 */
public class BluetoothPrinter extends BasePrinter {

    public BluetoothPrinter() {
        // Keeps the 32-character line that BasePrinter starts with.
        lineWidth = 32;
    }

    @Override
    public String getName() {
        return "蓝牙打印机";
    }

    @Override
    public boolean isConnected() {
        BluetoothSocket socket = AppState.bluetoothSocket;
        return socket != null && socket.isConnected();
    }

    @Override
    public boolean initialize() {
        if (!isConnected()) {
            return false;
        }
        // The receipt job types are registered once, on the first initialize that finds the socket
        // connected; until then the list stays empty.
        if (supportedTypes.isEmpty()) {
            registerSupportedTypes();
        }
        return true;
    }

    @Override
    public boolean isInitialized() {
        return isConnected();
    }

    @Override
    protected OutputStream getOutputStream() {
        try {
            // Asked again for every header, footer and job, so each write goes to the socket's
            // current stream; null when disconnected or when the stream can't be had.
            return isConnected() ? AppState.bluetoothSocket.getOutputStream() : null;
        } catch (IOException e) {
            DebugLog.logException(e);
            return null;
        }
    }

    @Override
    protected void registerSupportedTypes() {
        NetworkReceiptPrinter.addReceiptJobs(supportedTypes);
    }

    @Override
    protected void writeHeader() {
        // An IOException here is only printed, so send still writes the lines and the footer.
        try {
            OutputStream out = getOutputStream();
            if (out == null) {
                return;
            }
            out.write(PrintHelper.jobHeaderBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void writeFooter() {
        try {
            OutputStream out = getOutputStream();
            if (out == null) {
                return;
            }
            out.write(PrintHelper.jobFooterBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
    }
}
