/*
 * Polls a Dibao scale over the serial streams held by its owning DibaoScale and reports each
 * weight it decodes. Each round writes the owner's one-byte request, waits 300 ms, then reads
 * chunks into the owner's weightBuffer through the shared cursor. A round ends when an eight-byte
 * frame closes with a carriage return or when the frame is given up. The thread stops when the
 * owner sets closed, when it is interrupted, when stop() has nulled the streams, or on any
 * exception. State is shared with the owner through package-private fields with no locking.
 */
package cn.valririo.www.hardware.scale2;

import cn.valririo.www.log.DebugLog;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * 循环发送取重命令，读取并解析秤返回的重量
 */
class DibaoReaderThread extends Thread {

    /**
     * The scale whose streams, request bytes, cursor and buffer this thread reads and writes;
     * start() passes itself here.
     */
    final DibaoScale owner;

    DibaoReaderThread(DibaoScale owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        super.run();

        // closed is volatile, so a stop() on another thread is seen here at the start of each
        // round.
        while (!owner.closed && !isInterrupted()) {
            try {
                // stop() nulls both streams, so a null here means the scale was shut down and the
                // thread ends.
                if (owner.mOutputStream != null && owner.mInputStream != null) {
                    DebugLog.logDebug("dibao write $");
                    owner.mOutputStream.write(owner.command);
                    owner.mOutputStream.flush();
                    DebugLog.logDebug("dibao write $ end");

                    try {
                        // Gives the scale time to answer before the first read; catching the
                        // interrupt clears the thread's interrupt flag, so isInterrupted() will
                        // not see it afterwards.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    boolean done = false;
                    // Each request starts a fresh frame at position 0, so partial bytes from the
                    // previous round are discarded.
                    owner.cursor = 0;

                    while (!owner.closed && !isInterrupted()) {
                        byte[] buffer = new byte[64];

                        DebugLog.logDebug("dibao read start");
                        // Blocks until the port delivers bytes; size may be far below 64, so one
                        // frame can span several reads.
                        int size = owner.mInputStream.read(buffer);
                        DebugLog.logDebug("dibao read end, size = " + size);

                        if (size > 0) {
                            DebugLog.logDebug("cursor = " + owner.cursor);
                            DebugLog.logDebug("size = " + size);
                            DebugLog.logDebug("buffer = " + new String(buffer));

                            // A read is used only if it fits within the eight-byte frame; e.g.
                            // cursor 5 and size 4 gives 9, so the round is dropped and the request
                            // resent.
                            if (owner.cursor + size <= 8) {
                                for (int i = 0; i < size; i++) {
                                    DebugLog.logDebug("buffer[" + i + "] = " + buffer[i]);
                                    // weightBuffer holds 7 bytes: an eighth byte that is not the
                                    // carriage return drops the frame, and a new request is sent.
                                    if (owner.cursor >= 7 && buffer[i] != 13) {
                                        done = true;
                                        break;
                                    }

                                    // 第8个字节为回车时，一帧结束
                                    if (owner.cursor == 7 && buffer[i] == 13) {
                                        done = true;

                                        // Example: received bytes " 12,345" then CR; the space was
                                        // stored as '0', giving "012,345", then "012.345" after
                                        // the replace, and BigDecimal 12.345.
                                        String weightStr = new String(owner.weightBuffer);
                                        DebugLog.logDebug("XXXXX weightStr = " + weightStr);

                                        // 规范化小数点
                                        weightStr = weightStr.replace(",", ".");

                                        try {
                                            BigDecimal getWeight = new BigDecimal(weightStr);
                                            DebugLog.logDebug("XXXXX getWeight = " + getWeight);
                                            // Called on this reader thread; text that BigDecimal
                                            // rejects is logged and that reading is lost.
                                            owner.onWeight(getWeight);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }

                                    // Blank padding positions become '0' so the stored text can
                                    // parse as a number.
                                    if (buffer[i] == ' ') {
                                        buffer[i] = '0';
                                    }
                                    owner.weightBuffer[owner.cursor] = buffer[i];
                                    owner.cursor += 1;
                                }

                                DebugLog.logDebug("getBytes = " + new String(buffer, 0, size));

                                // A finished or rejected frame ends the round so the outer loop
                                // sends the next request; otherwise the next read continues the
                                // same frame.
                                if (done) {
                                    break;
                                }
                            } else {
                                // cursor + size > 8
                                break;
                            }
                        } else {
                            // Nothing was read: a new request is sent.
                            break;
                        }
                    }
                } else {
                    return;
                }
            } catch (IOException e) {
                // Any I/O failure ends the thread; nothing here reopens the port or restarts
                // polling.
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
