/*
 * Static helpers for binary payloads: gzip compression and decompression through in-memory
 * buffers, and int conversions to and from byte arrays in either byte order. Gzip failures are
 * logged and return null instead of throwing.
 */
package cn.valririo.www.net2;

import cn.valririo.www.log.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ByteUtil {
  /**
   * Reads the stream to its end in 2048-byte chunks; size sets only the GZIPInputStream buffer
   * size and does not limit the output.
   */
  public static byte[] decompressGzip(InputStream is, int size) {
    byte[] res = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      GZIPInputStream g = new GZIPInputStream(is, size);
      byte[] temp = new byte[2048];
      int pos;
      while ((pos = g.read(temp)) != -1) {
        baos.write(temp, 0, pos);
      }
      res = baos.toByteArray();
    } catch (IOException e) {
      DebugLog.logException(e);
    }
    return res;
  }

  public static int bytesToShort(byte[] bytes) {
    // The high byte keeps its sign, so {0xFF, 0x01} gives -256 + 1 = -255, the signed 16-bit
    // value.
    int s = (bytes[0] << 8) + (bytes[1] & 0xFF);
    return s;
  }

  public static byte[] intToBytesBigEndian(int n) {
    byte[] b = new byte[4];
    for (int i = 0; i < b.length; i++) {
      // Shifts of 24, 16, 8 and 0 put the high byte first: 0x01020304 becomes {1, 2, 3, 4}.
      int offset = 24 - i * 8;
      b[i] = (byte) (n >> offset);
    }
    return b;
  }

  public static int bytesToIntLittleEndian(byte[] b) {
    ByteBuffer bb = ByteBuffer.wrap(b);
    bb.order(ByteOrder.LITTLE_ENDIAN);
    IntBuffer ib = bb.asIntBuffer();
    // Only the first four bytes are read; fewer than four throws BufferUnderflowException.
    return ib.get();
  }

  public static byte[] compressGzip(byte[] src) {
    byte[] res = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      GZIPOutputStream gzip = new GZIPOutputStream(baos);
      gzip.write(src);
      // Closing before toByteArray writes the gzip trailer, which the output needs to be complete.
      gzip.close();
      res = baos.toByteArray();
    } catch (IOException e) {
      DebugLog.logException(e);
    }
    return res;
  }

  public static byte[] intToBytesLittleEndian(final int val) {
    ByteBuffer b = ByteBuffer.allocate(4);
    b.order(ByteOrder.LITTLE_ENDIAN);
    b.putInt(val);
    byte[] bytes = b.array();
    return bytes;
  }
}
