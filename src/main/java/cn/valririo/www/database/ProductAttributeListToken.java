/*
 * Supplies the List<SdkProductAttribute> generic type that Gson needs to read stored tags before
 * they become add-item attributes.
 */
package cn.valririo.www.database;

import cn.valririo.www.vo.SdkProductAttribute;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ProductAttributeListToken extends TypeToken<List<SdkProductAttribute>> {
    final TicketItemDb ticketItemDb;

    ProductAttributeListToken(TicketItemDb ticketItemDb) {
        super();
        this.ticketItemDb = ticketItemDb;
    }
}
