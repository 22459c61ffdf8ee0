/*
 * Gives each thread its own yyyy-MM-dd HH:mm:ss SimpleDateFormat, created on first get, so threads
 * never share one formatter.
 */
package cn.garravan.valririo.checkout.util;

import java.text.SimpleDateFormat;

final class DateTimeFormatHolder extends ThreadLocal {
    protected SimpleDateFormat createFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    protected Object initialValue() {
        return this.createFormat();
    }
}
