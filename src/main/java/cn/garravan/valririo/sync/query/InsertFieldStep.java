/*
 * A query-chain step holding the assignment expressions for an insert. getExpressions returns the
 * live list, so callers add to it directly.
 */
package cn.garravan.valririo.sync.query;

import cn.garravan.valririo.sync.entity.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增字段赋值表达式集合
 */
public class InsertFieldStep<T extends Entity> extends QueryStep<T> {
    private List<Expression> expressions = new ArrayList<Expression>();

    public List<Expression> getExpressions() {
        return expressions;
    }
}
