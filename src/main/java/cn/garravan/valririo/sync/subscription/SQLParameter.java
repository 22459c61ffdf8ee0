/*
 * Name-value pair for binding, with no setters. Binding follows list order, so the name is only
 * informational.
 */
package cn.garravan.valririo.sync.subscription;

/**
 * SQL参数：名称和值
 */
public class SQLParameter {
    private String name;
    private Object value;

    public SQLParameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
