/*
 * A Gson type token whose getType() gives the generic List<SdkCaseProductItem> type, so a JSON
 * array can be read into a typed list.
 */
package cn.valririo.www.service.hang;

import cn.valririo.www.vo.SdkCaseProductItem;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CaseProductItemListType extends TypeToken<List<SdkCaseProductItem>> {
    final SocketSyncClient manager;

    CaseProductItemListType(SocketSyncClient manager) {
        this.manager = manager;
    }
}
