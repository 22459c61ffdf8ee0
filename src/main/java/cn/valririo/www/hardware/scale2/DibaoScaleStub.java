/*
 * Declares an empty package-private class that has no fields or methods.
 */
package cn.valririo.www.hardware.scale2;

class DibaoScaleStub {
}
