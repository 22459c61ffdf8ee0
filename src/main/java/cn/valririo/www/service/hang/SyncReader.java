/*
 * The receive loop for the sync client's socket, run on its own thread. All state lives in the
 * SocketSyncClient: socket, streams, ready flag and lastHeartbeatTime. Each pass calls
 * pushMessage, marks the client ready and stamps the time, then blocks reading one frame. A frame
 * is a 4-byte little-endian total size, 4 bytes that are skipped, then size − 4 bytes of gzip data
 * holding a JSON response. A successful response stores nextQueryTime, and any json payload goes
 * either to order handling or to the client's handleSync. Every failure clears ready and calls
 * reconnect.
 */
package cn.valririo.www.service.hang;

import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.database.SocketOrderStore;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.ByteUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.vo.SdkSocketOrder;
import cn.valririo.www.vo.SdkSync;

import com.google.gson.JsonSyntaxException;

import java.io.DataInputStream;
import java.lang.reflect.Type;
import java.net.Socket;
import java.net.SocketException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class SyncReader implements Runnable {
    final SocketSyncClient manager;

    SyncReader(SocketSyncClient manager) {
        this.manager = manager;
    }

    /**
     * It parses the "json" string into an SdkSync and hands it to the client. A
     * JsonSyntaxException thrown by Gson here is not caught, so it reaches run() and triggers a
     * reconnect.
     */
    private void handleSyncMessage(JSONObject resultJ) {
        String syncStr = resultJ.optString("json");
        DebugLog.logDebug("DDDDDD syncStr = " + syncStr);
        SdkSync sdkSync = manager.gson.fromJson(syncStr, SdkSync.class);

        manager.handleSync(sdkSync);
    }

    /**
     * The "json" string must be an object with an "orders" array. Non-empty lists are stored, the
     * warning state is updated and a WebOrderEvent is posted; an empty list does nothing. JSON
     * parse errors are logged and swallowed. A missing "orders" array fails on toString() and
     * reaches run()'s catch.
     */
    private void handleOrderMessage(JSONObject resultJ) {
        try {
            String syncStr = resultJ.optString("json");
            DebugLog.logDebug("DDDD jsonStr = " + syncStr);
            JSONObject jsonOrder = new JSONObject(syncStr);
            Type type = new SocketOrderListType(this).getType();
            List<SdkSocketOrder> sdkSocketOrders = manager.gson.fromJson(jsonOrder.optJSONArray("orders").toString(), type);
            if (sdkSocketOrders != null && sdkSocketOrders.size() > 0) {
                SocketOrderStore.getInstance().insertOrders(sdkSocketOrders);
                manager.updateWarning();

                WebOrderEvent webOrderEvent = new WebOrderEvent();
                webOrderEvent.setSdkSocketOrders(sdkSocketOrders);
                BusProvider.getInstance().post(webOrderEvent);
            }
        } catch (JsonSyntaxException e) {
            DebugLog.logException(e);
        } catch (JSONException e1) {
            DebugLog.logException(e1);
        }
    }

    @Override
    public void run() {
        // The one-hour read timeout lets readFully wait that long for the next frame before
        // failing into a reconnect.
        if (manager.socket == null) {
            try {
                manager.socket = new Socket(SocketSyncClient.socketDomain, SocketSyncClient.socketPort);
                manager.socket.setKeepAlive(true);
                manager.socket.setSoTimeout(60 * 60 * 1000);

                manager.socketOutput = manager.socket.getOutputStream();
                manager.socketInput = manager.socket.getInputStream();

                manager.dataInput = new DataInputStream(manager.socketInput);
            } catch (Exception e) {
                DebugLog.logException(e);
                manager.reconnect();
            }
        }

        while (manager.running) {
            try {
                manager.pushMessage();
                manager.lastHeartbeatTime = System.currentTimeMillis();
                // ready stays true while this thread blocks on the read, which is when
                // HeartbeatCheckTask may send a heartbeat after 30 s of silence.
                manager.ready = true;
                DebugLog.logDebug("DDDDD push data write!");

                byte[] headerBuffer = new byte[4];
                int offset = 0;
                int length = 4;
                // readFully either fills all 4 bytes or throws. read is then simply set to 4, so
                // the following size check always passes.
                manager.dataInput.readFully(headerBuffer, offset, length);
                int read = length;
                manager.lastHeartbeatTime = System.currentTimeMillis();
                // ready is cleared while a frame is being processed, so no heartbeat is sent
                // during processing.
                manager.ready = false;
                if (read == 4) {
                    int msgSize = ByteUtil.bytesToIntLittleEndian(headerBuffer);

                    byte[] msgSizeHeaderBuffer = new byte[4];
                    int msgSizeOffset = 0;
                    // The size covers the 4 skipped bytes plus the body. For example, a header
                    // value of 260 means 256 gzip bytes follow.
                    int msgLength = msgSize - 4;
                    DebugLog.logDebug("DDDD push msgLength = " + msgLength);
                    // The loop repeats read() until all 4 skipped bytes are consumed, since one
                    // read may return fewer.
                    while (msgSizeOffset != 4) {
                        read = manager.dataInput.read(msgSizeHeaderBuffer, msgSizeOffset, 4 - msgSizeOffset);
                        msgSizeOffset += read;
                    }

                    // Frames with a body size of 0 or over 10 MiB are skipped with continue, which
                    // also skips the 1 s pause below. Their body bytes are not read here.
                    if (msgLength == 0 || msgLength > 10 * 1024 * 1024) {
                        DebugLog.logDebug("XXXX msgLength = " + msgLength);
                        continue;
                    } else {
                        byte[] byteMessage = ByteUtil.decompressGzip(manager.dataInput, msgLength);
                        String message = new String(byteMessage, "UTF-8");

                        DebugLog.logDebug("DDDD push data = " + message);

                        if (message != null && message.length() > 0) {
                            JsonResponse response = new JsonResponse(message);
                            // Only a response with status 0 is processed; anything else is dropped
                            // without a reconnect.
                            if (response != null && response.getStatus() == 0) {
                                JSONObject object = response.getJson();

                                JSONObject resultJ = object.optJSONObject("result");
                                DebugLog.logDebug("DDDDDD resultJ = " + resultJ);
                                // If the result has no nextQueryTime, the current time string from
                                // TimeUtil is stored instead.
                                String nextQueryTime = resultJ.optString("nextQueryTime", TimeUtil.getDateTimeStr());
                                AppSettings.setNextQueryTime(nextQueryTime);

                                // A result without a json payload only updates nextQueryTime.
                                if (!resultJ.isNull("json")) {
                                    String msgType = resultJ.optString("msgType");
                                    // Any other msgType, including an empty one, is treated as a
                                    // sync message.
                                    if (msgType.equals("NewPendingWebOrder")) {
                                        handleOrderMessage(resultJ);
                                    } else {
                                        handleSyncMessage(resultJ);
                                    }
                                }
                            }
                        }
                    }
                }

                try {
                    // A 1 s pause before the next pushMessage and read cycle.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } catch (SocketException e) {
                manager.ready = false;
                DebugLog.logException(e);
                manager.reconnect();
            } catch (Exception e) {
                manager.ready = false;
                DebugLog.logException(e);
                manager.reconnect();
            } catch (OutOfMemoryError oom) {
                manager.ready = false;
                DebugLog.logDebug(oom);
                manager.reconnect();
            }
        }
    }
}
