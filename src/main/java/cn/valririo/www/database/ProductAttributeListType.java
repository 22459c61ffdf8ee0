/*
 * Gives Gson the generic ArrayList<SdkProductAttribute> type for parsing tags.
 */
package cn.valririo.www.database;

import cn.valririo.www.vo.SdkProductAttribute;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ProductAttributeListType extends TypeToken<ArrayList<SdkProductAttribute>> {
}
