/*
 * Gson type token for a list of SocketHangOrder that also carries the HangClient it was made for.
 */
package cn.valririo.www.service.hang;

import cn.valririo.www.mo.SocketHangOrder;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class HangOrderListToken extends TypeToken<List<SocketHangOrder>> {
    final HangClient client;

    HangOrderListToken(HangClient client) {
        this.client = client;
    }
}
