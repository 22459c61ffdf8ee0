/*
 * Gson type token for List<SdkSemiFinishedProduct>, used by ProduceConfigCallback to decode the
 * data array into typed elements.
 */
package cn.valririo.www.net;

import cn.valririo.www.vo.SdkSemiFinishedProduct;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class SemiFinishedListType extends TypeToken<List<SdkSemiFinishedProduct>> {
    ProduceConfigCallback service;

    SemiFinishedListType(ProduceConfigCallback service) {
        this.service = service;
    }
}
