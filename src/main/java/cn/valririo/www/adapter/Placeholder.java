/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.valririo.www.adapter;

class Placeholder {
}
