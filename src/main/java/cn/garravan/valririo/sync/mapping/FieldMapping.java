/*
 * Pairs each entity field with a table column under a lower-cased key, so lookups ignore case.
 * map() writes both maps with the same key, so they always hold the same keys.
 */
package cn.garravan.valririo.sync.mapping;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 实体字段到表字段的映射。字段名不区分大小写：同步结果的字段名与实体字段名大小写可能不同，
 * 同一字段重复映射时以最后一次为准。
 */
public class FieldMapping {
    /**
     * 小写字段名 -&gt; 实体字段名
     */
    private Map<String, String> entityFieldNames = new LinkedHashMap<String, String>();
    /**
     * 小写字段名 -&gt; 表字段名
     */
    private Map<String, String> tableFieldNames = new LinkedHashMap<String, String>();

    public FieldMapping map(String entityFieldName, String tableFieldName) {
        // Locale.ROOT keeps the lower-casing independent of the device locale, e.g. "ID" always
        // becomes "id", even under a Turkish locale.
        String key = entityFieldName.toLowerCase(Locale.ROOT);
        entityFieldNames.put(key, entityFieldName);
        tableFieldNames.put(key, tableFieldName);
        return this;
    }

    /**
     * Original-case names in first-mapped order; mapping a name again keeps its position but takes
     * the new spelling.
     */
    public Collection<String> getFieldNamesOfEntity() {
        return entityFieldNames.values();
    }

    /**
     * 未映射的字段返回null
     */
    public String getFieldNameOfTable(String entityFieldName) {
        if (entityFieldName == null) {
            return null;
        }
        return tableFieldNames.get(entityFieldName.toLowerCase(Locale.ROOT));
    }
}
