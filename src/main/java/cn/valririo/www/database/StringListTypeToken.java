/*
 * Supplies the generic type List<String> so Gson can rebuild a stored job list.
 */
package cn.valririo.www.database;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {

    final PrinterJobStore store;

    StringListTypeToken(PrinterJobStore store) {
        this.store = store;
    }
}
