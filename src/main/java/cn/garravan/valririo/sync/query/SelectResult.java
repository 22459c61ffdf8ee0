/*
 * Pairs a field list with its rows, so the value at index i of any row belongs to the field at
 * index i.
 */
package cn.garravan.valririo.sync.query;

import java.util.List;

/**
 * select同步操作的结果：字段列表和按字段顺序排列的行
 */
public class SelectResult {
    private List<Field> fields;
    private List<RowResult> rowResults;

    public List<Field> getFields() {
        return fields;
    }

    public List<RowResult> getRowResults() {
        return rowResults;
    }
}
