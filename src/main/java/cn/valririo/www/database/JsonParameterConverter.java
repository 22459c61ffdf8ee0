/*
 * Converts sync parameters between JSON text and Java objects using the shared Gson. A null or
 * empty input gives null; type name "Long", in any letter case, parses a number such as "42" into
 * 42L, and any other type name parses a JSON string such as "\"abc\"" into abc.
 */
package cn.valririo.www.database;

import cn.garravan.valririo.sync.configuration.ParameterConverter;
import cn.valririo.www.net2.JsonUtil;

public class JsonParameterConverter implements ParameterConverter {
    @Override
    public Object convertToObject(String s, String s1) {
        Object o = null;

        if (s == null || s.length() == 0) {
            return o;
        }

        if ("Long".equalsIgnoreCase(s1)) {
            o = JsonUtil.getGson().fromJson(s, Long.class);
        } else {
            o = JsonUtil.getGson().fromJson(s, String.class);
        }

        return o;
    }

    @Override
    public String convertToString(Object o) {
        return JsonUtil.getGson().toJson(o);
    }
}
