/*
 * Polls a TaiHang scale through the streams of its owning TaiHangScale and reports each weight it
 * decodes. Each round writes the owner's eight-byte request, waits 300 ms, resets the shared
 * cursor and copies incoming bytes into the 18-byte frameBuffer until exactly 18 have arrived. A
 * chunk that would push past 18 bytes drops the round, and a new request is sent. The thread ends
 * when closed is set, when it is interrupted, when the streams are null, or on any exception.
 */
package cn.valririo.www.hardware.scale2;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * 循环发送取重命令，读取18字节的应答帧并解析重量
 */
class TaiHangReaderThread extends Thread {

    final TaiHangScale owner;

    TaiHangReaderThread(TaiHangScale owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        super.run();

        // closed is volatile, so stop() on another thread is seen here between rounds.
        while (!owner.closed && !isInterrupted()) {
            try {
                if (owner.mOutputStream != null && owner.mInputStream != null) {
                    System.out.println("TaiHang write CMD_GET");

                    owner.mOutputStream.write(owner.command);
                    owner.mOutputStream.flush();
                    System.out.println("TaiHang write CMD_GET end");

                    try {
                        // Lets the scale reply before reading; catching the interrupt clears the
                        // flag, so it does not stop the thread.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Every request restarts the frame, so leftover bytes from an unfinished round
                    // are overwritten.
                    owner.cursor = 0;

                    // Unlike a full frame or an overflow, a read of zero or fewer bytes does not
                    // end this loop, so reading continues on the same frame without a new request.
                    while (!owner.closed && !isInterrupted()) {
                        byte[] buffer = new byte[64];

                        System.out.println("TaiHang read start");
                        int size = owner.mInputStream.read(buffer);
                        System.out.println("TaiHang read end, size = " + size);

                        if (size > 0) {
                            System.out.println("cursor = " + owner.cursor);
                            System.out.println("size = " + size);
                            System.out.println("buffer = " + new String(buffer));

                            // Example: with 10 bytes stored, a 6-byte read is copied (cursor 16),
                            // but a 9-byte read would give 19 and drop the round.
                            if (owner.cursor + size <= 18) {
                                for (int i = 0; i < size; i++) {
                                    owner.frameBuffer[owner.cursor] = buffer[i];
                                    owner.cursor += 1;
                                }

                                System.out.println("getBytes = " + new String(buffer, 0, size));

                                // Matches only on exactly 18 bytes, and the check above keeps
                                // cursor from ever passing 18.
                                if (owner.cursor == 18) {
                                    // 重量位于帧的第5至10字节
                                    String weightStr = new String(owner.frameBuffer, 5, 6);
                                    System.out.println("XXXXX weightStr = " + weightStr);
                                    try {
                                        // Six characters such as "012.50" would give 12.50; text
                                        // BigDecimal cannot parse is logged and that reading is
                                        // lost.
                                        BigDecimal getWeight = new BigDecimal(weightStr);
                                        System.out.println("XXXXX getWeight = " + getWeight);
                                        owner.onWeight(getWeight);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Ends the round so the next request goes out.
                                    break;
                                }
                            } else {
                                // cursor + size > 18
                                break;
                            }
                        }
                    }
                } else {
                    return;
                }
            } catch (IOException e) {
                // Any I/O failure ends the thread; nothing here restarts it.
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
