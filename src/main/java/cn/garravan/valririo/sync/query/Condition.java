/*
 * Collects condition expressions joined by a single logical operator, which is fixed by whichever
 * of and() or or() is called first. Later calls must use that same operator, but setOperator can
 * replace it directly without any check.
 */
package cn.garravan.valririo.sync.query;

import java.util.ArrayList;
import java.util.List;

/**
 * 表达式联合条件。针对于实体查询，多条件为或关系，使用包含一组表达式的实现此结构来描述
 * 
 */
public class Condition {
    /**
     * 表达式集合
     */
    private List<ConditionExpression> conditionExpressions = new ArrayList<ConditionExpression>();
    /**
     * 批量条件逻辑运算符，所有表达式都只能是该表达式，否则抛出异常
     */
    private String operator;

    /**
     * 翻入批量表达式中，方法以及后续expression的操作符都只能是and,否则抛出UnsupportedOperationException
     * 
     * @param expression
     * @return
     */
    public Condition and(ConditionExpression expression) {
        // The first call fixes the operator: and(a).and(b) stores both expressions, while
        // and(a).or(b) throws in or() before b is added, leaving only a.
        if (operator == null) {
            operator = "and";
        } else if (!"and".equals(operator)) {
            throw new UnsupportedOperationException("\u9429\ue1bc\u58a0\u6d60\u546e\u656e\u93b8\u4f78\u5d1f\u6d93\ufffd\u93bf\u5d84\u7d94\u7ed7\ufffd");
        }

        // Duplicates and null expressions are appended as given; nothing filters them.
        conditionExpressions.add(expression);
        return this;
    }

    /**
     * 获取字段变更的比较表达式
     * 
     * @return
     */
    public List<ConditionExpression> getConditionExpressions() {
        return conditionExpressions;
    }

    /**
     * 获取批量比较表达式联合操作符
     * 
     * @return
     */
    public String getOperator() {
        return operator;
    }

    /**
     * 翻入批量表达式中，方法以及后续expression的操作符都只能是or,否则抛出UnsupportedOperationException
     * 
     * @param expression
     * @return
     */
    public Condition or(ConditionExpression expression) {
        if (operator == null) {
            // Mirrors and(): an empty condition adopts "or", and a condition already fixed to
            // "and" rejects the call.
            operator = "or";
        } else if (!"or".equals(operator)) {
            throw new UnsupportedOperationException("\u9429\ue1bc\u58a0\u6d60\u546e\u656e\u93b8\u4f78\u5d1f\u6d93\ufffd\u93bf\u5d84\u7d94\u7ed7\ufffd");
        }

        conditionExpressions.add(expression);
        return this;
    }

    /**
     * 设置字段变更的批量操作操作符
     * 
     * @param operator
     *            批量表达式操作操作符
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

}
