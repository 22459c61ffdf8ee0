/*
 * Package-private class with an empty body: no fields, methods or behavior.
 */
package cn.valririo.www.adapter;

class EmptyMarker3 {

}
