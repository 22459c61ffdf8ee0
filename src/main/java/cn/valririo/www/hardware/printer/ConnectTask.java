/*
 * Checks whether a network printer is reachable by opening a TCP connection to port 9100, sending
 * a line break (plus a beep for device type 0), and recording the outcome in the printer's
 * connected flag. The task borrows the printer's socket and stream fields for the attempt and sets
 * them to null in its finally block, so no connection stays open once run returns.
 */
package cn.valririo.www.hardware.printer;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.AppInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

class ConnectTask implements Runnable {
    final KitchenPrinter printer;
    final String ip;

    ConnectTask(KitchenPrinter printer, String ip) {
        this.printer = printer;
        this.ip = ip;
    }

    @Override
    public void run() {
        try {
            if (AppInfo.isValidIp(printer.ipAddress)) {
                printer.socket = new Socket();
                printer.socketAddress = new InetSocketAddress(ip, 9100);
                printer.socket.setKeepAlive(true);
                // Blocks for up to 10000 ms; a refused or timed-out connect throws IOException and
                // lands in the handler that clears connected.
                printer.socket.connect(printer.socketAddress, 10000);
                printer.outputStream = printer.socket.getOutputStream();
                printer.inputStream = printer.socket.getInputStream();
                printer.outputStream.write(PrintHelper.lineBreakBytes);
                if (printer.deviceType == 0) {
                    printer.outputStream.write(PrintHelper.beepBytes);
                }

                printer.outputStream.flush();
                // Reached only after every write and the flush succeed, so true means the printer
                // accepted data.
                printer.connected = true;
            } else {
                DebugLog.logDebug("XXXXXX000 TYPE_DISABLE");
                printer.connected = false;
                printer.setPrinterStatus(3);
            }
        } catch (UnknownHostException e) {
            DebugLog.logException(e);
            printer.connected = false;
        } catch (IOException e) {
            DebugLog.logException(e);
            printer.connected = false;
        } finally {
            // The connection is only a test; it is always released afterwards
            if (printer.outputStream != null) {
                try {
                    // Each resource is closed and nulled in its own try/finally, so a failed close
                    // on one still lets the others be released.
                    printer.outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    printer.outputStream = null;
                }
            }

            if (printer.inputStream != null) {
                try {
                    printer.inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    printer.inputStream = null;
                }
            }

            if (printer.socket != null) {
                try {
                    printer.socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    printer.socket = null;
                }
            }
        }
    }
}
