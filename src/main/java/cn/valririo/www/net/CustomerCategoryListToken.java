/*
 * Captures the generic type ArrayList of SdkCustomerCategory so Gson can build a typed list from a
 * JSON array through getType().
 */
package cn.valririo.www.net;

import cn.valririo.www.vo.SdkCustomerCategory;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CustomerCategoryListToken extends TypeToken<ArrayList<SdkCustomerCategory>> {
    final CustomerCategoriesCallback helper;

    CustomerCategoryListToken(CustomerCategoriesCallback customerCategoriesCallback) {
        this.helper = customerCategoriesCallback;
    }
}
