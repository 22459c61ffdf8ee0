/*
 * Declares a final class that has no members and holds nothing.
 */
package cn.valririo.www.res;

public final class AdSettingFragment {
}
