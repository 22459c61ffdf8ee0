/*
 * Declares an empty package-private class with no members.
 */
package cn.valririo.www.adapter;

class StoreListAdapterAccess {}
