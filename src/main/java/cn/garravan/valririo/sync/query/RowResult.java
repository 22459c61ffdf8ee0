/*
 * Holds one row's values; nothing in the row records which field each value belongs to.
 */
package cn.garravan.valririo.sync.query;

import java.util.List;

/**
 * 一行结果，values按SelectResult.getFields()的顺序排列
 */
public class RowResult {
    private List<Object> values;

    public List<Object> getValues() {
        return values;
    }
}
