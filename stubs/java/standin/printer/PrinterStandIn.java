package standin.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the network printers and kitchen displays (raw TCP printing on port 9100): a
 * listener on 127.0.0.1 that accepts any number of connections and keeps every byte it receives,
 * one record per connection. It never answers. Run alone with
 * {@code java -cp target/classes standin.printer.PrinterStandIn [port]}: it prints what each
 * connection sent, decoded as GBK.
 */
public class PrinterStandIn {
    public static final int PORT = 9100;

    private final ServerSocket serverSocket;
    private final List<ByteArrayOutputStream> connections = new ArrayList<>();
    private volatile boolean echo = false;

    public PrinterStandIn(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "printer-stand-in");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                synchronized (connections) {
                    connections.add(bytes);
                }
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        read(socket, bytes);
                    }
                });
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Socket socket, ByteArrayOutputStream bytes) {
        byte[] buffer = new byte[4096];
        try (InputStream in = socket.getInputStream()) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                synchronized (bytes) {
                    bytes.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // connection reset: keep what arrived
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        if (echo) {
            System.out.println("---- " + socket.getRemoteSocketAddress());
            System.out.println(new String(toBytes(bytes), Charset.forName("GBK")));
        }
    }

    private static byte[] toBytes(ByteArrayOutputStream bytes) {
        synchronized (bytes) {
            return bytes.toByteArray();
        }
    }

    /**
     * The bytes of every connection so far, in the order the connections came.
     */
    public List<byte[]> received() {
        List<byte[]> result = new ArrayList<>();
        synchronized (connections) {
            for (ByteArrayOutputStream bytes : connections) {
                result.add(toBytes(bytes));
            }
        }
        return result;
    }

    /**
     * Everything received, all connections joined, decoded as GBK.
     */
    public String receivedText() {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] b : received()) {
            all.write(b, 0, b.length);
        }
        return new String(all.toByteArray(), Charset.forName("GBK"));
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    public static void main(String[] args) throws Exception {
        PrinterStandIn standIn = new PrinterStandIn(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        standIn.echo = true;
        System.out.println("printer stand-in on 127.0.0.1:" + standIn.serverSocket.getLocalPort());
        Thread.currentThread().join();
    }
}
