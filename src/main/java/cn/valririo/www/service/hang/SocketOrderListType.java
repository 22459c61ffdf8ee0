/*
 * Carries List of SdkSocketOrder as a runtime type for Gson, and keeps the reader passed at
 * construction.
 */
package cn.valririo.www.service.hang;

import cn.valririo.www.vo.SdkSocketOrder;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class SocketOrderListType extends TypeToken<List<SdkSocketOrder>> {
    final SyncReader reader;

    SocketOrderListType(SyncReader reader) {
        this.reader = reader;
    }
}
