/*
 * Names an entity field by its entity-side name, which only the static factory writes.
 */
package cn.garravan.valririo.sync.query;

/**
 * 实体字段
 */
public class Field {
    private String name;

    public static Field field(String name) {
        Field field = new Field();
        field.name = name;
        return field;
    }

    public String getName() {
        return name;
    }
}
