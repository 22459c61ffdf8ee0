/*
 * Collects the fields of a select step as expressions, either bare fields or field = value pairs.
 * where() then starts a condition step that is chained back to this one.
 */
package cn.garravan.valririo.sync.query;

import cn.garravan.valririo.sync.entity.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询表达信息，表达式集合。
 * <p>
 * 查询实体类型为T，可设置的字段类型为{@link Field}.比较表达式由字段，比较符以及比较参数组成。
 * 
 * 
 * @param <T>
 */
public class SelectFieldStep<T extends Entity> extends QueryStep<T> {
    private List<Expression> expressions = new ArrayList<Expression>();

    /**
     * 仅包含字段field的表达式
     * 
     * @param field
     *            比较字段
     * @return
     */
    public SelectFieldStep<T> field(Field field) {
        // The expression has no operator or parameter, which marks a plain selected field.
        Expression expression = Expression.expression(field);
        expressions.add(expression);

        return this;
    }

    /**
     * 比较字段，比较参数使用值selectField表示，并且取(field = selectField)
     * 
     * @param field
     *            比较字段
     * @param selectField
     *            比较的参数
     * @return
     */
    public SelectFieldStep<T> field(Field field, Expression selectField) {
        // The Expression is stored as the operand, so setParameter sends it through the parameter
        // converter like any other value that is not a function.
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
    public SelectFieldStep<T> field(Field field, Object value) {
        Expression expression = Expression.expression(field, "=", value);
        expressions.add(expression);

        return this;
    }

    public List<Expression> getExpressions() {
        return expressions;
    }

    /**
     * 根据现有的简单表达式，构建多条件逻辑运算
     * 
     * @param condition
     * @return
     */
    public ConditionStep<T> where(ConditionExpression condition) {
        // Each call builds a new ConditionStep linked back to this step through setPrev, so
        // calling where twice gives two separate condition steps.
        ConditionStep<T> queryStep = new ConditionStep<T>();
        queryStep.setPrev(this);
        queryStep.and(condition);

        return queryStep;
    }
}
