package cn.valririo.www.service.hang;

import android.content.Context;
import android.content.Intent;

import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.HangManager;
import cn.valririo.www.hardware.receipt.TableReceiptJob;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.HangJob;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.SocketHangReceiptRespond;
import cn.valririo.www.net2.ByteUtil;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.res.StringResources;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayDeque;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class HangClient implements HangServer, Runnable {

    /**
     * Localized failure texts shared across instances. Each constructor call overwrites them from
     * the resources of the Context it receives.
     */
    public static String connectError;
    public static String timeoutError;
    public static String returnError;
    public static String dataError;
    public static String otherError;
    public static String handlerOk;

    private int port;
    /**
     * Volatile so the worker thread sees `stop` clearing it. The loop only checks it between jobs
     * or after its one-second idle sleep.
     */
    private volatile boolean running = true;
    private final Gson gson = JsonUtil.getGson();
    /**
     * Holds the socket of the job in flight, or null between jobs, because `sendJob`'s finally
     * block resets it. `stop` reads it from another thread.
     */
    Socket socket = null;

    /**
     * This queue is shared by every instance. enqueue and the worker's checks and polls in run
     * all lock the class.
     */
    private static Queue<HangJob> jobQueue = new ArrayDeque<>();

    private Context context;
    /**
     * Static and set only by `start`, so every instance's worker sends to the host read by the
     * most recent `start`.
     */
    private static String hostIp;
    private Type type = new HangOrderListToken(this).getType();

    /**
     * Loading the error strings here means they are filled before any worker thread can broadcast
     * them.
     */
    public HangClient(Context context) {
        this.context = context;
        connectError = context.getString(StringResources.hang_connect_error);
        timeoutError = context.getString(StringResources.hang_timeout_error);
        returnError = context.getString(StringResources.hang_return_error);
        dataError = context.getString(StringResources.hang_data_error);
        otherError = context.getString(StringResources.hang_other_error);
        handlerOk = context.getString(StringResources.hang_handler_ok);
    }

    private OutputStream outputStream = null;
    private DataOutputStream dataOut = null;
    private InputStream inputStream = null;
    private DataInputStream dataIn = null;

    /**
     * Sends one job and returns true when the job counts as handled, including a "repeat" reply.
     * Every failure path broadcasts a failure result before returning false, except a reply length
     * of zero or less, which returns false silently.
     */
    private boolean sendJob(String ip, int port, HangJob job) {
        try {
            closeStreams();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A job of type -9999 is accepted without opening a connection.
        if (job.getType() == -9999) {
            return true;
        }
        try {
            DebugLog.logDebug("KKKKK hostIp = "+ip+", port = " + port);
            socket = new Socket(ip, port);
            // Applies only to reads. If no reply byte arrives within ten seconds, a
            // SocketTimeoutException is reported as timeoutError.
            socket.setSoTimeout(10000);
            outputStream = socket.getOutputStream();
            dataOut = new DataOutputStream(outputStream);
            inputStream = socket.getInputStream();
            dataIn = new DataInputStream(inputStream);
            String writeData = gson.toJson(job);
            DebugLog.logDebug("writeData = " + writeData);
            // length prefix, then the JSON body
            byte[] data = writeData.getBytes("UTF-8");
            // The body is encoded as UTF-8, and its byte count, not its character count, becomes
            // the four-byte prefix written before it.
            byte[] data1 = ByteUtil.intToBytesLittleEndian(data.length);
            dataOut.write(data1);
            dataOut.write(data);
            dataOut.flush();
            // Pauses one second after sending and before reading, which adds a second to every
            // delivered job. An interrupt only skips the rest of the pause.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            DebugLog.logDebug("writeData OK");

            byte[] lengthPrefix = new byte[4];

            // Waits for all 4 bytes; a stream ending early throws EOFException, reported as
            // connectError.
            dataIn.readFully(lengthPrefix, 0, 4);
            int len = lengthPrefix.length;
            DebugLog.logDebug("len = " + len);
            for (int i = 0; i < len; i++) {
                DebugLog.logDebug(lengthPrefix[i]);
            }
            if (len != 4) {
                broadcastResult(job.getType(), 112255, job, dataError);
                return false;
            }
            DebugLog.logDebug("ClientFun lengthPrefix = " + lengthPrefix);
            // The reply uses the same four-byte little-endian length framing as the request.
            int dataLength = ByteUtil.bytesToIntLittleEndian(lengthPrefix);
            DebugLog.logDebug("ClientFun dataLength = " + dataLength);
            if (dataLength > 0) {
                byte[] bytes = readFully(dataIn, dataLength);
                String callResult = new String(bytes);
                DebugLog.logDebug("respond1 = " + callResult);
                JSONObject jsonObject = new JSONObject(callResult);
                // A reply without "status" throws a plain Exception, so the generic handler
                // broadcasts otherError rather than returnError.
                if (!jsonObject.has("status")) throw new Exception(returnError);
                if (jsonObject.optString("status").equals("success")) {
                    // Types 3 and 4 need no reply body on success and broadcast a success result
                    // with an empty message.
                    if (job.getType() == 3) {
                        broadcastResult(job.getType(), 112233, job, "");
                        return true;
                    } else if (job.getType() == 4) {
                        broadcastResult(job.getType(), 112233, job, "");
                        return true;
                    }
                    SocketHangReceiptRespond respond = gson.fromJson(callResult, SocketHangReceiptRespond.class);
                    // Only a reply for the currently logged-in account (compared ignoring case) is
                    // treated as accepted. Any other account is broadcast as a failure.
                    if (respond.getAccount().equalsIgnoreCase(GlobalState.account.getAccount())) {
                        int msg = respond.getStatus().equals("success") ? 112233 : 112255;
                        broadcastRespond(msg, respond);
                        // Types 0 and 2 are cast to HangTicket, so those job types must be
                        // HangTicket instances. A successful send then queues a table receipt for
                        // background printing.
                        if (job.getType() == 0 || job.getType() == 2) {
                            HangTicket hangTicket = (HangTicket) job;
                            TableReceiptJob tableReceiptJob = new TableReceiptJob(hangTicket);
                            BackgroundTaskExecutor.getInstance().addJob(tableReceiptJob);
                        }
                        return true;
                    } else {
                        broadcastRespond(112255, respond);
                        // A mismatched account whose message is "repeat" still returns true, so
                        // the caller treats it as handled.
                        boolean b = respond.getMessage().equals("repeat");
                        if (b) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                } else {
                    // On a non-success status the body is still parsed, so its message can be
                    // broadcast.
                    SocketHangReceiptRespond respond = gson.fromJson(callResult, SocketHangReceiptRespond.class);
                    if (job.getType() == 3) {
                        // For type 3, error code 1001 is reported with the handlerOk text,
                        // although the result code stays 112255.
                        if (jsonObject.has("errorCode") && jsonObject.optInt("errorCode") == 1001) {
                            broadcastResult(job.getType(), 112255, job, handlerOk);
                        } else {
                            broadcastResult(job.getType(), 112255, job, respond.getMessage());
                        }
                    } else {
                        broadcastRespond(112255, respond);
                        // Only responses of type 0 with message "repeat" count as handled when the
                        // status is not success.
                        if (respond.getType() == 0) {
                            boolean b = respond.getMessage().equals("repeat");
                            if (b) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            }
            DebugLog.logDebug("writeData OK 22222");
            return false;
        } catch (UnknownHostException e) {
            DebugLog.logException(e);
            broadcastResult(job.getType(), 112255, job, connectError);
            return false;
        } catch (SocketTimeoutException e) {
            DebugLog.logException(e);
            broadcastResult(job.getType(), 112255, job, timeoutError);
            return false;
        } catch (SocketException e) {
            DebugLog.logException(e);
            broadcastResult(job.getType(), 112255, job, connectError);
            return false;
        } catch (IOException e) {
            DebugLog.logException(e);
            broadcastResult(job.getType(), 112255, job, connectError);
            return false;
        } catch (JSONException e) {
            DebugLog.logException(e);
            broadcastResult(job.getType(), 112255, job, dataError);
            return false;
        } catch (JsonParseException e) {
            DebugLog.logException(e);
            broadcastResult(job.getType(), 112255, job, dataError);
            return false;
        } catch (Exception e) {
            DebugLog.logException(e);
            broadcastResult(job.getType(), 112255, job, otherError);
            return false;
        } finally {
            DebugLog.logDebug("writeData finally");
            if (dataIn != null) {
                try {
                    dataIn.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }
                dataIn = null;
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }
                inputStream = null;
            }
            if (dataOut != null) {
                try {
                    dataOut.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }
                dataOut = null;
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }
                outputStream = null;
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }
                socket = null;
            }
        }
    }

    /**
     * Reads exactly `length` bytes. `DataInputStream.read` can return fewer than requested, so it
     * loops until the count is met. For example, a length of 20000 uses an 8192-byte chunk and
     * needs at least three reads. A stream that ends early throws EOFException, which `sendJob`
     * reports as connectError.
     */
    private static byte[] readFully(InputStream in, int length) throws IOException {
        // Caps the chunk so a large declared length does not allocate its full size up front. A
        // length of 100 uses a 100-byte chunk.
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int read = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (read < 0) {
                throw new EOFException();
            }
            buffer.write(chunk, 0, read);
            remaining -= read;
        }
        return buffer.toByteArray();
    }

    /**
     * Releases whatever a previous send left open before a new socket is created.
     */
    private void closeStreams() {
        if (dataIn != null) {
            try {
                dataIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            dataIn = null;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream = null;
        }
        if (dataOut != null) {
            try {
                dataOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            dataOut = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }

    /**
     * Reports a result built from the job itself, used when no parsed reply is available or none
     * needs to be reported.
     */
    private void broadcastResult(int type, int result, HangJob job, String msg) {
        Intent i = new Intent("com.valririo.www.hang_ticket");
        i.putExtra("versionType", job.getVersionType());
        i.putExtra("result", result);
        i.putExtra("type", type);
        i.putExtra("msg", msg);
        context.sendBroadcast(i);
    }

    private void broadcastRespond(int result, SocketHangReceiptRespond respond) {
        // HangManager receives every failure and every type-1 response, whether it succeeded or
        // failed.
        if (respond.getType() == 1 || result == 112255) {
            HangManager.handleHangReceiptRespond(respond);
        }
        Intent i = new Intent("com.valririo.www.hang_ticket");
        i.putExtra("type", respond.getType());
        DebugLog.logDebug("XXXXXX msg = " + respond.getMessage());
        i.putExtra("versionType", respond.getVersionType());
        i.putExtra("result", result);
        i.putExtra("msg", respond.getMessage());
        i.putExtra("markNO", respond.getMarkNO());
        context.sendBroadcast(i);
    }

    /**
     * Duplicates are rejected through `contains`, so two jobs that are equal by `HangJob.equals`
     * are queued only once. Locking the class matches the locks in `run`.
     */
    public static synchronized void enqueue(HangJob job) {
        if (!jobQueue.contains(job)) {
            DebugLog.logDebug("GGGGG offer");
            DebugLog.logDebug("GGGGGG hostIp = "+hostIp);
            jobQueue.offer(job);
        }
    }

    /**
     * The worker loop. The result of `sendJob` is only logged, and a failed job is not put back on
     * the queue.
     */
    @Override
    public void run() {
        while (running) {
            DebugLog.logDebug("DDDDDDDDD ClientFun isRunning");
            // The emptiness check and the poll take the lock separately, so another instance's
            // worker may take the job in between. The null check below covers that case.
            boolean empty;
            synchronized (HangClient.class) {
                empty = jobQueue.isEmpty();
            }
            if (!empty) {
                HangJob job;
                synchronized (HangClient.class) {
                    job = jobQueue.poll();
                }
                if (job != null) {
                    if (sendJob(hostIp, port, job)) {
                        DebugLog.logDebug("send2Host 11111");
                    } else {
                        DebugLog.logDebug("ERROR 11111");
                    }
                }
            } else {
                // Sleeps one second when the queue is empty, so a newly enqueued job waits up to a
                // second. An interrupt is logged and does not end the loop.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    DebugLog.logException(e);
                }
            }
        }
    }

    /**
     * Must run before jobs can be delivered, because it sets the shared host and this instance's
     * port.
     */
    @Override
    public void start() {
        running = true;
        hostIp = AppSettings.getServerIp();
        String hostPort = AppSettings.getServerPort();
        // An empty port setting falls back to 9315. Otherwise the text is parsed, and a value such
        // as "8080" gives 8080, while non-numeric text throws NumberFormatException out of
        // `start`.
        if (!hostPort.equals("")) {
            port = Integer.parseInt(hostPort);
        } else {
            port = 9315;
        }
        // Without a host, no worker thread starts, and enqueued jobs stay queued.
        if (hostIp == null || "".equals(hostIp)) {
            return;
        }
        Thread t = new Thread(this);
        // A daemon thread does not keep the process alive on its own.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Clears `running` and breaks off any connection in progress. A send interrupted this way
     * fails inside `sendJob`, which reports it as a connection or timeout error.
     */
    @Override
    public void stop() {
        running = false;
        if (socket != null && !socket.isClosed()) {
            try {
                socket.shutdownInput();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                socket.shutdownOutput();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                socket.close();
            } catch (IOException e) {
                DebugLog.logException(e);
            }
            socket = null;
        }
    }
}
