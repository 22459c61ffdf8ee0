/*
 * Supplies the full List<String> generic type that Gson needs to read a ticket item's stored
 * discount types.
 */
package cn.valririo.www.database;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class DiscountTypeListToken extends TypeToken<List<String>> {
    final TicketItemDb ticketItemDb;

    DiscountTypeListToken(TicketItemDb ticketItemDb) {
        super();
        this.ticketItemDb = ticketItemDb;
    }
}
