/*
 * Captures List of SdkProductCK as a runtime type, letting Gson read a JSON array into that list.
 */
package cn.valririo.www.service.hang;

import cn.valririo.www.mo.SdkProductCK;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ProductCkListType extends TypeToken<List<SdkProductCK>> {
    final SocketSyncClient manager;

    ProductCkListType(SocketSyncClient manager) {
        this.manager = manager;
    }
}
