/*
 * Compresses a string's bytes, in the named charset, with java.util.zip.Deflater in its default
 * zlib format and returns them, recording their length in the shared static compressedLength.
 */
package com.jalrator.deflate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class Compressor {

    /**
     * Reset and refilled by each deflate call; equals the length of the array that call returns.
     */
    public static int compressedLength;

    public static byte[] deflate(String rawPayload, String payloadEncoding) throws IOException {
        if (StringUtil.isEmpty(rawPayload)) {
            return null;
        }

        final Deflater deflater = new Deflater();
        deflater.setInput(rawPayload.getBytes(payloadEncoding));
        deflater.finish();

        byte[] buffer = new byte[8192]; // 设置缓存大小
        byte[] outData;
        compressedLength = 0;
        ByteArrayOutputStream outStream = null;
        try {
            outStream = new ByteArrayOutputStream();
            // Each pass emits at most 8192 bytes, so output is gathered until the deflater reports
            // finished.
            while (!deflater.finished()) {
                final int byteCount = deflater.deflate(buffer);
                compressedLength += byteCount;
                outStream.write(buffer, 0, byteCount);
            }
            deflater.end();

        } finally {
            if (outStream != null) {
                outStream.close();
            }
        }

        outData = outStream.toByteArray();
        return outData;
    }
}
