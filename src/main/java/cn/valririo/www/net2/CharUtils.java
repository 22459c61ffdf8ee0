package cn.valririo.www.net2;

/**
 * Character widths on a receipt printer: a wide (CJK, full-width) character takes two columns.
 */
public class CharUtils {

  public static boolean isWideChar(char c) {
    return c > 0xFF && !(c >= 0xFF61 && c <= 0xFFDC) && !(c >= 0xFFE8 && c <= 0xFFEE);
  }
}
