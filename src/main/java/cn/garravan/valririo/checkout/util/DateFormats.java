/*
 * Formats a date as yyyy-MM-dd with the calling thread's own SimpleDateFormat taken from a
 * thread-local holder, and returns an empty string for null.
 */
package cn.garravan.valririo.checkout.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormats {
    private static ThreadLocal<SimpleDateFormat> dateTimeFormat = new DateTimeFormatHolder();
    private static ThreadLocal<SimpleDateFormat> dateFormat = new DateFormatHolder();
    private static ThreadLocal<SimpleDateFormat> timeFormat = new TimeFormatHolder();

    public static String formatDate(Date dateValue){
        if(dateValue == null)
            return "";

        return dateFormat.get().format(dateValue);
    }
}
