/*
 * Declares an empty class; an instance carries no data, only its type.
 */
package cn.valririo.www.otto;

public class SettingEvevt {
}
