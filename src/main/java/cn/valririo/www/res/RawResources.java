/*
 * Holds five distinct int constants, 2131165184 through 2131165188, assigned in the same order as
 * their names.
 */
package cn.valririo.www.res;

public final class RawResources {

    public static final int beep = 2131165184;
    public static final int dingdong = 2131165185;
    public static final int pl2303_v971_1_5 = 2131165186;
    public static final int pl2303_v971_1_55 = 2131165187;
    public static final int pl2303_v971_2_0 = 2131165188;

}
