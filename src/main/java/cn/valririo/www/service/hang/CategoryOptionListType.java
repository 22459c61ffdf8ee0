/*
 * A Gson type token whose getType() gives the generic List<SdkCategoryOption> type, so a JSON
 * array can be read into a typed list.
 */
package cn.valririo.www.service.hang;

import cn.valririo.www.vo.SdkCategoryOption;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CategoryOptionListType extends TypeToken<List<SdkCategoryOption>> {
    final SocketSyncClient manager;

    CategoryOptionListType(SocketSyncClient manager) {
        this.manager = manager;
    }
}
