package cn.valririo.www.net2;

import java.nio.charset.StandardCharsets;

/**
 * Encodes text as the hex string of its UTF-8 bytes (two upper-case digits per byte), the form
 * the payment signature turns back into bytes.
 */
public class StringCodec {

  public static String encode(String text) {
    return InputFilters.bytesToHex(text.getBytes(StandardCharsets.UTF_8));
  }
}
