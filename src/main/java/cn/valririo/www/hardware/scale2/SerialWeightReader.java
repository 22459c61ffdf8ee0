/*
 * Thread that reads a SerialWeightScale's input stream and turns each five-byte frame into a
 * weight. It keeps cursor, frameBuffer and pendingStart in the scale so a frame can span reads. A
 * frame opens when a '\r' arrives after a '\n' has been seen. Its five bytes are parsed, divided
 * by DecimalUtil.THOUSAND and passed to onWeight. A null stream or any exception ends the thread.
 */
package cn.valririo.www.hardware.scale2;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

class SerialWeightReader extends Thread {
    final SerialWeightScale  scale;
    SerialWeightReader(SerialWeightScale  scale) {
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
                        if (scale.cursor > -1) {
                            if (scale.cursor < 5) {
                                scale.frameBuffer[scale.cursor] = buffer[i];
                                if (scale.cursor == 4) {
                                    // BigDecimal rejects a leading space, so a blank leading digit
                                    // becomes '0'; for example, " 1250" parses as 1250.
                                    if (scale.frameBuffer[0] == 0x20) {
                                        scale.frameBuffer[0] = 0x30;
                                    }

                                    String weightStr = new String(scale.frameBuffer);
                                    DebugLog.logDebug("XXXXX weightStr = " + weightStr);
                                    // A comma acts as the decimal point. Any other space still
                                    // fails the parse and drops the frame.
                                    weightStr = weightStr.replace(",", ".");
                                    try {
                                        BigDecimal getWeight = new BigDecimal(weightStr);
                                        DebugLog.logDebug("XXXXX getWeight = " + getWeight);

                                        // The quotient keeps three decimal places, rounded half
                                        // up.
                                        scale.weight = getWeight.divide(DecimalUtil.THOUSAND, 3, RoundingMode.HALF_UP);
                                        DebugLog.logDebug("XXXXX netWeight = " + scale.weight);
                                        scale.onWeight(scale.weight);
                                    } catch (Exception e) {
                                        // On a bad frame, continue skips the increment and leaves
                                        // the cursor at -1 for marker scanning. An exception from
                                        // onWeight is handled the same way.
                                        e.printStackTrace();
                                        scale.cursor = -1;
                                        continue;
                                    }
                                }
                                scale.cursor++;
                            }
                            // After byte 4 the cursor reaches 5 and returns to -1.
                            if (scale.cursor == 5) {
                                scale.cursor = -1;
                            }
                        } else {
                            // pendingStart stays armed through other bytes until a '\r' opens the
                            // frame.
                            if (buffer[i] == '\n') {
                                scale.pendingStart = '\n';
                            }

                            if (buffer[i] == '\r' && scale.pendingStart == '\n') {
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
