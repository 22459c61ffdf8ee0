package cn.valririo.www.net2;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text helpers: the filter for typed text, widths and padding in receipt-printer columns (a wide
 * character takes two columns, see CharUtils), hex text of bytes and reading streams.
 */
public class InputFilters {
  /**
   * Drops characters outside the basic plane (emoji and the like), which the printers and the
   * server cannot take.
   */
  private static final InputFilter BASIC_PLANE_FILTER = new InputFilter() {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      boolean changed = false;
      StringBuilder sb = new StringBuilder(end - start);
      for (int i = start; i < end; i++) {
        char c = source.charAt(i);
        if (Character.isSurrogate(c)) {
          changed = true;
        } else {
          sb.append(c);
        }
      }
      return changed ? sb.toString() : null;
    }
  };

  public static InputFilter[] getInputFilters() {
    return new InputFilter[]{BASIC_PLANE_FILTER};
  }

  /**
   * Columns the text takes on a receipt printer.
   */
  public static int getDisplayLength(String text) {
    int length = 0;
    for (int i = 0; i < text.length(); i++) {
      length += CharUtils.isWideChar(text.charAt(i)) ? 2 : 1;
    }
    return length;
  }

  /**
   * Columns the text takes; without keepSpaces, leading and trailing spaces are not counted.
   */
  public static int getDisplayLength(String text, boolean keepSpaces) {
    return getDisplayLength(keepSpaces ? text : text.trim());
  }

  /**
   * The text followed by pad characters up to the given number of columns; a wider text is
   * returned as it is.
   */
  public static String padEnd(char pad, int width, String text) {
    StringBuilder sb = new StringBuilder(text);
    for (int i = getDisplayLength(text); i < width; i++) {
      sb.append(pad);
    }
    return sb.toString();
  }

  /**
   * Pad characters up to the given number of columns, followed by the text; a wider text is
   * returned as it is.
   */
  public static String padStart(char pad, int width, String text) {
    StringBuilder sb = new StringBuilder();
    for (int i = getDisplayLength(text); i < width; i++) {
      sb.append(pad);
    }
    return sb.append(text).toString();
  }

  /**
   * The text in exactly the given number of columns: cut when wider, padded at the end when
   * narrower (a wide character that does not fit is replaced by a pad character).
   */
  public static String fixWidth(char pad, int width, String text) {
    StringBuilder sb = new StringBuilder();
    int used = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      int w = CharUtils.isWideChar(c) ? 2 : 1;
      if (used + w > width) {
        break;
      }
      sb.append(c);
      used += w;
    }
    for (; used < width; used++) {
      sb.append(pad);
    }
    return sb.toString();
  }

  /**
   * The text followed by copies of pad until it has at least length characters.
   */
  public static String padText(String text, int length, String pad) {
    StringBuilder sb = new StringBuilder(text);
    while (sb.length() < length && pad.length() > 0) {
      sb.append(pad);
    }
    return sb.toString();
  }

  /**
   * The last count characters, or the whole text when it is shorter.
   */
  public static String lastChars(String text, int count) {
    if (text == null) {
      return "";
    }
    return text.length() <= count ? text : text.substring(text.length() - count);
  }

  /**
   * Two upper-case hex digits per byte, without separators; e.g. {0x04, (byte) 0xA1} gives
   * "04A1".
   */
  public static String bytesToHex(byte[] bytes) {
    if (bytes == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder(bytes.length * 2);
    for (byte b : bytes) {
      sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
      sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
    }
    return sb.toString();
  }

  /**
   * Reads the stream to its end as UTF-8 text and closes it.
   */
  public static String readStream(InputStream in) throws IOException {
    return new String(readAll(in), StandardCharsets.UTF_8);
  }

  /**
   * Reads the file stream to its end and closes it.
   */
  public static byte[] readBytes(FileInputStream in) throws IOException {
    return readAll(in);
  }

  private static byte[] readAll(InputStream in) throws IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    } finally {
      in.close();
    }
  }
}
