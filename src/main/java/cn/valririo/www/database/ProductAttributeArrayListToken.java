/*
 * Supplies the full ArrayList<SdkProductAttribute> generic type that Gson needs to turn the
 * ticketitem tags JSON into SdkTicketItem attributes.
 */
package cn.valririo.www.database;

import cn.valririo.www.vo.SdkProductAttribute;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ProductAttributeArrayListToken extends TypeToken<ArrayList<SdkProductAttribute>> {
    final TicketItemDb ticketItemDb;

    ProductAttributeArrayListToken(TicketItemDb ticketItemDb) {
        super();
        this.ticketItemDb = ticketItemDb;
    }
}
