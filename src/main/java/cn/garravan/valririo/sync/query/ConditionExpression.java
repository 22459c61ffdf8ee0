/*
 * Holds one condition term: a field, a comparison operator and a parameter, stored through the
 * setters inherited from Expression.
 */
package cn.garravan.valririo.sync.query;

/**
 * 条件表达式：字段、比较符及参数
 */
public class ConditionExpression extends Expression {

    public ConditionExpression() {
    }

    public ConditionExpression(Field field, String operator, Object parameter) {
        setField(field);
        setOperator(operator);
        setParameter(parameter);
    }
}
