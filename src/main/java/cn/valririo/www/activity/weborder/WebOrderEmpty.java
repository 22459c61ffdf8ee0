/*
 * Declares an empty package-private class with no declared members.
 */
package cn.valririo.www.activity.weborder;

class WebOrderEmpty {
}
