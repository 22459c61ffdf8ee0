/*
 * Supplies the List<String> generic type that Gson needs to read discount types into
 * SdkTicketAddItem objects.
 */
package cn.valririo.www.database;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class TicketAddDiscountTypeListToken extends TypeToken<List<String>> {
    final TicketItemDb ticketItemDb;

    TicketAddDiscountTypeListToken(TicketItemDb ticketItemDb) {
        super();
        this.ticketItemDb = ticketItemDb;
    }
}
