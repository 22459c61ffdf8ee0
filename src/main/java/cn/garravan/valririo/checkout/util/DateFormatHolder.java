/*
 * Gives each thread its own yyyy-MM-dd SimpleDateFormat, created on first get, because one
 * SimpleDateFormat must not be shared between threads.
 */
package cn.garravan.valririo.checkout.util;

import java.text.SimpleDateFormat;

final class DateFormatHolder extends ThreadLocal {
    protected SimpleDateFormat createFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    protected Object initialValue() {
        return this.createFormat();
    }
}
