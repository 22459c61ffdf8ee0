/*
 * Stand-in for android_serialport_api.SerialPort, the JNI serial port of the terminal's scales and
 * customer display. No tty is opened: a device path is a plain file. With the system property
 * "serialport.root" set to a directory, "/dev/ttyS3" becomes <root>/dev/ttyS3 (without it the path
 * is used as given). The device is present when that file exists. Bytes written into it, by a test
 * or through a pipe, reach the input stream as they arrive (a read waits for more, as a serial line
 * does, until close); what the app writes is appended to the same path with ".out" added.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private static final int[] BAUDRATES = {50, 75, 110, 134, 150, 200, 300, 600, 1200, 1800, 2400,
            4800, 9600, 19200, 38400, 57600, 115200, 230400, 460800, 500000, 576000, 921600};

    private final DeviceInputStream inputStream;
    private final FileOutputStream outputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        boolean supported = false;
        for (int rate : BAUDRATES) {
            supported |= rate == baudrate;
        }
        if (!supported) {
            throw new IOException("Unsupported baudrate " + baudrate);
        }
        String root = System.getProperty("serialport.root");
        File file = root == null ? device : new File(root, device.getPath());
        if (!file.exists()) {
            throw new IOException("No such device " + file);
        }
        if (!file.canRead() || !file.canWrite()) {
            throw new SecurityException("No access to " + file);
        }
        inputStream = new DeviceInputStream(new FileInputStream(file));
        outputStream = new FileOutputStream(file.getPath() + ".out", true);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Reads what has been written to the device file so far and waits for more at its end. */
    private static final class DeviceInputStream extends InputStream {
        private final FileInputStream in;
        private volatile boolean closed;

        DeviceInputStream(FileInputStream in) {
            this.in = in;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            while (true) {
                if (closed) {
                    throw new IOException("Serial port closed");
                }
                int n = in.read(b, off, len);
                if (n > 0) {
                    return n;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException("Interrupted while reading", e);
                }
            }
        }

        @Override
        public int available() throws IOException {
            return closed ? 0 : in.available();
        }

        @Override
        public void close() throws IOException {
            closed = true;
            in.close();
        }
    }
}
