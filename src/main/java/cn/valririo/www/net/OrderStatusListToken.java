/*
 * Gives Gson the full List of OrderStatusItem type, which erasure would otherwise drop, so
 * OrderStatusCallback can parse the orderStatus array.
 */
package cn.valririo.www.net;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class OrderStatusListToken extends TypeToken<List<OrderStatusItem>> {
    final OrderStatusCallback owner;

    OrderStatusListToken(OrderStatusCallback owner) {
        super();
        this.owner = owner;
    }
}
