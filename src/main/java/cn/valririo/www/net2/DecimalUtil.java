/*
 * BigDecimal helpers for display and input: half-up rounding with trailing zeros trimmed, parsing
 * that falls back to a default, division that yields zero instead of throwing, and a hex-style
 * string to long conversion. Scale often comes from the shared GlobalState.precisionDigits. It
 * also builds numeric and short string ids.
 */
package cn.valririo.www.net2;

import cn.valririo.www.config.GlobalState;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.UUID;

public class DecimalUtil {
  public static final BigDecimal HUNDRED = new BigDecimal(100);

  public static final BigDecimal MIN_STEP = new BigDecimal("0.00001");

  public static final BigDecimal CENT = new BigDecimal("0.01");
  public static final BigDecimal NEGATIVE_ONE = new BigDecimal(-1);
  public static final BigDecimal THOUSAND = new BigDecimal(1000);
  /**
   * Quantity of a product added without one given.
   */
  public static final BigDecimal DEFAULT_QTY = BigDecimal.ONE;

  /**
   * Accepted keypad tokens for isDigitKey, including the double-zero key and the decimal point.
   */
  private static final String[] DIGIT_KEYS = new String[]{
          "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "00", "."
  };

  public static String formatDecimal(BigDecimal decimal, String def, int precision) {
    if (decimal != null) {
      // Rounds half up before trimming: 2.345 at precision 2 gives 2.35, and 2.000 gives 2.
      return trimTrailingZeros(decimal.setScale(precision, RoundingMode.HALF_UP).toPlainString());
    } else {
      return def;
    }
  }

  public static BigDecimal parseDecimal(String value, BigDecimal def) {
    BigDecimal result = def;
    if (value != null && !value.equals("")) {
      try {
        result = new BigDecimal(value);
      } catch (Exception e) {
        // Unparseable text only prints the stack trace, leaving result at def.
        e.printStackTrace();
      }
    }
    return result;
  }

  public static String formatWithDefaultScale(BigDecimal decimal, String def) {
    return formatDecimal(decimal, def, GlobalState.precisionDigits);
  }

  public static long hexToLong(String uid) {
    long result;
    if (uid == null || uid.trim().equals("")) {
      return 0;
    }

    // The normalized id must have at least 15 characters or substring throws; only the first 15
    // are used.
    uid = TextNormalizer.normalize(uid).substring(0, 15);
    int length = uid.length();
    long temp = 0;
    int n = length - 1;
    for (int i = 0; i < length; i++) {
      if (n < 0) {
        break;
      }
      long t;
      long c = uid.toLowerCase().charAt(i);
      // Digits map to 0-9 and letters a-z to 10 and up; any other character makes the whole result
      // 0.
      if (c >= 48 && c <= 57) {
        t = c - 48;
      } else if (c >= 97 && c <= 122) {
        t = c - 87;
      } else {
        return 0;
      }
      // Weights run from 16^14 down to 16^0, so "00000000000000f" gives 15.
      temp = temp + t * powerOf16(n);
      n--;
    }
    result = Math.abs(temp);
    return result;
  }

  public static long powerOf16(int n) {
    long result;
    if (n == 0) {
      result = 1;
    } else if (n == 1) {
      result = 16;
    } else {
      result = 16 * powerOf16(n - 1);
    }
    return result;
  }

  public static boolean isInteger(BigDecimal value) {
    // intValue truncates, so 2.5 is compared with 2 and fails, while 3.00 equals 3 because
    // compareTo ignores scale.
    int intValue = value.intValue();
    BigDecimal intTemp = new BigDecimal(intValue);
    return value.compareTo(intTemp) == 0;
  }

  public static String trimTrailingZeros(String numberString) {
    if (numberString.indexOf(".") > 0) {
      // Runs only when a dot follows the first character; strips all trailing zeros, then a bare
      // dot, so 1.500 becomes 1.5 and 2.000 becomes 2.
      numberString = numberString.replaceAll("0+?$", "");
      numberString = numberString.replaceAll("[.]$", "");
    }
    return numberString;
  }

  public static BigDecimal parseDecimalOrZero(String value) {
    return parseDecimal(value, BigDecimal.ZERO);
  }

  public static final boolean isDigitKey(String key) {
    boolean result = false;
    if (key != null && !key.equals("")) {
      for (int i = 0; i < DIGIT_KEYS.length; i++) {
        if (key.equals(DIGIT_KEYS[i])) {
          result = true;
          break;
        }
      }
    }
    return result;
  }

  public static final BigDecimal divideOrZero(BigDecimal op1, BigDecimal op2) {
    BigDecimal result;
    if (op1 != null && op2 != null && op2.compareTo(BigDecimal.ZERO) != 0) {
      // Fixed scale of nine decimals, so 1 / 3 gives 0.333333333; a null operand or zero divisor
      // returns zero.
      result = op1.divide(op2, 9, BigDecimal.ROUND_HALF_UP);   // 注意这里使用9位来处理
    } else {
      result = BigDecimal.ZERO;
    }
    return result;
  }

  public static final BigDecimal divideWithDefaultScale(BigDecimal op1, BigDecimal op2) {
    BigDecimal result;
    if (op1 != null && op2 != null && op2.compareTo(BigDecimal.ZERO) != 0) {
      result = op1.divide(op2, GlobalState.precisionDigits, BigDecimal.ROUND_HALF_UP);
    } else {
      result = BigDecimal.ZERO;
    }
    return result;
  }

  public static String toStringOrZero(BigDecimal decimal) {
    return DecimalUtil.formatWithDefaultScale(decimal, "0");
  }

  public static String toDisplayString(BigDecimal decimal) {
    String result;
    if (decimal == null) {
      result = "0";
    } else {
      if (isInteger(decimal)) {
        result = "" + decimal.intValue();
      } else {
        // Non-integers keep five decimals with no trimming, so 1.5 shows as 1.50000.
        result = decimal.setScale(5, RoundingMode.HALF_UP).toPlainString();
      }
    }
    return result;
  }

  /**
   * @return 当前毫秒时间戳后接6位随机数组成的数字
   */
  public static long generateTimestampId() {
    Random random = new Random();
    int randomNumber = random.nextInt(1_000_000); // 生成 0-999999 的随机数
    DecimalFormat df = new DecimalFormat("000000"); // 格式化为 6 位数

    // The millisecond clock is followed by a zero-padded six-digit part, so random 42 appends
    // 000042, then the digits are parsed as one long.
    return Long.parseLong(System.currentTimeMillis() + df.format(randomNumber));
  }

  /**
   * @return 获取一个短uuid
   */
  public static String generateShortUuid() {
    // Keeps the first 20 of the 32 hex digits of a random UUID.
    return UUID.randomUUID().toString().replace("-", "").substring(0, 20);
  }
}
