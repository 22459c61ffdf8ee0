/*
 * Subclassing TypeToken keeps the generic argument past erasure, so Gson can build a List of
 * SyncProductOption from JSON.
 */
package cn.valririo.www.service.hang;

import cn.garravan.valririo.sync.entity.SyncProductOption;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ProductOptionListType extends TypeToken<List<SyncProductOption>> {
    final SocketSyncClient manager;

    ProductOptionListType(SocketSyncClient manager) {
        this.manager = manager;
    }
}
