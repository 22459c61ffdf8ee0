/*
 * A Gson TypeToken that captures List<SyncCustomerPassProduct>, so PassProductListCallback can
 * parse a typed list despite erasure.
 */
package cn.valririo.www.net;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class PassProductListType extends TypeToken<List<SyncCustomerPassProduct>> {
    final PassProductListCallback owner;
    PassProductListType (PassProductListCallback owner) {
        this.owner = owner;
    }
}
