/*
 * Thread that reads a SerialScale's input stream and parses its frames into weights. It keeps all
 * parse state in the scale's fields so a frame can span several reads. Outside a frame it watches
 * for the start and end marker bytes. Inside a frame it stores each byte and checks it by
 * position, detecting the weight and decimal widths that move the later positions. At the last
 * byte it parses the weight digits and calls scale.onWeight. A null stream or any exception ends
 * the thread.
 */
package cn.valririo.www.hardware.scale2;

import cn.valririo.www.log.DebugLog;

import java.io.IOException;
import java.math.BigDecimal;

class SerialScaleReader extends Thread {
    final SerialScale  scale;
    SerialScaleReader(SerialScale  scale) {
        this.scale = scale;
    }

    @Override
    public void run() {
        super.run();
        while (!scale.stopped && !isInterrupted()) {
            try {
                byte[] buffer = new byte[64];
                // stop() nulls the stream, so null here means the scale was stopped.
                if(scale.mInputStream==null){
                    return;
                }
                int size = scale.mInputStream.read(buffer);
                if (size > 0) {
                    DebugLog.logDebug("size = " + size);
                    for (int i = 0; i < size; i++) {
                        DebugLog.logDebug("buffer[" + i + "] = " + buffer[i]);
                        DebugLog.logDebug("XXXXX cusor = " + scale.cursor);
                        if (scale.cursor > -1) {
                            // The frame length is 14 minus the width offsets. With weightWidth 6
                            // and decimalWidth 2, bytes 0 to 13 are stored. Widths 5 and 1 shorten
                            // the frame to 12 bytes; widths 7 and 2 lengthen it to 15, which still
                            // fits the 20-byte buffer.
                            if (scale.cursor < 14 - (6 - scale.weightWidth) - (2 - scale.decimalWidth)) {
                                scale.frameBuffer[scale.cursor] = buffer[i];
                                if (scale.cursor == 0 && scale.frameBuffer[0] != 0x53) {
                                    //当第一个字节不为S时,等待下一个数据开始
                                    scale.cursor = -1;
                                } else if (scale.cursor == 1 && scale.frameBuffer[1] == 0x2D) {
                                    //当第二个字节为-时,等待下一个数据开始
                                    scale.cursor = -1;
                                } else {
                                    // Byte 7 ends a six-byte weight when it is '.', space, ',' or
                                    // an ASCII digit. Any other value means only five weight bytes
                                    // (2 to 6); in that case 0x47 selects decimalWidth 1 and any
                                    // other value selects 2.
                                    if (scale.cursor == 7) {
                                        if (!((scale.frameBuffer[7] == 46) || (scale.frameBuffer[7] == 32) || (scale.frameBuffer[7] == 44) || (scale.frameBuffer[7] >= 48 && scale.frameBuffer[7] <= 57))) {
                                            scale.weightWidth = 5;
                                        } else {
                                            scale.weightWidth = 6;
                                        }



                                        if (scale.weightWidth == 5 && scale.frameBuffer[7] == 0x47) {

                                            scale.decimalWidth = 1;
                                        } else if (scale.weightWidth == 5) {
                                            scale.decimalWidth = 2;
                                        }
                                    }

                                    // With six weight bytes, a digit at byte 8 extends the weight
                                    // to seven bytes. Otherwise byte 8 sets decimalWidth, with
                                    // 0x47 giving 1.
                                    if (scale.weightWidth == 6 && scale.cursor == 8) {
                                        if (scale.frameBuffer[scale.cursor] >= 0x30 && scale.frameBuffer[scale.cursor] <= 0x39) {
                                            scale.weightWidth = 7;
                                        } else if (scale.frameBuffer[scale.cursor] == 0x47) {
                                            scale.decimalWidth = 1;
                                        } else {
                                            scale.decimalWidth = 2;
                                        }
                                    }

                                    // Seven-byte weights take decimalWidth from byte 9 in the same
                                    // way.
                                    if (scale.weightWidth == 7 && scale.cursor == 9) {
                                        if (scale.frameBuffer[scale.cursor] == 0x47) {
                                            scale.decimalWidth = 1;
                                        } else {
                                            scale.decimalWidth = 2;
                                        }
                                    }

                                    // The XOR of bytes 0 to 9, seeded with 0x03, is only logged;
                                    // it does not reject the frame.
                                    if (scale.cursor == 10 - (6 - scale.weightWidth) - (2 - scale.decimalWidth)) {
                                        byte b8 = 0x03;
                                        for (int a = 0; a < 10; a++) {
                                            b8 = (byte) (b8 ^ scale.frameBuffer[a]);

                                        }
                                        DebugLog.logDebug("XXXX checkSum = " + b8);
                                    }

                                    // The next two positions must hold 3 and then 0x04, or the
                                    // frame is dropped. continue skips the cursor increment, so
                                    // the next byte goes back to marker scanning. With widths 6
                                    // and 2 these checks fall on bytes 11 and 12; with widths 5
                                    // and 1 they move to bytes 9 and 10.
                                    if (scale.cursor == 11 - (6 - scale.weightWidth) - (2 - scale.decimalWidth)) {
                                        if (scale.frameBuffer[scale.cursor] != 3) {
                                            scale.cursor = -1;
                                            continue;
                                        }
                                    }

                                    if (scale.cursor == 12 - (6 - scale.weightWidth) - (2 - scale.decimalWidth)) {
                                        if (scale.frameBuffer[scale.cursor] != 0x04 && scale.frameBuffer[scale.cursor] != 0x04) {
                                            scale.cursor = -1;
                                            continue;
                                        }
                                    }

                                    //实际重量部分
                                    if (scale.cursor == 13 - (6 - scale.weightWidth) - (2 - scale.decimalWidth)) {
                                        // The weight is the weightWidth bytes starting at index 2;
                                        // decimalWidth only moves positions and does not change
                                        // this parse. Example: " 01,25" becomes "01.25" and parses
                                        // as 1.25.
                                        String weightStr = new String(scale.frameBuffer, 2, scale.weightWidth);
                                        DebugLog.logDebug("XXXXX weightStr = " + weightStr);
                                        weightStr = weightStr.replace(",", ".").replace(" ", "");
                                        StringBuffer sb = new StringBuffer(8);
                                        boolean out = true;
                                        // Only the first '.' is kept, so "1.2.5" becomes "1.25"
                                        // instead of failing to parse.
                                        for (char s : weightStr.toCharArray()) {
                                            if (s == '.') {
                                                if (out) {
                                                    sb.append(s);
                                                    out = false;
                                                }
                                            } else {
                                                sb.append(s);
                                            }
                                        }
                                        weightStr = sb.toString();
                                        DebugLog.logDebug("XXXXX clearWeightStr = " + weightStr);
                                        try {
                                            BigDecimal getWeight = new BigDecimal(weightStr);
                                            DebugLog.logDebug("XXXXX getWeight = " + getWeight);

                                            scale.weight = getWeight;
                                            DebugLog.logDebug("XXXXX netWeight = " + scale.weight);
                                            scale.onWeight(scale.weight);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            scale.cursor = -1;
                                            continue;
                                        }
                                    }

                                    scale.cursor++;
                                }
                            }
                            // After the last byte the cursor equals the frame length, so it
                            // returns to -1 and marker scanning resumes.
                            if (scale.cursor == 14-(6-scale.weightWidth)-(2-scale.decimalWidth)) {
                                scale.cursor = -1;
                            }

                        } else {
                            // Outside a frame, a startByte arms pendingStart, and a later endByte
                            // opens a frame at cursor 0 if pendingStart is armed. The byte after
                            // that endByte must therefore be 0x53.
                            if (buffer[i] == scale.startByte) {
                                scale.pendingStart = scale.startByte;
                            }
                            if (buffer[i] == scale.endByte && scale.pendingStart == scale.startByte) {
                                scale.cursor = 0;
                                scale.pendingStart = -1;
                            }
                        }
                    }

                    DebugLog.logDebug("getBytes = " + new String(buffer, 0, size));
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
