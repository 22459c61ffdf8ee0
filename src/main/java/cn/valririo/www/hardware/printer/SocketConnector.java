/*
 * Checks once whether the printer at a given address accepts a TCP connection on port 9100, and
 * records the result in the shared printer's connected flag or status. It writes straight into the
 * printer's socket, address and stream fields, replacing whatever they held, and clears them
 * before returning. The address is validated from the printer's own field, but the connection uses
 * the address passed to the constructor.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.AppInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

class SocketConnector
        implements Runnable {
    final NetworkReceiptPrinter printer;
    final String ipAddress;

    SocketConnector(NetworkReceiptPrinter printer, String ipAddress) {
        this.printer = printer;
        this.ipAddress = ipAddress;
    }

    // Probes the printer once; streams and socket are always closed afterwards.
    @Override
    public void run() {
        try {
            // An invalid address sets status 3 and leaves connected false without opening a
            // socket.
            if (!AppInfo.isValidIp(this.printer.ipAddress)) {
                DebugLog.logDebug("XXXXXX000 TYPE_DISABLE");
                this.printer.connected = false;
                this.printer.setPrinterStatus(3);
                return;
            }
            this.printer.socket = new Socket();
            this.printer.socketAddress = new InetSocketAddress(this.ipAddress, 9100);
            this.printer.socket.setKeepAlive(true);
            // Waits at most 10000 ms. A timeout is an IOException and is handled below.
            this.printer.socket.connect(this.printer.socketAddress, 10000);
            this.printer.outputStream = this.printer.socket.getOutputStream();
            this.printer.inputStream = this.printer.socket.getInputStream();
            // Sends a line break, then a beep sequence, as a test. connected becomes true only if
            // both writes and the flush succeed.
            this.printer.outputStream.write(PrintHelper.lineBreakBytes);
            this.printer.outputStream.write(PrintHelper.beepBytes);
            this.printer.outputStream.flush();
            this.printer.connected = true;
            return;
        } catch (UnknownHostException e) {
            // On these failures the status is left unchanged, unlike the invalid-address path.
            DebugLog.logException(e);
            this.printer.connected = false;
            return;
        } catch (IOException e) {
            DebugLog.logException(e);
            this.printer.connected = false;
            return;
        } finally {
            if (this.printer.outputStream != null)
                try {
                    this.printer.outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    this.printer.outputStream = null;
                }
            if (this.printer.inputStream != null)
                try {
                    this.printer.inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    this.printer.inputStream = null;
                }
            // The socket is closed and nulled even after success. So connected true means the
            // check passed, not that a socket is still open.
            if (this.printer.socket != null)
                try {
                    this.printer.socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    this.printer.socket = null;
                }
        }
    }
}
