/*
 * Collects field = value assignments for an update step and, through where(), starts a condition
 * step that is linked back to it.
 */
package cn.garravan.valririo.sync.query;

import cn.garravan.valririo.sync.entity.Entity;

import java.util.ArrayList;
import java.util.List;

public class UpdateFieldStep<T extends Entity> extends QueryStep<T> {
    /**
     * Every entry is built with the "=" operator; unlike the select step, there is no bare-field
     * form.
     */
    private List<Expression> expressions = new ArrayList<Expression>();

    /**
     * 比较字段，比较参数使用值selectField表示，并且取 (field = selectField)
     * 
     * @param field
     *            比较字段
     * @param selectField
     *            比较的参数
     * @return
     */
    public UpdateFieldStep<T> field(Field field, Expression selectField) {
        // An Expression operand is stored as the parameter and is serialized by the configured
        // converter in setParameter.
        Expression expression = Expression.expression(field, "=", selectField);
        expressions.add(expression);

        return this;
    }

    /**
     * 比较字段，并且同value值比较相等，即返回field=value
     * 
     * @param field
     *            比较字段
     * @param value
     *            比较值
     * @return
     */
    public UpdateFieldStep<T> field(Field field, Object value) {
        Expression expression = Expression.expression(field, "=", value);
        expressions.add(expression);

        return this;
    }

    public List<Expression> getExpressions() {
        return expressions;
    }

    /**
     * 根据设置的表达式，构建多条件比较条件表达式
     * 
     * @param condition
     * @return
     */
    public ConditionStep<T> where(ConditionExpression condition) {
        // Creates a fresh ConditionStep on each call, with the given condition added through
        // and().
        ConditionStep<T> queryStep = new ConditionStep<T>();
        queryStep.setPrev(this);
        queryStep.and(condition);

        return queryStep;
    }
}
