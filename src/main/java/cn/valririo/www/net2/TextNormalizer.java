package cn.valririo.www.net2;

/**
 * Brings typed or read card text to one form: full-width letters and digits become ASCII and
 * whitespace is removed.
 */
public class TextNormalizer {

  public static String normalize(String text) {
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c >= 0xFF01 && c <= 0xFF5E) {
        c = (char) (c - 0xFEE0);
      }
      if (!Character.isWhitespace(c) && c != 0x3000) {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
