/*
 * A query-chain step that collects condition expressions into a Condition of its own. and and or
 * return the step itself so calls can be chained.
 */
package cn.garravan.valririo.sync.query;

import cn.garravan.valririo.sync.entity.Entity;

/**
 * 条件步骤，持有一个Condition
 */
public class ConditionStep<T extends Entity> extends QueryStep<T> {
    /**
     * Created for each step instance, so the terms of two steps never share a Condition.
     */
    private Condition condition = new Condition();

    public ConditionStep<T> and(ConditionExpression expression) {
        condition.and(expression);
        return this;
    }

    public ConditionStep<T> or(ConditionExpression expression) {
        condition.or(expression);
        return this;
    }

    public Condition getCondition() {
        return condition;
    }
}
