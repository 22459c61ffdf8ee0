/*
 * Gives each thread its own HH:mm:ss SimpleDateFormat, created on first get, so threads never
 * share one formatter.
 */
package cn.garravan.valririo.checkout.util;

import java.text.SimpleDateFormat;

final class TimeFormatHolder extends ThreadLocal {
    protected SimpleDateFormat createFormat() {
        return new SimpleDateFormat("HH:mm:ss");
    }

    @Override
    protected Object initialValue() {
        return this.createFormat();
    }
}
