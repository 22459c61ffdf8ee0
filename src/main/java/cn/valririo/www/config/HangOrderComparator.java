/*
 * Sorts SocketHangOrder objects: when sortType equals HangJob.VERSIONTYPE_PAIHAO, by mark number
 * with datetime breaking ties, otherwise by datetime alone.
 */
package cn.valririo.www.config;

import cn.valririo.www.mo.HangJob;
import cn.valririo.www.mo.SocketHangOrder;

import java.util.Comparator;

final class HangOrderComparator implements Comparator {
    final int sortType;

    HangOrderComparator(int sortType) {
        this.sortType = sortType;
    }

    public int compareOrders(SocketHangOrder order1, SocketHangOrder order2) {
        int result;
        if (this.sortType == HangJob.VERSIONTYPE_PAIHAO) {
            // Two orders with the same mark number fall through to the datetime comparison; a null
            // mark number on order1 throws NullPointerException.
            result = order1.getMarkNO().compareTo(order2.getMarkNO());
            if (result == 0) {
                result = order1.getDatetime().compareTo(order2.getDatetime());
            }
        } else {
            result = order1.getDatetime().compareTo(order2.getDatetime());
        }

        return result;
    }

    @Override
    public int compare(Object order1, Object order2) {
        // Raw Comparator, so any argument that is not a SocketHangOrder throws ClassCastException
        // here.
        return compareOrders((SocketHangOrder) order1, (SocketHangOrder) order2);
    }

}
