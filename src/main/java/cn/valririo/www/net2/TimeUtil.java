package cn.valririo.www.net2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Current date and time as the text forms the app stores, compares and prints.
 */
public class TimeUtil {
  private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";
  private static final String DATE = "yyyy-MM-dd";
  private static final String COMPACT_DATETIME = "yyyyMMddHHmmss";

  private static String format(String pattern, Date date) {
    return new SimpleDateFormat(pattern, Locale.US).format(date);
  }

  /**
   * Now as "yyyy-MM-dd HH:mm:ss", e.g. "2026-12-17 09:30:00"; such texts sort in time order.
   */
  public static String getDateTimeStr() {
    return format(DATETIME, new Date());
  }

  /**
   * Today as "yyyy-MM-dd"; the per-day key of the ticket counter.
   */
  public static String getDateStr() {
    return format(DATE, new Date());
  }

  /**
   * The day the given number of days from today, as "yyyy-MM-dd"; -8 is eight days ago.
   */
  public static String getDateByOffset(int days) {
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DAY_OF_MONTH, days);
    return format(DATE, calendar.getTime());
  }

  /**
   * Now as "yyyyMMddHHmmss", the number printed on a receipt.
   */
  public static String currentDate() {
    return format(COMPACT_DATETIME, new Date());
  }

  /**
   * Today as "yyyyMMdd"; a ticket sn is this followed by the 4-digit counter of the day.
   */
  public static String getSnDatePrefix() {
    return format("yyyyMMdd", new Date());
  }

  /**
   * Now as "yyyyMMddHHmmss", the time stamp of a payment request.
   */
  public static String getTimeStamp() {
    return format(COMPACT_DATETIME, new Date());
  }

  /**
   * Parses "yyyy-MM-dd HH:mm:ss"; null or unparsable text gives null.
   */
  public static Date convertDatetime(String datetime) {
    if (datetime == null) {
      return null;
    }
    try {
      return new SimpleDateFormat(DATETIME, Locale.US).parse(datetime);
    } catch (ParseException e) {
      return null;
    }
  }
}
