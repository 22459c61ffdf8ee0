/*
 * Groups six distinct int constants, 2131689472 through 2131689477, listed by name rather than by
 * value, so their order here does not follow their numbers.
 */
package cn.valririo.www.res;

public final class ArrayResources {

    public static final int currency_symbol = 2131689473;
    public static final int dst_values = 2131689472;
    public static final int kitchen_state = 2131689474;
    public static final int label_type = 2131689476;
    public static final int net_type = 2131689475;
    public static final int scale_digit_type = 2131689477;

}
