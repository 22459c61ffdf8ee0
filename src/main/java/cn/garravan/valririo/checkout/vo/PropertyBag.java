package cn.garravan.valririo.checkout.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra values a caller hangs on a basket item (remarks, tags, order, hang uids, guider). The
 * engine never reads them; copies of an item share the same bag.
 */
public class PropertyBag {
    private Map<String, Object> properties = new HashMap<>();

    public void putProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    /**
     * The default is a long, so a missing or null value comes back as a Long.
     */
    public Object getProperty(String name, long defaultValue) {
        Object value = properties.get(name);
        return value == null ? Long.valueOf(defaultValue) : value;
    }

    public <T> T getProperty(String name, Class<T> type) {
        return type.cast(properties.get(name));
    }

    public Map<String, Object> toMap() {
        return properties;
    }
}
