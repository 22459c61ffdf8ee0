/*
 * Moves each character below U+0100 except space into the U+FFxx block by subtracting 32 from its
 * low byte, which maps printable ASCII to full-width forms; space and higher characters are kept.
 */
package cn.valririo.www.net2;

import cn.valririo.www.log.DebugLog;

import java.io.UnsupportedEncodingException;

public class WidthConverter {
  public static final String toFullWidth(String str) {
    try {
      StringBuffer bb = new StringBuffer("");
      for (int i = 0; i < str.length(); i++) {
        String t = str.substring(i, i + 1);
        if (t.equals(" ")) {
          bb.append(t);
        } else {
          // The unicode charset yields a big-endian byte order mark then two bytes, so b[2] is the
          // high byte; 'A' (0x0041) becomes 0xFF21.
          byte[] b = t.getBytes("unicode");
          //半角范围全角形式从FF01到FF5E,半角范围33到126
          if (b[2] == 0) {
            b[3] -= (byte) 32;
            b[2] = -1;
            bb.append(new String(b, "unicode"));
          } else {
            bb.append(t);
          }
        }
      }
      str = bb.toString();
    } catch (UnsupportedEncodingException e) {
      DebugLog.logException(e);
    }
    return str;
  }
}
