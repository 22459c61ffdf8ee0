/*
 * Empty package-private class with no fields or methods.
 */
package cn.valririo.www.hardware.scale2;

class SerialScaleTag {

}
