/*
 * Pushes display data to a separate display device over one TCP socket, from a daemon thread that
 * start() launches. Callers on any thread queue items with the static offerShowData. The run loop
 * takes one item at a time, writes it as a gzip-compressed JSON frame, and waits for a one-byte
 * acknowledgement before taking the next. An item that fails is held and written again after a
 * reconnect. While the queue is empty, the loop sends a one-byte heartbeat and reads the same
 * acknowledgement every 500 ms. stop() clears running, which ends both the main loop and the
 * reconnect loops.
 */
package cn.valririo.www.service.hang;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.net2.ByteUtil;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.service.bean.SdkShowData;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Queue;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowDataClient implements HangServer, Runnable {

    /**
     * The host is read once at construction. start() checks it, and this instance never connects
     * if it is empty or invalid.
     */
    private final String socketHost = AppSettings.getDisplayerIp();
    private final Gson gson = JsonUtil.getGson();
    /**
     * Volatile because start()/stop() write it on the caller's thread while the push thread reads
     * it in every loop.
     */
    private volatile boolean running = true;
    private OutputStream output = null;
    private InputStream reader = null;
    private Socket socket;
    private int socketPort;
    /**
     * The timer is only cancelled in stop(); no task is scheduled on it here.
     */
    Timer timer = new Timer();
    private Context mContext;

    /**
     * The queue is static, so all instances share it. A concurrent queue lets producers offer
     * without locking while the push thread polls.
     */
    private static Queue<SdkShowData> sdkShowDatas = new ConcurrentLinkedQueue<>();

    public ShowDataClient(Context context) {
        mContext = context;
    }


    public static void offerShowData(SdkShowData sdkShowData) {
        DebugLog.logDebug("TTTTTTTT offerShowData");
        sdkShowDatas.offer(sdkShowData);
    }


    /**
     * Frame layout: a little-endian int holding the compressed size + 4, then the fixed int
     * -7847135, also little-endian, then the gzip bytes. For example, 100 compressed bytes give a
     * length field of 104. SyncReader reads the same layout, subtracting 4 to get the body size.
     */
    private synchronized void writeShowData(SdkShowData sdkShowData) throws IOException, JSONException {
        DebugLog.logDebug("writeShowData socket isClosed = " + socket.isClosed() + ", isConnected = " + socket.isConnected() + ", isOutputShutdown = " + socket.isOutputShutdown());

        if (!socket.isClosed() && socket.isConnected() && !socket.isOutputShutdown()) {
            // The output stream is taken from the current socket on each write, so it follows a
            // socket replaced by waitNetworkReconnect.
            output = socket.getOutputStream();


            JSONObject accountJ = new JSONObject();
            accountJ.put("account", GlobalState.account.getAccount());
            accountJ.put("password", GlobalState.account.getPassword());

            JSONObject object = new JSONObject();
            object.put("method", "sendDisplayMethod");
            object.put("sdkShowDataStr", gson.toJsonTree(sdkShowData));
            object.put("accountData", accountJ);
            object.put("platform", "android-pos");
            object.put("version", AppInfo.getVersionName(mContext));

            String messageBody = object.toString();
            // the body carries the account password, so only its length is logged
            DebugLog.logDebug("DDDDD push messageBody length = " + messageBody.length());

            byte[] data = ByteUtil.compressGzip(messageBody.getBytes("UTF-8"));

            output.write(ByteUtil.intToBytesLittleEndian(data.length + 4));
            output.write(ByteUtil.intToBytesLittleEndian(-7847135));
            output.write(data);
            output.flush();
            DebugLog.logDebug("DDDDD push data write!");
        } else {
            // On an unusable socket it reconnects instead of writing and returns normally, so this
            // item is not written on this call.
            DebugLog.logDebug("writeShowData error");
            reconnect();
        }
    }

    /**
     * The heartbeat is the single byte 128. It writes through the output field, which only the
     * initial connect and reconnect() set.
     */
    private synchronized void writeHeartbeat() throws IOException {
        DebugLog.logDebug("writeHeartbeatData");
        if (!socket.isClosed() && socket.isConnected() && !socket.isOutputShutdown()) {
            output.write(128);
            output.flush();
            DebugLog.logDebug("DDDDD writeHeartbeatData write!");
        } else {
            DebugLog.logDebug("writeHeartbeatData error");
            reconnect();
        }
    }


    /**
     * It expects exactly one byte, 88, after every data frame and every heartbeat. Any other
     * value, or -1 at end of stream, throws a SocketException that run() handles by reconnecting.
     * The socket timeout limits how long read() blocks. If the socket is closed, it returns
     * without reading.
     */
    private void readAck() throws IOException {
        DebugLog.logDebug("readAckData start");
        if (!socket.isClosed() && socket.isConnected() && !socket.isOutputShutdown()) {
            reader = socket.getInputStream();
            int rltInt = reader.read();
            if (rltInt == 88) {
                DebugLog.logDebug("readAckData ok");
            } else {
                throw new SocketException("反馈数据出错！");
            }
        }
    }

    /**
     * It closes the old socket and then loops until running is cleared or a new socket opens. It
     * sleeps 200 ms between checks only while no network is active. It leaves the output and
     * reader fields as they are; writeShowData and readAck fetch their streams from the socket
     * themselves.
     */
    private void waitNetworkReconnect() {
        DebugLog.logDebug("QQQQD waitNetworkReconnect");
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                DebugLog.logException(e);
            }
        }
        while (running) {
            ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = connectivity.getActiveNetworkInfo();

            if (ni != null && ni.isAvailable()) {
                try {
                    DebugLog.logDebug("QQQQQD reconnectQuickly");
                    socket = new Socket(socketHost, socketPort);
                    // This read timeout is 500 ms, shorter than the 1000 ms used by the other
                    // connect paths.
                    socket.setSoTimeout(500);
                    socket.setKeepAlive(true);
                    break;
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            } else {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    DebugLog.logException(e);
                }
            }
        }
    }

    /**
     * Retries every second until a connection succeeds or running is cleared, then refreshes both
     * stream fields. It is called from inside the synchronized write methods, so the lock is held
     * during the retries.
     */
    private void reconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                DebugLog.logException(e);
            }
        }

        while (running) {
            try {
                DebugLog.logDebug("DDDDDD reconnect");
                Thread.sleep(1000);
                socket = new Socket(socketHost, socketPort);
                socket.setSoTimeout(1000);
                socket.setKeepAlive(true);
                output = socket.getOutputStream();
                reader = socket.getInputStream();
                DebugLog.logDebug("DDDDDD reconnect success");
                break;
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    @Override
    public void run() {
        // socketPort has already been set by start() before this thread begins. A failed first
        // connect falls through to the retry loop.
        if (socket == null) {
            try {
                socket = new Socket(socketHost, socketPort);
                socket.setSoTimeout(1000);
                socket.setKeepAlive(true);
                output = socket.getOutputStream();
                reader = socket.getInputStream();
            } catch (Exception e) {
                DebugLog.logException(e);
                reconnect();
            }
        }

        // needInit true means the next item should be polled. It stays false after a failure, so
        // the same item is written again instead of being lost.
        boolean needInit = true;
        SdkShowData sdkShowData = null;
        while (running) {
            // The held item is only retried while the queue is not empty. If it was the last one,
            // it waits until another item is offered, and heartbeats run meanwhile.
            if (!sdkShowDatas.isEmpty()) {
                if (needInit) {
                    sdkShowData = sdkShowDatas.poll();
                    DebugLog.logDebug("TTTTTTTT sdkShowDatas.poll");
                    needInit = false;
                }
                if (sdkShowData != null) {
                    try {
                        writeShowData(sdkShowData);
                        readAck();
                        needInit = true;
                    } catch (SocketException e) {
                        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo ni = connectivity.getActiveNetworkInfo();

                        if (ni != null && ni.isAvailable()) {
                            reconnect();
                        } else {
                            waitNetworkReconnect();
                        }
                    } catch (Exception e) {
                        DebugLog.logException(e);
                        reconnect();
                    } catch (OutOfMemoryError oom) {
                        DebugLog.logDebug(oom);
                        reconnect();
                    }

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        DebugLog.logException(e);
                    }
                }
            } else {
                try {
                    writeHeartbeat();
                    readAck();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        DebugLog.logException(e);
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                    reconnect();
                }
            }
        }

        // Reached only after running is cleared. It closes both streams and then the socket.
        try {
            if (output != null) {
                output.close();
            }
            if (reader != null) {
                reader.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            DebugLog.logException(e);
        }
    }

    @Override
    public void start() {
        DebugLog.logDebug("TTTTTTTT ServiceSendDisplayData, SOCKET_DOMAIN = " + socketHost);

        // With an empty or invalid host, running is cleared and no thread is started, so queued
        // items are never sent by this instance.
        if (socketHost == null || socketHost.equals("") || !AppInfo.isValidDomain(socketHost)) {
            running = false;
        } else {
            DebugLog.logDebug("TTTTTTTT ServiceSendDisplayData start");


            String prot = AppSettings.getDisplayerPort();
            // An empty port setting falls back to 9515. A non-numeric value makes Integer.parseInt
            // throw from start().
            socketPort = Integer.parseInt(prot.equals("") ? "9515" : prot);

            Thread pushThread = new Thread(this);
            // As a daemon, the push thread does not keep the process alive on its own.
            pushThread.setDaemon(true);
            pushThread.start();
        }
    }

    @Override
    public void stop() {
        // Closing the socket makes a blocked read fail. The reconnect() in the catch then sees
        // running cleared and returns at once, and the loop ends.
        running = false;
        timer.cancel();
        if (socket != null && socket.isClosed() == false) {
            try {
                socket.close();
            } catch (IOException e) {
                DebugLog.logException(e);
            }
        }

    }
}
